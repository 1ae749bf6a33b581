/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The engineer's service bills (com.jd.las.wang.client.jsf.*): the lists, counters, detail,
 * schedule and map of the bills, reserving, confirming, changing and cancelling them, the remark,
 * the privacy call and the reason dictionaries.
 */
package backend;

import static backend.Store.text;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One instance per JSF service, see the constants. The engineer is the call's pin; param =
 * [CommonRequestDto, arguments...]; getCustomerUnReservationBillList comes by the JD gateway path
 * .../BillInfoJsfService/getCustomerUnReservationBillList with its arguments in "body".
 * <p>
 * Data "bills", one record per service bill, shared by every part of the stand-in that handles
 * bills:
 * <ul>
 * <li>"pin": the engineer the bill is given to;</li>
 * <li>"state": "RESERVE" waiting for the appointment (with a reservationDate: appointment proposed,
 * waiting for the engineer's confirmation), "FEEDBACK" appointed, waiting for the service and its
 * feedback, "FINISH" done, "CANCEL" cancelled;</li>
 * <li>the fields of the app's BillDetailResponseDto (billNo, billType, orderId,
 * standardBillType(Name), billChannel, afterSalesHandleFlag, buttonDisabled, isFast, ...,
 * customerName, customerMobile, customerAddress(Latitude/Longitude), expectDate/Period,
 * reservationDate/Period, product..., deliveryStatus, billPicMap, installChargeItems, ...), with
 * customerMobile, customerAddress, firstEngineerPhone and secondEngineerPhone in plain text: the
 * stand-in enciphers them on the way out as the app's MobileNumberCipher does;</li>
 * <li>dates may be given relative to the day the stand-in runs: "expectDay", "reservationDay" and
 * "finishDay" (days from today) fill expectDate, reservationDate and finishTime (10:00 of that day)
 * when those are missing;</li>
 * <li>what the actions leave: reserveResultCode, reserveReasonCode, reservationResultDesc,
 * nextContactTime, changeReserveReasonId, cancelReasonCode, cancelRemark, websiteRemark,
 * callCount, deliveryExceptions.</li>
 * </ul>
 * "billReasons" (kind: reserveFail, uncertainTime, changeReserve, cancel; dicCode, dicDesc) and
 * "callSettings" (pin, callSwitch 1: calls go through the bound phone, usingPhone).
 */
public class BillService implements ServiceHandler {

    public static final String BILL_INFO = "com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService";
    public static final String RESERVE = "com.jd.las.wang.client.jsf.billhandle.ReserveJsfService";
    public static final String CALL = "com.jd.las.wang.client.jsf.callcustomer.EngineerCallCustomerJsfService";
    public static final String REMARK = "com.jd.las.wang.client.jsf.billhandle.BillRemarkJsfService";
    public static final String DICTIONARY = "com.jd.las.wang.client.jsf.dictionary.DictionaryInfoJsfService";
    public static final String VERIFY = "com.jd.las.wang.client.jsf.verifydata.OrderVerifyJsfService";
    /**
     * Only cancelling and the delivery-exception report of the feedback service; the rest of it
     * belongs to the finish screens (FinishService).
     */
    public static final String CANCEL = "com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService";

    static final String BILLS = "bills";
    static final String STATE_RESERVE = "RESERVE";
    static final String STATE_FEEDBACK = "FEEDBACK";
    static final String STATE_FINISH = "FINISH";
    static final String STATE_CANCEL = "CANCEL";

    /** Keys of a record that are the stand-in's own and never go out. */
    private static final String[] OWN_KEYS = {"pin", "state", "expectDay", "reservationDay", "finishDay",
            "finishTime", "reserveResultCode", "reserveReasonCode", "nextContactTime", "changeReserveReasonId",
            "cancelReasonCode", "cancelRemark", "callCount", "deliveryExceptions"};
    private static final String[] SECRET_KEYS = {"customerMobile", "customerAddress", "firstEngineerPhone",
            "secondEngineerPhone"};

    private static final byte[] KEY = "WangMasterPhone1".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "WangMasterIv0001".getBytes(StandardCharsets.US_ASCII);

    private static final int DEFAULT_PAGE_SIZE = 20;
    /** An appointment period as the app writes it, "9:00-11:00" or "09:00-11:00". */
    private static final Pattern PERIOD = Pattern.compile("(\\d{1,2}):00-(\\d{1,2}):00");

    private final String service;

    public BillService(String service) {
        this.service = service;
    }

    @Override
    public String service() {
        return service;
    }

    /** The methods each service answers here. */
    private static final Map<String, List<String>> METHODS = new HashMap<String, List<String>>();

