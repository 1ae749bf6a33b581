/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The service point's (netdot) services: its bill lists, bill detail and the bills of an order or
 * a customer, reservation, change of reservation, cancel, reminder and remark, dispatch to its
 * engineers, the reason dictionaries, calls to customers through the bound phone, and notices.
 */
package backend;

import static backend.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * com.jd.las.wang.client.jsf.website.* (one instance per service, see the constants). The caller
 * is the call's pin and must have a "netdots" record. param = [CommonRequestDto, ...]; paged lists
 * take a CommonPageDto {currentPage, pageSize} second.
 * <p>
 * Data (stubs/data/netdot.json):
 * "bills": the bills the engineer's services use too (see BillService): a bill with "netdot" (pin
 * of the service point) is the point's; "distributeTime" (or "distributeDay", days from today) is
 * the date it reached the point. Its tab follows from the engineer's fields: not yet given to an
 * engineer (no "pin") it waits for the appointment (tab 0) or, once it has a reservationDate, for
 * dispatch (tab 1); given to an engineer, state RESERVE or FEEDBACK, it waits for feedback (tab 2;
 * RESERVE with a reservationDate waits for the engineer's confirmation); FINISH is completed (tab
 * 3); CANCEL is in no tab. Dispatch gives the bill to the engineer's pin, so the engineer's own
 * lists show it. Mobile, address and phones are kept plain and go out enciphered as the app's
 * MobileNumberCipher reads them.
 * "netdotEngineers": {netdot, engineerNo, pin, engineerName, mobile}.
 * "netdotDictionaries": {type: cancel, reserveFail, changeReserve or uncertainTime, dicCode, dicDesc}.
 * "netdotCallSettings": {pin, callSwitch, usingPhone, relayNumber}; "netdotCalls" records the calls set up.
 * "netdotNotices": {netdot, title, content, createTime}; "wangNews": {title, publishTime, url}.
 */
public class NetdotService implements ServiceHandler {

    public static final String BILL_INFO = "com.jd.las.wang.client.jsf.website.WebsiteBillInfoJsfService";
    public static final String BILL_HANDLE = "com.jd.las.wang.client.jsf.website.WebsiteBillHandleJsfService";
    public static final String ASSIGN = "com.jd.las.wang.client.jsf.website.WebsiteAssignJsfService";
    public static final String DICTIONARY = "com.jd.las.wang.client.jsf.website.WebsiteDictionaryJsfService";
    public static final String CALL_CUSTOMER = "com.jd.las.wang.client.jsf.website.WebsiteCallCustomerJsfService";
    public static final String NOTICE = "com.jd.las.wang.client.jsf.website.WebsiteNoticeJsfService";

    static final String BILLS = "bills";
    static final int PENDING_APPOINT = 0;
    static final int PENDING_DISPATCH = 1;
    static final int PENDING_FEEDBACK = 2;
    static final int COMPLETED = 3;
    static final int CLOSED = -1;

    /** The stand-in's own keys, not sent to the app. */
    private static final String[] OWN_KEYS = {"netdot", "pin", "state", "distributeTime", "distributeDay", "expectDay",
            "reservationDay", "finishDay", "firstEngineerNo", "secondEngineerNo", "allowManualSelect"};

    /** The actions whose codes buttonDisabled lists (BillActionType). */
    private static final String[] ACTIONS = {"RESERVE", "CHANGE_RESERVE", "ASSIGN", "CHANGE_ASSIGN", "CANCEL", "REMIND_BILL"};

    private final String service;

    public NetdotService(String service) {
        this.service = service;
    }

    @Override
    public String service() {
        return service;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        String pin = call.pin();
        if (pin == null || call.store().find("netdots", "pin", pin) == null) {
            return known(method) ? Reply.error(403, "该账号不是网点") : null;
        }
        if (BILL_INFO.equals(service)) {
            if ("getReservationList".equals(method)) {
                return billList(call, PENDING_APPOINT);
            } else if ("getAssignList".equals(method)) {
                return billList(call, PENDING_DISPATCH);
            } else if ("getFeedbackList".equals(method)) {
                return billList(call, PENDING_FEEDBACK);
            } else if ("getFinishList".equals(method)) {
                return billList(call, COMPLETED);
            } else if ("getBillListByOrder".equals(method)) {
                return billsByOrder(call);
            } else if ("getBillDetail".equals(method)) {
                JSONObject bill = bill(call, call.params().getJSONObject(1));
                return bill == null ? Reply.error(404, "服务单不存在") : Reply.ok(out(bill));
            } else if ("getCustomerUnReservationBillList".equals(method)) {
                return customerBills(call);
            }
        } else if (BILL_HANDLE.equals(service)) {
            if ("reserve".equals(method)) {
                return reserve(call);
            } else if ("changeReserve".equals(method)) {
                return changeReserve(call);
            } else if ("cancelService".equals(method)) {
                return cancel(call);
            } else if ("remindBill".equals(method)) {
                return remind(call);
            } else if ("signRemark".equals(method)) {
                JSONObject bill = bill(call, call.params().getJSONObject(1));
                if (bill == null) {
                    return Reply.error(404, "服务单不存在");
                }
                bill.put("websiteRemark", call.params().size() > 2 ? call.params().getString(2) : "");
                return Reply.ok("");
            }
        } else if (ASSIGN.equals(service)) {
            if ("assign".equals(method)) {
                return assign(call, false);
            } else if ("changeAssign".equals(method)) {
                return assign(call, true);
            } else if ("getAssignEngineerList".equals(method)) {
                return engineers(call, call.params().getJSONObject(1));
            } else if ("getEngineerList".equals(method)) {
                return engineers(call, null);
            }
        } else if (DICTIONARY.equals(service)) {
            String type = "getCancelReasonList".equals(method) ? "cancel"
                    : "getReservationFailReasonList".equals(method) ? "reserveFail"
                    : "getChangeReserveReasonList".equals(method) ? "changeReserve"
                    : "getUncertainTimeReasonList".equals(method) ? "uncertainTime" : null;
            return type == null ? null : dictionary(call, type);
        } else if (CALL_CUSTOMER.equals(service)) {
            if ("queryUsingPhone".equals(method)) {
                JSONObject setting = callSetting(call);
                JSONObject result = new JSONObject(true);
                result.put("callSwitch", setting.getIntValue("callSwitch"));
                result.put("usingPhone", encrypt(setting.getString("usingPhone")));
                return Reply.ok(result);
            } else if ("bindUsingPhone".equals(method)) {
                String phone = call.params().size() > 1 ? call.params().getString(1) : null;
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return Reply.error(400, "手机号码格式不正确");
                }
                callSetting(call).put("usingPhone", phone);
                return Reply.ok("");
            } else if ("callCustomer".equals(method)) {
                return callCustomer(call);
            }
        } else if (NOTICE.equals(service)) {
            if ("getNoticeList".equals(method)) {
                return Reply.ok(page(call, newestFirst(mine(call, "netdotNotices"), "createTime")));
            } else if ("getWangNewsPageList".equals(method)) {
                return Reply.ok(page(call, newestFirst(call.store().list("wangNews"), "publishTime")));
            }
        }
        return null;
    }

    private boolean known(String method) {
        return method != null && method.matches("get\\w+|reserve|changeReserve|cancelService|remindBill|signRemark"
                + "|assign|changeAssign|queryUsingPhone|bindUsingPhone|callCustomer");
    }

    // ------------------------------------------------------------------ lists

    /**
     * The point's bills in the state, filtered by the query (keyword in bill number, order,
     * customer name or mobile; distributeTime within startDate..endDate; the pending-feedback
     * filters 31 not reserved yet, 32 reserved and not confirmed by the engineer, 33 reserved for
     * today, 34 reserved for an earlier day), sorted and paged.
     */
    private Reply billList(Call call, int state) {
        JSONObject query = call.params().size() > 2 ? call.params().getJSONObject(2) : null;
        if (query == null) {
            query = new JSONObject();
        }
        String keyword = text(query.getString("keyword")).trim();
        String start = text(query.getString("startDate"));
        String end = text(query.getString("endDate"));
        String filter = text(query.getString("filterCriteria"));
        String today = today();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject bill : mine(call, BILLS)) {
            if (tab(bill) != state) {
                continue;
            }
            if (!keyword.isEmpty() && !(text(bill.getString("billNo")).contains(keyword)
                    || text(bill.getString("orderId")).contains(keyword)
                    || text(bill.getString("customerName")).contains(keyword)
                    || text(bill.getString("customerMobile")).contains(keyword))) {
                continue;
            }
            String distributed = text(bill.getString("distributeTime"));
            if (!start.isEmpty() && (distributed.isEmpty() || distributed.compareTo(start) < 0)) {
                continue;
            }
            if (!end.isEmpty() && (distributed.isEmpty() || distributed.compareTo(end) > 0)) {
                continue;
            }
            String reserved = text(bill.getString("reservationDate"));
            if ("31".equals(filter) && !reserved.isEmpty()
                    || "32".equals(filter) && (reserved.isEmpty() || !"RESERVE".equals(bill.getString("state")))
                    || "33".equals(filter) && !today.equals(reserved)
                    || "34".equals(filter) && (reserved.isEmpty() || reserved.compareTo(today) >= 0)) {
                continue;
            }
            found.add(bill);
        }
        String sort = text(query.getString("sort"));
        final String key = sort.startsWith("expectDate") ? "expectDate" : sort.startsWith("reservationDate") ? "reservationDate" : null;
        if (key != null) {
            final boolean descending = sort.endsWith("Desc");
            Collections.sort(found, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    int order = (text(a.getString(key)) + " " + text(a.getString(key.replace("Date", "Period"))))
                            .compareTo(text(b.getString(key)) + " " + text(b.getString(key.replace("Date", "Period"))));
                    return descending ? -order : order;
                }
            });
        }
        JSONArray result = new JSONArray();
        for (Object bill : page(call, found)) {
            result.add(out((JSONObject) bill));
        }
        return Reply.ok(result);
    }

    /**
     * The bills of the order of the given bill on which the action (button) can run, the given
     * bill first.
     */
    private Reply billsByOrder(Call call) {
        JSONObject query = call.params().getJSONObject(1);
        JSONObject given = bill(call, query);
        if (given == null) {
            return Reply.error(404, "服务单不存在");
        }
        String button = text(query.getString("button"));
        JSONArray bills = new JSONArray();
        for (JSONObject bill : mine(call, BILLS)) {
            if (text(given.getString("orderId")).equals(bill.getString("orderId")) && allows(bill, button)) {
                bills.add(bill == given ? 0 : bills.size(), out(bill));
            }
        }
        if (bills.isEmpty()) {
            return Reply.error(400, "该服务单当前不能进行此操作");
        }
        JSONObject result = new JSONObject(true);
        result.put("orderId", given.getString("orderId"));
        result.put("billCount", bills.size());
        result.put("isAllowManualSelect", given.containsKey("allowManualSelect") ? given.getIntValue("allowManualSelect") : 1);
        result.put("billInfoList", bills);
        return Reply.ok(result);
    }

    /**
     * Which actions each state allows, less the bill's buttonDisabled codes.
     */
    static boolean allows(JSONObject bill, String button) {
        int state = tab(bill);
        boolean reserved = !text(bill.getString("reservationDate")).isEmpty();
        boolean byState;
        if ("RESERVE".equals(button)) {
            byState = state == PENDING_APPOINT || state == PENDING_FEEDBACK && !reserved;
        } else if ("CHANGE_RESERVE".equals(button)) {
            byState = (state == PENDING_DISPATCH || state == PENDING_FEEDBACK) && reserved;
        } else if ("ASSIGN".equals(button)) {
            byState = state == PENDING_APPOINT || state == PENDING_DISPATCH;
        } else if ("CHANGE_ASSIGN".equals(button) || "REMIND_BILL".equals(button)) {
            byState = state == PENDING_FEEDBACK;
        } else if ("CANCEL".equals(button)) {
            byState = state == PENDING_APPOINT || state == PENDING_DISPATCH || state == PENDING_FEEDBACK;
        } else {
            byState = false;
        }
        return byState && !Store.disabledCodes(bill).contains(button);
    }

    /**
     * The point's tab of the bill, from the engineer's state and whether it has an engineer.
     */
    static int tab(JSONObject bill) {
        String state = text(bill.getString("state"));
        if ("FINISH".equals(state)) {
            return COMPLETED;
        } else if (!"RESERVE".equals(state) && !"FEEDBACK".equals(state)) {
            return CLOSED;
        } else if (text(bill.getString("pin")).isEmpty()) {
            return text(bill.getString("reservationDate")).isEmpty() ? PENDING_APPOINT : PENDING_DISPATCH;
        }
        return PENDING_FEEDBACK;
    }

    /**
     * The bills of the customer of the given bill (same mobile) still pending appointment, the
     * given one among them.
     */
    private Reply customerBills(Call call) {
        JSONObject given = bill(call, call.params().getJSONObject(2));
        if (given == null) {
            return Reply.error(404, "服务单不存在");
        }
        List<JSONObject> others = new ArrayList<JSONObject>();
        for (JSONObject bill : mine(call, BILLS)) {
            if (tab(bill) == PENDING_APPOINT
                    && text(given.getString("customerMobile")).equals(bill.getString("customerMobile"))) {
                others.add(bill);
            }
        }
        JSONArray list = new JSONArray();
        for (Object bill : page(call, others)) {
            list.add(out((JSONObject) bill));
        }
        JSONObject result = new JSONObject(true);
        result.put("billCount", others.size());
        result.put("billDetailResponseDtoList", list);
        return Reply.ok(result);
    }

    // ------------------------------------------------------------------ actions

    /**
     * Code 1 reserves on reserveDate and reservePeriod (a bill without engineer then waits for
     * dispatch, one with an engineer for the engineer's confirmation); 2 records the failure with its reason; 3 records the unsure visit with its reason
     * and the next contact time. Every bill must allow RESERVE; nothing changes when one does not.
     */
    private Reply reserve(Call call) {
        JSONObject dto = call.params().getJSONObject(1);
        List<JSONObject> bills = bills(call, dto, "RESERVE");
        if (bills == null) {
            return Reply.error(400, "服务单当前不能预约");
        }
        String code = text(dto.getString("reserveResultCode"));
        String date = text(dto.getString("reserveDate"));
        String period = text(dto.getString("reservePeriod"));
        String reason = text(dto.getString("reserveReasonCode"));
        if ("1".equals(code)) {
            if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || period.isEmpty()) {
                return Reply.error(400, "请选择预约日期和时间段");
            }
        } else if ("2".equals(code) || "3".equals(code)) {
            if (reason.isEmpty()) {
                return Reply.error(400, "请选择原因");
            }
            if ("3".equals(code) && text(dto.getString("nextContactTime")).isEmpty()) {
                return Reply.error(400, "请选择下次联系时间");
            }
        } else {
            return Reply.error(400, "预约结果不正确");
        }
        for (JSONObject bill : bills) {
            if ("1".equals(code)) {
                bill.put("reservationDate", date);
                bill.put("reservationPeriod", period);
            } else {
                bill.put("reservationReason", reason);
                bill.put("reserveReasonCode", reason);
                bill.put("reservationResultDesc", "2".equals(code) ? "预约失败" : "上门时间待定");
                bill.put("nextContactTime", dto.getString("nextContactTime"));
            }
            bill.put("reserveResultCode", code);
            bill.put("otherReservationReason", dto.getString("reserveRemark"));
        }
        return Reply.ok("");
    }

    private Reply changeReserve(Call call) {
        JSONObject dto = call.params().getJSONObject(1);
        List<JSONObject> bills = bills(call, dto, "CHANGE_RESERVE");
        if (bills == null) {
            return Reply.error(400, "服务单当前不能改约");
        }
        String date = text(dto.getString("changeReserveDate"));
        String period = text(dto.getString("changeReservePeriod"));
        if (text(dto.getString("changeReserveReasonId")).isEmpty()) {
            return Reply.error(400, "请选择改约原因");
        }
        if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || period.isEmpty()) {
            return Reply.error(400, "请选择改约日期和时间段");
        }
        for (JSONObject bill : bills) {
            bill.put("reservationDate", date);
            bill.put("reservationPeriod", period);
            bill.put("changeReserveReasonId", dto.getString("changeReserveReasonId"));
            bill.put("otherReservationReason", dto.getString("changeReserveRemark"));
        }
        return Reply.ok("");
    }

    private Reply cancel(Call call) {
        JSONObject dto = call.params().getJSONObject(1);
        List<JSONObject> bills = bills(call, dto, "CANCEL");
        if (bills == null) {
            return Reply.error(400, "服务单当前不能取消");
        }
        if (text(dto.getString("cancelReasonCode")).isEmpty()) {
            return Reply.error(400, "请选择取消原因");
        }
        for (JSONObject bill : bills) {
            bill.put("state", "CANCEL");
            bill.put("cancelReasonCode", dto.getString("cancelReasonCode"));
            bill.put("cancelRemark", dto.getString("cancelRemark"));
        }
        return Reply.ok("");
    }

    private Reply remind(Call call) {
        JSONObject bill = bill(call, call.params().getJSONObject(1));
        if (bill == null || !allows(bill, "REMIND_BILL")) {
            return Reply.error(400, "服务单当前不能催单");
        }
        bill.put("remindCount", bill.getIntValue("remindCount") + 1);
        return Reply.ok("");
    }

    /**
     * Dispatch (pending appointment or dispatch) or re-dispatch (pending feedback) to one of the
     * point's engineers, whose own lists then hold the bill, with an optional second one who must
     * be another engineer of the point.
     */
    private Reply assign(Call call, boolean change) {
        JSONObject dto = call.params().getJSONObject(1);
        List<JSONObject> bills = bills(call, dto, change ? "CHANGE_ASSIGN" : "ASSIGN");
        if (bills == null) {
            return Reply.error(400, change ? "服务单当前不能改派" : "服务单当前不能派工");
        }
        JSONObject first = engineer(call, dto.getString("firstEngineerNo"));
        if (first == null) {
            return Reply.error(400, "请选择主师傅");
        }
        String secondNo = text(dto.getString("secondEngineerNo"));
        JSONObject second = secondNo.isEmpty() ? null : engineer(call, secondNo);
        if (!secondNo.isEmpty() && second == null) {
            return Reply.error(400, "副师傅不是本网点的工程师");
        }
        if (secondNo.equals(first.getString("engineerNo"))) {
            return Reply.error(400, "主师傅和副师傅不能是同一人");
        }
        for (JSONObject bill : bills) {
            bill.put("pin", text(first.getString("pin")).isEmpty() ? first.getString("engineerNo") : first.getString("pin"));
            bill.put("firstEngineerNo", first.getString("engineerNo"));
            bill.put("firstEngineerName", first.getString("engineerName"));
            bill.put("firstEngineerPhone", first.getString("mobile"));
            bill.put("secondEngineerNo", second == null ? null : second.getString("engineerNo"));
            bill.put("secondEngineerName", second == null ? null : second.getString("engineerName"));
            bill.put("secondEngineerPhone", second == null ? null : second.getString("mobile"));
        }
        return Reply.ok("");
    }

    /**
     * The point's engineers; with a query, each with how many open bills it holds on the expected
     * and on the reserved date.
     */
    private Reply engineers(Call call, JSONObject query) {
        JSONArray result = new JSONArray();
        for (JSONObject engineer : mine(call, "netdotEngineers")) {
            JSONObject dto = new JSONObject(true);
            dto.put("engineerNo", engineer.getString("engineerNo"));
            dto.put("engineerName", engineer.getString("engineerName"));
            dto.put("mobile", engineer.getString("mobile"));
            if (query != null) {
                int expected = 0;
                int reserved = 0;
                for (JSONObject bill : mine(call, BILLS)) {
                    if (tab(bill) == PENDING_FEEDBACK
                            && engineer.getString("engineerNo").equals(bill.getString("firstEngineerNo"))) {
                        expected += same(bill.getString("expectDate"), query.getString("expectDate")) ? 1 : 0;
                        reserved += same(bill.getString("reservationDate"), query.getString("reserveDate")) ? 1 : 0;
                    }
                }
                dto.put("expectDateBillCount", expected);
                dto.put("reserveDateBillCount", reserved);
            }
            result.add(dto);
        }
        return Reply.ok(result);
    }

    private Reply dictionary(Call call, String type) {
        JSONArray result = new JSONArray();
        for (Object item : call.store().list("netdotDictionaries")) {
            JSONObject entry = (JSONObject) item;
            if (type.equals(entry.getString("type"))) {
                JSONObject dto = new JSONObject(true);
                dto.put("dicCode", entry.getString("dicCode"));
                dto.put("dicDesc", entry.getString("dicDesc"));
                result.add(dto);
            }
        }
        return Reply.ok(result);
    }

    /**
     * Needs a bound phone; records the call (bound phone to the customer's mobile) and answers the
     * relay number to dial, enciphered.
     */
    private Reply callCustomer(Call call) throws Exception {
        JSONObject bill = bill(call, call.params().getJSONObject(1));
        if (bill == null) {
            return Reply.error(404, "服务单不存在");
        }
        JSONObject setting = callSetting(call);
        if (text(setting.getString("usingPhone")).isEmpty()) {
            return Reply.error(400, "请先绑定本机号码");
        }
        JSONObject record = new JSONObject(true);
        record.put("pin", call.pin());
        record.put("billNo", bill.getString("billNo"));
        record.put("from", setting.getString("usingPhone"));
        record.put("to", bill.getString("customerMobile"));
        call.store().list("netdotCalls").add(record);
        return Reply.ok(encrypt(setting.getString("relayNumber")));
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject callSetting(Call call) {
        JSONObject setting = call.store().find("netdotCallSettings", "pin", call.pin());
        if (setting == null) {
            setting = new JSONObject(true);
            setting.put("pin", call.pin());
            setting.put("callSwitch", 0);
            call.store().list("netdotCallSettings").add(setting);
        }
        return setting;
    }

    private JSONObject engineer(Call call, String engineerNo) {
        for (JSONObject engineer : mine(call, "netdotEngineers")) {
            if (engineer.getString("engineerNo").equals(engineerNo)) {
                return engineer;
            }
        }
        return null;
    }

    /**
     * The point's bill that the request names (billNo and billType), or null.
     */
    private JSONObject bill(Call call, JSONObject request) {
        if (request == null) {
            return null;
        }
        for (JSONObject bill : mine(call, BILLS)) {
            if (text(request.getString("billNo")).equals(bill.getString("billNo"))
                    && request.getIntValue("billType") == bill.getIntValue("billType")) {
                return bill;
            }
        }
        return null;
    }

    /**
     * The point's bills of dto.billRequestDtoList, or null when there are none, or one is unknown
     * or does not allow the action.
     */
    private List<JSONObject> bills(Call call, JSONObject dto, String action) {
        JSONArray requests = dto == null ? null : dto.getJSONArray("billRequestDtoList");
        if (requests == null || requests.isEmpty()) {
            return null;
        }
        List<JSONObject> bills = new ArrayList<JSONObject>();
        for (int i = 0; i < requests.size(); i++) {
            JSONObject bill = bill(call, requests.getJSONObject(i));
            if (bill == null || !allows(bill, action)) {
                return null;
            }
            bills.add(bill);
        }
        return bills;
    }

    /** The records of the list whose netdot is the caller, bills with their relative dates filled in. */
    private static List<JSONObject> mine(Call call, String list) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (Object item : call.store().list(list)) {
            JSONObject record = (JSONObject) item;
            if (call.pin().equals(record.getString("netdot"))) {
                if (BILLS.equals(list)) {
                    fillDate(record, "expectDay", "expectDate", "");
                    fillDate(record, "reservationDay", "reservationDate", "");
                    fillDate(record, "distributeDay", "distributeTime", "");
                    fillDate(record, "finishDay", "finishTime", " 10:00:00");
                }
                mine.add(record);
            }
        }
        return mine;
    }

    private static void fillDate(JSONObject record, String offsetKey, String dateKey, String suffix) {
        if (record.get(offsetKey) != null && text(record.getString(dateKey)).isEmpty()) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, record.getIntValue(offsetKey));
            record.put(dateKey, new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + suffix);
        }
    }

    private static List<JSONObject> newestFirst(List<?> records, final String key) {
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (Object record : records) {
            sorted.add((JSONObject) record);
        }
        Collections.sort(sorted, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return text(b.getString(key)).compareTo(text(a.getString(key)));
            }
        });
        return sorted;
    }

    /**
     * The page the CommonPageDto (second argument) asks for; no page gives all.
     */
    private static JSONArray page(Call call, List<?> all) {
        JSONObject page = call.params().size() > 1 && call.params().get(1) instanceof JSONObject
                ? call.params().getJSONObject(1) : null;
        JSONArray result = new JSONArray();
        int size = page == null ? 0 : page.getIntValue("pageSize");
        int current = page == null ? 1 : Math.max(1, page.getIntValue("currentPage"));
        int from = size <= 0 ? 0 : (current - 1) * size;
        int to = size <= 0 ? all.size() : Math.min(all.size(), from + size);
        for (int i = from; i < to; i++) {
            result.add(all.get(i));
        }
        return result;
    }

    /**
     * The bill as the app reads it: without the stand-in's keys, mobile, address and the
     * engineers' phones enciphered, buttonDisabled the stored codes plus each action the bill's
     * state refuses.
     */
    private static JSONObject out(JSONObject bill) {
        JSONObject dto = new JSONObject(new LinkedHashMap<String, Object>(bill));
        for (String key : OWN_KEYS) {
            dto.remove(key);
        }
        for (String key : new String[]{"customerMobile", "customerAddress", "firstEngineerPhone", "secondEngineerPhone"}) {
            dto.put(key, encrypt(bill.getString(key)));
        }
        dto.put("isFinish", tab(bill) == COMPLETED ? 1 : 0);
        List<String> disabled = Store.disabledCodes(bill);
        for (String action : ACTIONS) {
            if (!allows(bill, action) && !disabled.contains(action)) {
                disabled.add(action);
            }
        }
        dto.put("buttonDisabled", String.join(",", disabled));
        return dto;
    }

    /**
     * The app's cipher for customer details: AES/CBC/PKCS5Padding under its key and IV, Base64.
     */
    static String encrypt(String plain) {
        if (plain == null || plain.isEmpty()) {
            return plain;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("WangMasterPhone1".getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec("WangMasterIv0001".getBytes(StandardCharsets.US_ASCII)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean same(String a, String b) {
        return a != null && !a.isEmpty() && a.equals(b);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }}