    static {
        METHODS.put(BILL_INFO, Arrays.asList("getReservationList", "getReservationListExtend", "getFeedbackList",
                "getFeedbackListExtend", "getFinishListExtend", "getCurrentDateFinishList", "getBillDetail",
                "getBillListByKeyword", "getBillListByKeywordExtend", "getBillListByOrder",
                "getCustomerUnReservationBillList", "getBillDealSummaryInfoByDate", "waitDealCountExtend",
                "sevenDaysToDealCount", "sevenDaysToDealList", "getReservationGisList", "getReservationGisListExtend",
                "getFeedbackGisList", "getFeedbackGisListExtend"));
        METHODS.put(RESERVE, Arrays.asList("batchReserve", "confirmReserve", "batchConfirmReserve", "changeReserve",
                "batchChangeReserve"));
        METHODS.put(CANCEL, Arrays.asList("cancelService", "batchCancelService", "feedbackDeliveredResult"));
        METHODS.put(REMARK, Arrays.asList("signRemark"));
        METHODS.put(CALL, Arrays.asList("queryUsingPhone", "bindUsingPhone", "callCustomer"));
        METHODS.put(DICTIONARY, Arrays.asList("getReservationFailReasonList", "getUncertainTimeReasonList",
                "getChangeReserveReasonList", "getCancelReasonList"));
        METHODS.put(VERIFY, Arrays.asList("verifyOrder"));
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        List<String> methods = METHODS.get(service);
        if (methods == null || !methods.contains(method)) {
            return null;
        }
        if (!DICTIONARY.equals(service) && call.pin() == null) {
            return Reply.error(401, "未登录");
        }
        JSONArray params = call.params();
        switch (method) {
            case "getReservationList":
            case "getReservationListExtend":
                return page(call, mine(call, STATE_RESERVE, null), 1);
            case "getFeedbackList":
            case "getFeedbackListExtend":
                return page(call, mine(call, STATE_FEEDBACK, null), 1);
            case "getFinishListExtend":
                return page(call, mine(call, STATE_FINISH, null), 1);
            case "getCurrentDateFinishList":
                return page(call, mine(call, STATE_FINISH, today() + " "), 1);
            case "getBillDetail":
                JSONObject bill = ownBill(call, params.getJSONObject(1));
                return bill == null ? noBill() : Reply.ok(out(bill));
            case "getBillListByKeyword":
            case "getBillListByKeywordExtend":
                return search(call, params.getString(1));
            case "getBillListByOrder":
                return billsByOrder(call, params.getJSONObject(1));
            case "getCustomerUnReservationBillList":
                return customerUnreserved(call);
            case "getBillDealSummaryInfoByDate":
                return daySummary(call, params.getString(1));
            case "waitDealCountExtend":
                return waitDealCount(call);
            case "sevenDaysToDealCount":
                return sevenDaysCount(call);
            case "sevenDaysToDealList":
                return sevenDaysList(call, params.getString(1), params.getIntValue(2));
            case "getReservationGisList":
            case "getReservationGisListExtend":
                return gisList(call, params.getString(1), 0);
            case "getFeedbackGisList":
            case "getFeedbackGisListExtend":
                return gisList(call, params.getString(1), 1);
            case "batchReserve":
                return batchReserve(call);
            case "confirmReserve":
            case "batchConfirmReserve":
                return confirmReserve(call);
            case "changeReserve":
            case "batchChangeReserve":
                return changeReserve(call);
            case "cancelService":
            case "batchCancelService":
                return cancelService(call);
            case "feedbackDeliveredResult":
                return deliveryException(call);
            case "signRemark":
                return signRemark(call);
            case "queryUsingPhone":
                return Reply.ok(callSetting(call));
            case "bindUsingPhone":
                return bindUsingPhone(call);
            case "callCustomer":
                return callCustomer(call);
            case "getReservationFailReasonList":
                return Reply.ok(reasons(call.store(), "reserveFail"));
            case "getUncertainTimeReasonList":
                return Reply.ok(reasons(call.store(), "uncertainTime"));
            case "getChangeReserveReasonList":
                return Reply.ok(reasons(call.store(), "changeReserve"));
            case "getCancelReasonList":
                return Reply.ok(reasons(call.store(), "cancel"));
            case "verifyOrder":
                return verifyOrder(call);
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ lists and counters

    /**
     * The caller's bills in state, those of one order together (in the order each order first
     * appears), optionally only those whose finishTime starts with finishPrefix.
     */
    private List<JSONObject> mine(Call call, String state, String finishPrefix) {
        Map<String, List<JSONObject>> byOrder = new LinkedHashMap<String, List<JSONObject>>();
        for (JSONObject bill : bills(call.store())) {
            if (call.pin().equals(bill.getString("pin")) && state.equals(bill.getString("state"))
                    && (finishPrefix == null || text(bill.getString("finishTime")).startsWith(finishPrefix))) {
                String order = text(bill.getString("orderId"));
                if (!byOrder.containsKey(order)) {
                    byOrder.put(order, new ArrayList<JSONObject>());
                }
                byOrder.get(order).add(bill);
            }
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (List<JSONObject> order : byOrder.values()) {
            list.addAll(order);
        }
        return list;
    }

    /** One page of the bills as list rows; the CommonPageDto is the argument at pageAt. */
    private Reply page(Call call, List<JSONObject> bills, int pageAt) throws Exception {
        JSONArray params = call.params();
        JSONObject page = params.size() > pageAt ? params.getJSONObject(pageAt) : null;
        int current = page == null || page.getInteger("currentPage") == null ? 1 : page.getIntValue("currentPage");
        int size = page == null || page.getIntValue("pageSize") <= 0 ? DEFAULT_PAGE_SIZE : page.getIntValue("pageSize");
        if (current < 1) {
            return Reply.error(400, "页码错误");
        }
        JSONArray result = new JSONArray();
        for (JSONObject bill : slice(bills, current, size)) {
            result.add(out(bill));
        }
        return Reply.ok(result);
    }

    private static List<JSONObject> slice(List<JSONObject> list, int current, int size) {
        int from = Math.min(list.size(), (current - 1) * size);
        return list.subList(from, Math.min(list.size(), from + size));
    }

    /** SummaryBean: counts as text. */
    private Reply waitDealCount(Call call) {
        JSONObject result = new JSONObject(true);
        result.put("toBeReserved", String.valueOf(mine(call, STATE_RESERVE, null).size()));
        result.put("toBeFeedBack", String.valueOf(mine(call, STATE_FEEDBACK, null).size()));
        result.put("finishToday", String.valueOf(mine(call, STATE_FINISH, today() + " ").size()));
        return Reply.ok(result);
    }

    /**
     * The bills of a day: type 0 those waiting for the appointment expected that day, type 1 those
     * appointed that day (waiting for the feedback).
     */
    private List<JSONObject> dayBills(Call call, String date, int type) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        if (type == 0) {
            for (JSONObject bill : mine(call, STATE_RESERVE, null)) {
                if (date.equals(bill.getString("expectDate"))) {
                    list.add(bill);
                }
            }
        } else if (type == 1) {
            for (JSONObject bill : mine(call, STATE_FEEDBACK, null)) {
                if (date.equals(bill.getString("reservationDate"))) {
                    list.add(bill);
                }
            }
        }
        return list;
    }

    /** ToDealResponseDto: the two counts of each of the seven days from today. */
    private Reply sevenDaysCount(Call call) {
        String[] names = {"first", "second", "third", "fourth", "fifth", "sixth", "seventh"};
        JSONObject result = new JSONObject(true);
        for (int i = 0; i < names.length; i++) {
            String day = day(i);
            result.put(names[i] + "NumberForReserved", dayBills(call, day, 0).size());
            result.put(names[i] + "NumberForFeedBack", dayBills(call, day, 1).size());
        }
        return Reply.ok(result);
    }

    /** OrdersResponseDto list of a day (type 0 appointments, 1 feedbacks); the address in plain text. */
    private Reply sevenDaysList(Call call, String date, int type) {
        if (!isDate(date)) {
            return Reply.error(400, "日期格式错误");
        }
        JSONArray result = new JSONArray();
        for (JSONObject bill : dayBills(call, date, type)) {
            JSONObject order = new JSONObject(true);
            order.put("billNo", bill.getString("billNo"));
            order.put("billType", bill.getIntValue("billType"));
            order.put("customerName", bill.getString("customerName"));
            order.put("reservedOrFeedbackTime", type == 0
                    ? (text(bill.getString("expectDate")) + " " + text(bill.getString("expectPeriod"))).trim()
                    : (text(bill.getString("reservationDate")) + " " + text(bill.getString("reservationPeriod"))).trim());
            order.put("productCategoryName", bill.getString("productCategoryName"));
            order.put("customerAdress", bill.getString("customerAddress"));
            result.add(order);
        }
        return Reply.ok(result);
    }

    /** BillGisInfoResponseDto list of a day (type 0 appointments, 1 feedbacks). */
    private Reply gisList(Call call, String date, int type) {
        if (!isDate(date)) {
            return Reply.error(400, "日期格式错误");
        }
        JSONArray result = new JSONArray();
        for (JSONObject bill : dayBills(call, date, type)) {
            JSONObject gis = new JSONObject(true);
            gis.put("billNo", bill.getString("billNo"));
            gis.put("address", bill.getString("customerAddress"));
            gis.put("latitude", bill.getString("customerAddressLatitude"));
            gis.put("longitude", bill.getString("customerAddressLongitude"));
            gis.put("timePeriod", type == 0 ? bill.getString("expectPeriod") : bill.getString("reservationPeriod"));
            result.add(gis);
        }
        return Reply.ok(result);
    }

    /**
     * BillDealSummaryInfoResponseDto of a day: the bills waiting for an appointment expected that
     * day, and the bills appointed that day (to confirm or to serve) by period, periods in order.
     */
    private Reply daySummary(Call call, String date) throws Exception {
        if (!isDate(date)) {
            return Reply.error(400, "日期格式错误");
        }
        JSONArray notReserved = new JSONArray();
        TreeMap<String, JSONArray> byPeriod = new TreeMap<String, JSONArray>();
        for (JSONObject bill : bills(call.store())) {
            if (!call.pin().equals(bill.getString("pin"))) {
                continue;
            }
            String state = bill.getString("state");
            boolean appointed = !text(bill.getString("reservationDate")).isEmpty();
            if (STATE_RESERVE.equals(state) && !appointed && date.equals(bill.getString("expectDate"))) {
                notReserved.add(dealInfo(bill));
            } else if ((STATE_RESERVE.equals(state) || STATE_FEEDBACK.equals(state)) && appointed
                    && date.equals(bill.getString("reservationDate"))) {
                String period = text(bill.getString("reservationPeriod"));
                if (!byPeriod.containsKey(period)) {
                    byPeriod.put(period, new JSONArray());
                }
                byPeriod.get(period).add(dealInfo(bill));
            }
        }
        JSONArray periods = new JSONArray();
        for (Map.Entry<String, JSONArray> entry : byPeriod.entrySet()) {
            JSONObject period = new JSONObject(true);
            period.put("period", entry.getKey());
            period.put("billList", entry.getValue());
            periods.add(period);
        }
        JSONObject result = new JSONObject(true);
        result.put("notReservedList", notReserved);
        result.put("reserveOrFeedbackList", periods);
        return Reply.ok(result);
    }

    private static JSONObject dealInfo(JSONObject bill) throws Exception {
        JSONObject info = new JSONObject(true);
        info.put("billNo", bill.getString("billNo"));
        info.put("billType", bill.getIntValue("billType"));
        info.put("orderId", bill.getString("orderId"));
        info.put("customerName", bill.getString("customerName"));
        info.put("customerMobile", encrypt(bill.getString("customerMobile")));
        info.put("customerAddress", encrypt(bill.getString("customerAddress")));
        info.put("productName", bill.getString("productCategoryName"));
        return info;
    }

    /** The caller's bills whose number, order, customer name or mobile holds the keyword. */
    private Reply search(Call call, String keyword) throws Exception {
        String key = text(keyword).trim();
        if (key.isEmpty()) {
            return Reply.error(400, "请输入搜索内容");
        }
        JSONArray result = new JSONArray();
        for (JSONObject bill : bills(call.store())) {
            if (call.pin().equals(bill.getString("pin")) && (text(bill.getString("billNo")).contains(key)
                    || text(bill.getString("orderId")).contains(key) || text(bill.getString("customerName")).contains(key)
                    || text(bill.getString("customerMobile")).contains(key))) {
                result.add(out(bill));
            }
        }
        return Reply.ok(result);
    }

    /**
     * BillHandleInfoResponseDto: the bills of the order that the action (button) on the given bill
     * handles together; the given bill must allow it.
     */
    private Reply billsByOrder(Call call, JSONObject query) throws Exception {
        JSONObject bill = ownBill(call, query);
        if (bill == null) {
            return noBill();
        }
        String button = text(query.getString("button"));
        String refused = refusal(bill, button);
        if (refused != null) {
            return Reply.error(400, refused);
        }
        JSONArray infos = new JSONArray();
        for (JSONObject other : bills(call.store())) {
            if (call.pin().equals(other.getString("pin")) && text(bill.getString("orderId")).equals(other.getString("orderId"))
                    && refusal(other, button) == null) {
                infos.add(out(other));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("orderId", bill.getString("orderId"));
        result.put("billCount", infos.size());
        result.put("billInfoList", infos);
        return Reply.ok(result);
    }

    /** VerifyResponseDto: multiBill 1 when the order has more than one open bill of the caller. */
    private Reply verifyOrder(Call call) {
        JSONObject request = call.params().getJSONObject(1);
        String orderId = request == null ? "" : text(request.getString("orderId"));
        int open = 0;
        for (JSONObject bill : bills(call.store())) {
            if (call.pin().equals(bill.getString("pin")) && orderId.equals(bill.getString("orderId")) && isOpen(bill)) {
                open++;
            }
        }
        if (open == 0) {
            return Reply.error(404, "订单不存在");
        }
        JSONObject result = new JSONObject(true);
        result.put("multiBill", open > 1 ? 1 : 0);
        return Reply.ok(result);
    }

    /**
     * BillListResponseDto: the caller's bills waiting for an appointment whose customer has the
     * mobile of the given bill (it included), one page; billCount counts them all.
     */
    private Reply customerUnreserved(Call call) throws Exception {
        JSONArray body = gatewayParams(call);
        JSONObject page = body.size() > 1 ? body.getJSONObject(1) : null;
        JSONObject bill = ownBill(call, body.size() > 2 ? body.getJSONObject(2) : null);
        if (bill == null) {
            return noBill();
        }
        String mobile = text(bill.getString("customerMobile"));
        List<JSONObject> same = new ArrayList<JSONObject>();
        for (JSONObject other : mine(call, STATE_RESERVE, null)) {
            if (!mobile.isEmpty() && mobile.equals(other.getString("customerMobile"))
                    && text(other.getString("reservationDate")).isEmpty()) {
                same.add(other);
            }
        }
        int current = page == null || page.getIntValue("currentPage") < 1 ? 1 : page.getIntValue("currentPage");
        int size = page == null || page.getIntValue("pageSize") <= 0 ? DEFAULT_PAGE_SIZE : page.getIntValue("pageSize");
        // Two lists of separate copies: one object in both would go out as a "$ref".
        JSONArray rows = new JSONArray();
        JSONArray details = new JSONArray();
        for (JSONObject other : slice(same, current, size)) {
            rows.add(out(other));
            details.add(out(other));
        }
        JSONObject result = new JSONObject(true);
        result.put("billCount", same.size());
        result.put("result", rows);
        result.put("billDetailResponseDtoList", details);
        return Reply.ok(result);
    }

    // ------------------------------------------------------------------ actions

    /**
     * BatchReserveRequestDto: code "1" appointed (date yyyy-MM-dd not before today, period
     * "H:00-H:00" of one or two hours), "2" failed (a known reserveFail reason), "3" not sure (a
     * known uncertainTime reason and the next contact date). Every bill must be the caller's and
     * allow RESERVE; nothing changes when any is refused.
     */
    private Reply batchReserve(Call call) {
        JSONObject dto = call.params().getJSONObject(1);
        List<JSONObject> targets = targets(call, dto, "RESERVE");
        if (targets == null) {
            return lastRefusal;
        }
        String code = text(dto.getString("reserveResultCode"));
        String remark = text(dto.getString("reserveRemark"));
        if ("1".equals(code)) {
            String date = text(dto.getString("reserveDate")).trim();
            String period = text(dto.getString("reservePeriod")).trim();
            String refused = checkSlot(date, period);
            if (refused != null) {
                return Reply.error(400, refused);
            }
            for (JSONObject bill : targets) {
                bill.put("reservationDate", date);
                bill.put("reservationPeriod", period);
                bill.put("reserveResultCode", code);
                bill.put("reservationRemark", remark);
                bill.put("reservationResultDesc", "预约成功");
                bill.put("state", STATE_FEEDBACK);
            }
        } else if ("2".equals(code) || "3".equals(code)) {
            String reasonCode = text(dto.getString("reserveReasonCode"));
            JSONObject reason = reason(call.store(), "2".equals(code) ? "reserveFail" : "uncertainTime", reasonCode);
            if (reason == null) {
                return Reply.error(400, "预约原因不存在");
            }
            String next = text(dto.getString("nextContactTime")).trim();
            if ("3".equals(code) && !isDate(next.length() >= 10 ? next.substring(0, 10) : next)) {
                return Reply.error(400, "请选择再次预约时间");
            }
            for (JSONObject bill : targets) {
                bill.put("reserveResultCode", code);
                bill.put("reserveReasonCode", reasonCode);
                bill.put("reservationReason", reason.getString("dicDesc"));
                bill.put("reservationRemark", remark);
                bill.put("reservationResultDesc", "2".equals(code) ? "预约失败" : "未确定上门时间");
                if ("3".equals(code)) {
                    bill.put("nextContactTime", next);
                }
            }
        } else {
            return Reply.error(400, "预约结果错误");
        }
        return Reply.ok(Boolean.TRUE);
    }

    /** A list of BillRequestDto (or one): each bill's proposed appointment is confirmed. */
    private Reply confirmReserve(Call call) {
        Object arg = call.params().size() > 1 ? call.params().get(1) : null;
        JSONArray list = arg instanceof JSONArray ? (JSONArray) arg : new JSONArray();
        if (arg instanceof JSONObject) {
            list.add(arg);
        }
        JSONObject dto = new JSONObject();
        dto.put("billRequestDtoList", list);
        List<JSONObject> targets = targets(call, dto, "CONFIRM_RESERVE");
        if (targets == null) {
            return lastRefusal;
        }
        for (JSONObject bill : targets) {
            bill.put("state", STATE_FEEDBACK);
            bill.put("reservationResultDesc", "预约成功");
        }
        return Reply.ok(Boolean.TRUE);
    }

    /** (Batch)ChangeReserveRequestDto: a known reason, a valid new slot and a remark. */
    private Reply changeReserve(Call call) {
        JSONObject dto = call.params().getJSONObject(1);
        if (dto != null && dto.getJSONArray("billRequestDtoList") == null) {
            dto = wrap(dto);
        }
        List<JSONObject> targets = targets(call, dto, "CHANGE_RESERVE");
        if (targets == null) {
            return lastRefusal;
        }
        String reasonId = text(dto.getString("changeReserveReasonId"));
        if (reason(call.store(), "changeReserve", reasonId) == null) {
            return Reply.error(400, "改约原因不存在");
        }
        String date = text(dto.getString("changeReserveDate")).trim();
        String period = text(dto.getString("changeReservePeriod")).trim();
        String refused = checkSlot(date, period);
        if (refused != null) {
            return Reply.error(400, refused);
        }
        if (text(dto.getString("changeReserveRemark")).trim().isEmpty()) {
            return Reply.error(400, "请填写备注");
        }
        for (JSONObject bill : targets) {
            bill.put("reservationDate", date);
            bill.put("reservationPeriod", period);
            bill.put("changeReserveReasonId", reasonId);
            bill.put("reservationRemark", dto.getString("changeReserveRemark"));
            bill.put("state", STATE_FEEDBACK);
        }
        return Reply.ok(Boolean.TRUE);
    }

    /** (Batch)CancelServiceRequestDto: a known cancel reason and a remark. */
    private Reply cancelService(Call call) {
        JSONObject dto = call.params().getJSONObject(1);
        if (dto != null && dto.getJSONArray("billRequestDtoList") == null) {
            dto = wrap(dto);
        }
        List<JSONObject> targets = targets(call, dto, "CANCEL");
        if (targets == null) {
            return lastRefusal;
        }
        String reasonCode = text(dto.getString("cancelReasonCode"));
        if (reason(call.store(), "cancel", reasonCode) == null) {
            return Reply.error(400, "取消原因不存在");
        }
        if (text(dto.getString("cancelRemark")).trim().isEmpty()) {
            return Reply.error(400, "请填写原因说明");
        }
        for (JSONObject bill : targets) {
            bill.put("cancelReasonCode", reasonCode);
            bill.put("cancelRemark", dto.getString("cancelRemark"));
            bill.put("state", STATE_CANCEL);
        }
        return Reply.ok(Boolean.TRUE);
    }

    /**
     * DeliveriedResultFeedBackRequestDto: a delivery exception of one of the caller's bills,
     * deliveredResultCode "1" delivered or "0" not, with a remark; kept in the bill's
     * "deliveryExceptions".
     */
    private Reply deliveryException(Call call) {
        JSONObject dto = call.params().getJSONObject(1);
        JSONObject bill = ownBill(call, dto);
        if (bill == null) {
            return noBill();
        }
        String code = text(dto.getString("deliveredResultCode"));
        if (!"0".equals(code) && !"1".equals(code)) {
            return Reply.error(400, "妥投结果错误");
        }
        if (text(dto.getString("remark")).trim().isEmpty()) {
            return Reply.error(400, "请填写异常描述");
        }
        JSONArray reports = bill.getJSONArray("deliveryExceptions");
        if (reports == null) {
            reports = new JSONArray();
            bill.put("deliveryExceptions", reports);
        }
        JSONObject report = new JSONObject(true);
        report.put("deliveredResultCode", code);
        report.put("remark", dto.getString("remark").trim());
        reports.add(report);
        return Reply.ok(Boolean.TRUE);
    }

    /** [common, BillRequestDto, remark]: the engineer's remark on the bill, 1 to 200 characters. */
    private Reply signRemark(Call call) {
        JSONObject bill = ownBill(call, call.params().getJSONObject(1));
        if (bill == null) {
            return noBill();
        }
        String remark = call.params().size() > 2 ? text(call.params().getString(2)).trim() : "";
        if (remark.isEmpty()) {
            return Reply.error(400, "备注不能为空");
        }
        if (remark.length() > 200) {
            return Reply.error(400, "备注不能超过200字");
        }
        bill.put("websiteRemark", remark);
        return Reply.ok(Boolean.TRUE);
    }

    /** CallResponseDto of the caller; switch off and no phone when the data has none. */
    private JSONObject callSetting(Call call) throws Exception {
        JSONObject setting = call.store().find("callSettings", "pin", call.pin());
        JSONObject result = new JSONObject(true);
        result.put("callSwitch", setting == null ? 0 : setting.getIntValue("callSwitch"));
        String phone = setting == null ? "" : text(setting.getString("usingPhone"));
        // enciphered, as the settings screen deciphers it
        result.put("usingPhone", phone.isEmpty() ? "" : encrypt(phone));
        return result;
    }

    /** [common, phone]: an 11-digit mobile starting with 1 becomes the caller's calling phone. */
    private Reply bindUsingPhone(Call call) {
        String phone = call.params().size() > 1 ? text(call.params().getString(1)).trim() : "";
        if (!phone.matches("1\\d{10}")) {
            return Reply.error(400, "手机号码格式不正确");
        }
        JSONObject setting = call.store().find("callSettings", "pin", call.pin());
        if (setting == null) {
            setting = new JSONObject(true);
            setting.put("pin", call.pin());
            setting.put("callSwitch", 1);
            call.store().list("callSettings").add(setting);
        }
        setting.put("usingPhone", phone);
        return Reply.ok(Boolean.TRUE);
    }

    /**
     * [common, CallRequestDto]: with calls through the bound phone set up, the number to dial for
     * an open bill of the caller (the customer's, enciphered); the bill's call count goes up.
     */
    private Reply callCustomer(Call call) throws Exception {
        JSONObject setting = callSetting(call);
        if (setting.getIntValue("callSwitch") != 1) {
            return Reply.error(400, "未开通隐私号拨打");
        }
        if (setting.getString("usingPhone").isEmpty()) {
            return Reply.error(400, "请先设置本机号码");
        }
        JSONObject bill = ownBill(call, call.params().getJSONObject(1));
        if (bill == null) {
            return noBill();
        }
        if (!isOpen(bill)) {
            return Reply.error(400, "服务单已结束，无法联系客户");
        }
        bill.put("callCount", bill.getIntValue("callCount") + 1);
        return Reply.ok(text(encrypt(bill.getString("customerMobile"))));
    }

    // ------------------------------------------------------------------ rules

    private Reply lastRefusal;

    /**
     * The bills of dto.billRequestDtoList, each the caller's and allowing the action; null (with
     * lastRefusal set) when the list is empty or any is refused.
     */
    private List<JSONObject> targets(Call call, JSONObject dto, String button) {
        JSONArray list = dto == null ? null : dto.getJSONArray("billRequestDtoList");
        if (list == null || list.isEmpty()) {
            lastRefusal = Reply.error(400, "请选择服务单");
            return null;
        }
        List<JSONObject> targets = new ArrayList<JSONObject>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject bill = ownBill(call, list.getJSONObject(i));
            if (bill == null) {
                lastRefusal = noBill();
                return null;
            }
            String refused = refusal(bill, button);
            if (refused != null) {
                lastRefusal = Reply.error(400, refused);
                return null;
            }
            targets.add(bill);
        }
        return targets;
    }

    /**
     * Why the action may not be done on the bill, or null: RESERVE needs a bill waiting for its
     * appointment without one proposed, CONFIRM_RESERVE one with a proposed appointment,
     * CHANGE_RESERVE an appointed or proposed one, CANCEL any open one; an action listed in the
     * bill's buttonDisabled (comma separated) is refused.
     */
    static String refusal(JSONObject bill, String button) {
        String state = bill.getString("state");
        boolean proposed = !text(bill.getString("reservationDate")).isEmpty();
        boolean allowed;
        if ("RESERVE".equals(button)) {
            allowed = STATE_RESERVE.equals(state) && !proposed;
        } else if ("CONFIRM_RESERVE".equals(button)) {
            allowed = STATE_RESERVE.equals(state) && proposed;
        } else if ("CHANGE_RESERVE".equals(button)) {
            allowed = STATE_FEEDBACK.equals(state) || (STATE_RESERVE.equals(state) && proposed);
        } else if ("CANCEL".equals(button)) {
            allowed = isOpen(bill);
        } else {
            return "不支持的操作";
        }
        if (!allowed) {
            return "服务单当前状态不能进行该操作";
        }
        if (Store.disabledCodes(bill).contains(button)) {
            return "该服务单不允许此操作";
        }
        return null;
    }

    /**
     * Why an appointment slot is refused, or null: the date yyyy-MM-dd not before today, the
     * period "H:00-H:00" (or HH:00) ending one or two hours after it starts, not already begun.
     */
    static String checkSlot(String date, String period) {
        if (!isDate(date)) {
            return "请选择预约日期";
        }
        Matcher matcher = PERIOD.matcher(period);
        if (!matcher.matches()) {
            return "请选择预约时间段";
        }
        int start = Integer.parseInt(matcher.group(1));
        int end = Integer.parseInt(matcher.group(2));
        if (end - start < 1 || end - start > 2 || end > 24) {
            return "预约时间段不合法";
        }
        Calendar slot = Calendar.getInstance();
        try {
            slot.setTime(format().parse(date));
        } catch (ParseException e) {
            return "请选择预约日期";
        }
        slot.set(Calendar.HOUR_OF_DAY, start);
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        if (slot.before(hour)) {
            return "预约时间不能早于当前时间";
        }
        return null;
    }

    static boolean isOpen(JSONObject bill) {
        return STATE_RESERVE.equals(bill.getString("state")) || STATE_FEEDBACK.equals(bill.getString("state"));
    }

    // ------------------------------------------------------------------ data

    /** The records of "bills", their relative dates filled in. */
    static List<JSONObject> bills(Store store) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object item : store.list(BILLS)) {
            JSONObject bill = (JSONObject) item;
            fillDate(bill, "expectDay", "expectDate", "");
            fillDate(bill, "reservationDay", "reservationDate", "");
            fillDate(bill, "finishDay", "finishTime", " 10:00:00");
            list.add(bill);
        }
        return list;
    }

    private static void fillDate(JSONObject bill, String offsetKey, String dateKey, String suffix) {
        if (bill.get(offsetKey) != null && text(bill.getString(dateKey)).isEmpty()) {
            bill.put(dateKey, day(bill.getIntValue(offsetKey)) + suffix);
        }
    }

    /** The caller's bill named by a BillRequestDto-like object (billNo), or null. */
    private JSONObject ownBill(Call call, JSONObject request) {
        if (request == null) {
            return null;
        }
        String billNo = request.getString("billNo");
        for (JSONObject bill : bills(call.store())) {
            if (billNo != null && billNo.equals(bill.getString("billNo")) && call.pin().equals(bill.getString("pin"))) {
                return bill;
            }
        }
        return null;
    }

    /**
     * The bill as the app reads it: without the stand-in's keys, the customer's data enciphered,
     * stored photo paths as full addresses, FINISH among the disabled buttons unless the bill waits
     * for its feedback (only then it can be finished), and each appointment action or CANCEL that
     * refusal refuses.
     */
    static JSONObject out(JSONObject bill) throws Exception {
        JSONObject dto = new JSONObject(new LinkedHashMap<String, Object>(bill));
        for (String key : OWN_KEYS) {
            dto.remove(key);
        }
        for (String key : SECRET_KEYS) {
            if (dto.get(key) != null) {
                dto.put(key, encrypt(dto.getString(key)));
            }
        }
        JSONObject pics = bill.getJSONObject("billPicMap");
        if (pics != null) {
            JSONObject addressed = new JSONObject(true);
            for (String key : pics.keySet()) {
                JSONArray urls = new JSONArray();
                for (Object url : pics.getJSONArray(key)) {
                    urls.add(Backend.address((String) url));
                }
                addressed.put(key, urls);
            }
            dto.put("billPicMap", addressed);
        }
        dto.put("isFinish", STATE_FINISH.equals(bill.getString("state")) ? 1 : 0);
        List<String> disabled = Store.disabledCodes(bill);
        if (!STATE_FEEDBACK.equals(bill.getString("state")) && !disabled.contains("FINISH")) {
            disabled.add("FINISH");
        }
        for (String button : new String[]{"RESERVE", "CONFIRM_RESERVE", "CHANGE_RESERVE", "CANCEL"}) {
            if (refusal(bill, button) != null && !disabled.contains(button)) {
                disabled.add(button);
            }
        }
        dto.put("buttonDisabled", String.join(",", disabled));
        return dto;
    }

    private static JSONArray reasons(Store store, String kind) {
        JSONArray result = new JSONArray();
        for (Object item : store.list("billReasons")) {
            JSONObject reason = (JSONObject) item;
            if (kind.equals(reason.getString("kind"))) {
                JSONObject dto = new JSONObject(true);
                dto.put("dicCode", reason.getString("dicCode"));
                dto.put("dicDesc", reason.getString("dicDesc"));
                result.add(dto);
            }
        }
        return result;
    }

    private static JSONObject reason(Store store, String kind, String code) {
        for (Object item : store.list("billReasons")) {
            JSONObject reason = (JSONObject) item;
            if (kind.equals(reason.getString("kind")) && code != null && code.equals(reason.getString("dicCode"))) {
                return reason;
            }
        }
        return null;
    }

    private static JSONObject wrap(JSONObject single) {
        JSONObject dto = new JSONObject(new LinkedHashMap<String, Object>(single));
        JSONArray list = new JSONArray();
        JSONObject request = new JSONObject();
        request.put("billNo", single.getString("billNo"));
        request.put("billType", single.get("billType"));
        list.add(request);
        dto.put("billRequestDtoList", list);
        return dto;
    }

    /** The arguments of a JD gateway call: the JSON array "body" (or "param"). */
    private static JSONArray gatewayParams(Call call) {
        String body = call.field("body");
        if (body == null) {
            return call.params();
        }
        Object parsed = JSON.parse(body);
        return parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray();
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Enciphers as the app's MobileNumberCipher deciphers: AES/CBC/PKCS5Padding under the app's key
     * and IV, Base64 without line breaks; null or empty text stays as it is.
     */
    static String encrypt(String plain) throws Exception {
        if (plain == null || plain.isEmpty()) {
            return plain;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
    }

    private static Reply noBill() {
        return Reply.error(404, "服务单不存在");
    }

    private static SimpleDateFormat format() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        return format;
    }

    static String today() {
        return day(0);
    }

    /** The date days from today, yyyy-MM-dd. */
    static String day(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return format().format(calendar.getTime());
    }

    static boolean isDate(String text) {
        if (text == null) {
            return false;
        }
        try {
            Date date = format().parse(text);
            return format().format(date).equals(text);
        } catch (ParseException e) {
            return false;
        }
    }}
