/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The work on one of the engineer's service orders: its detail, booking and rebooking the
 * customer, handing it back or cancelling it, the service code, and the result feedback of
 * install, after-sale and cleaning orders.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One instance per service (DETAIL, RESERVE, BUSINESS, FEEDBACK, INSTALL_FEEDBACK, SERVER_CODE),
 * all working on the "serviceOrders" records of OrderService. The engineer is the call's pin and
 * may only touch his own orders.
 * <ul>
 * <li>...common.CommonService getOrderDetail (imOrderId), getOrderDetail4Clean (imOrderId,
 * cleanType) and getInstallOrderDetailCompatibleSatisfyPay (imOrderId, answered with code 0).</li>
 * <li>...app.ReserveService commitReserveTime[4Clean] (imOrderId): the customer is booked, the
 * order goes to the feedback stage; commitChangeReserveTime[4Clean] (param: imOrderId,
 * appointmentDate, timePeriodId, timePeriod, changeAppointReasonId, ...): a new day and period.</li>
 * <li>...common.BusinessService commitChangeSender[4Clean] (Param: imOrderId, engineerState "13"
 * at the appointment stage or "23" at the feedback stage, changeReasonName) and
 * cancelService[4Clean] (param: imOrderId, engineerState "14" or "24", cancelReasonID, ...): the
 * order waits for review with orderState set to engineerState.</li>
 * <li>...app.FeedbackService commitFeedback4Repair (t: RepairFeedbackInfo), commitFeedback4Clean
 * (param), feadbackDeliveriedResult (param: orderno, orderId, deliveriedResult "100" delivered
 * but not received, "200" late) and getLiveFeedBackResult (param: orderno, feedbackLatitude,
 * feedbackLongitude: "true" within LIVE_RANGE_KM of the customer, "false" farther).</li>
 * <li>...app.CommonFeedBackService commitFeedback4Install (param: InstallFeedbackDto).</li>
 * <li>...app.ServerCodeJsfService recreateServerCode (param: imOrderId): a new service code, at
 * most once a minute.</li>
 * </ul>
 * A feedback closes the order (stage "done") and is kept in its "feedback". A service code sent
 * with a feedback must be the order's.
 */
public class OrderWorkService implements ServiceHandler {

    public static final String DETAIL = "com.jd.las.im.appserver.service.common.CommonService";
    public static final String RESERVE = "com.jd.las.im.appserver.service.app.ReserveService";
    public static final String BUSINESS = "com.jd.las.im.appserver.service.common.BusinessService";
    public static final String FEEDBACK = "com.jd.las.im.appserver.service.app.FeedbackService";
    public static final String INSTALL_FEEDBACK = "com.jd.las.im.appserver.service.app.CommonFeedBackService";
    public static final String SERVER_CODE = "com.jd.las.im.appserver.service.app.ServerCodeJsfService";

    static final String STAGE_APPOINT = "1";
    static final String STAGE_FEEDBACK = "2";
    static final String STAGE_DONE = "done";
    /** How near the customer (km) a feedback counts as given at the home. */
    static final double LIVE_RANGE_KM = 1.0;
    static final long CODE_INTERVAL_MS = 60 * 1000L;
    /** Order states of an order waiting for a review (handed back, cancelled). */
    private static final int[] IN_REVIEW = {13, 14, 23, 24, 25};
    /** The stand-in's own keys, not part of an order as the app sees it. */
    static final String[] OWN_KEYS = {"engineer", "kind", "stage", "charges", "latestHomeBefore",
            "feedback", "codeSentAt", "changeReason", "cancelReason", "punch", "verificationCode"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String service;

    public OrderWorkService(String service) {
        this.service = service;
    }

    @Override
    public String service() {
        return service;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        if (DETAIL.equals(service)) {
            if ("getOrderDetail".equals(method)) {
                return detail(call, false);
            } else if ("getOrderDetail4Clean".equals(method)) {
                return cleanDetail(call);
            } else if ("getInstallOrderDetailCompatibleSatisfyPay".equals(method)) {
                return detail(call, true);
            }
        } else if (RESERVE.equals(service)) {
            if ("commitReserveTime".equals(method) || "commitReserveTime4Clean".equals(method)) {
                return reserve(call);
            } else if ("commitChangeReserveTime".equals(method) || "commitChangeReserveTime4Clean".equals(method)) {
                return changeReserve(call, object(call.field("param")));
            }
        } else if (BUSINESS.equals(service)) {
            if ("commitChangeSender".equals(method) || "commitChangeSender4Clean".equals(method)) {
                return handBack(call, object(call.field("Param")));
            } else if ("cancelService".equals(method) || "cancelService4Clean".equals(method)) {
                return cancel(call, object(call.field("param")));
            }
        } else if (FEEDBACK.equals(service)) {
            if ("commitFeedback4Repair".equals(method)) {
                return repairFeedback(call, object(call.field("t")));
            } else if ("commitFeedback4Clean".equals(method)) {
                return cleanFeedback(call, object(call.field("param")));
            } else if ("feadbackDeliveriedResult".equals(method)) {
                return deliveryComplaint(call, object(call.field("param")));
            } else if ("getLiveFeedBackResult".equals(method)) {
                return liveCheck(call, object(call.field("param")));
            }
        } else if (INSTALL_FEEDBACK.equals(service) && "commitFeedback4Install".equals(method)) {
            return installFeedback(call, object(call.field("param")));
        } else if (SERVER_CODE.equals(service) && "recreateServerCode".equals(method)) {
            return newServerCode(call);
        }
        return null;
    }

    // ---- shared with SpeedInstallService ----

    /** The JSON object a field holds, or an empty one. */
    static JSONObject object(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JSONObject();
        }
        Object parsed = JSON.parse(text);
        return parsed instanceof JSONObject ? (JSONObject) parsed : new JSONObject();
    }

    /** The calling engineer's order, or null. */
    static JSONObject own(Call call, String imOrderId) {
        JSONObject order = call.store().find(OrderService.ORDERS, "imOrderId", imOrderId);
        return order != null && call.pin() != null && call.pin().equals(order.getString("engineer")) ? order : null;
    }

    /** Why the calling engineer can't work on the order; null when he can. */
    static Reply refusal(Call call, JSONObject order, String... stages) {
        if (call.pin() == null) {
            return Reply.error(401, "未登录");
        }
        if (order == null) {
            return Reply.error(404, "订单不存在");
        }
        for (String stage : stages) {
            if (stage.equals(order.getString("stage"))) {
                return null;
            }
        }
        return Reply.error(409, STAGE_DONE.equals(order.getString("stage")) ? "订单已完成" : "订单当前状态不能进行该操作");
    }

    static boolean inReview(JSONObject order) {
        int state = order.getIntValue("orderState");
        for (int review : IN_REVIEW) {
            if (state == review) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order as its detail: the stored fields without the stand-in's own, with the category
     * under its detail name, the distance from the delivery to the customer, the charges and their
     * total, and the seconds left to reach the customer.
     */
    static JSONObject detailOf(JSONObject order) {
        JSONObject detail = new JSONObject(new LinkedHashMap<String, Object>(order));
        for (String key : OWN_KEYS) {
            detail.remove(key);
        }
        detail.put("productCategoryName", order.getString("productcategoryName"));
        double distance = distanceKm(order.getString("delieveredLatitude"), order.getString("delieveredLongitude"),
                order.getString("clientLatitude"), order.getString("clientLongitude"));
        if (!Double.isNaN(distance)) {
            detail.put("distanceToClient", String.format(Locale.ROOT, "%.1f", distance));
        }
        JSONArray charges = order.getJSONArray("charges");
        if (charges != null) {
            BigDecimal total = BigDecimal.ZERO;
            for (Object item : charges) {
                JSONObject charge = (JSONObject) item;
                String number = charge.getString("number");
                total = total.add(charge.getBigDecimal("value").multiply(
                        new BigDecimal(number == null || number.isEmpty() ? "1" : number)));
            }
            detail.put("imBaseSatisfyPayRuleResultDtos", charges);
            detail.put("totalCost", total.stripTrailingZeros().toPlainString());
        }
        String before = order.getString("latestHomeBefore");
        if (before != null) {
            detail.put("latestHomeTime", Math.max(0, (time(before) - System.currentTimeMillis()) / 1000));
        }
        return detail;
    }

    /** "yyyy-MM-dd HH:mm:ss" in Beijing time, as ms. */
    static long time(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time " + text, e);
        }
    }

    /** Great-circle distance in km between two points given as text; NaN when one is missing. */
    static double distanceKm(String lat1, String lng1, String lat2, String lng2) {
        try {
            JSONObject to = new JSONObject();
            to.put("lat", Double.parseDouble(lat2));
            to.put("lng", Double.parseDouble(lng2));
            return SpeedInstallService.distance(Double.parseDouble(lat1), Double.parseDouble(lng1), to);
        } catch (NullPointerException | NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Checks a service code sent with a feedback: empty, or the order's. */
    static Reply wrongCode(JSONObject order, String code) {
        if (code != null && !code.trim().isEmpty() && !code.trim().equals(order.getString("serverCode"))) {
            return Reply.error(400, "核销码错误");
        }
        return null;
    }

    /** Closes the order with its feedback. */
    static void close(JSONObject order, JSONObject feedback) {
        order.put("stage", STAGE_DONE);
        order.put("orderState", 30);
        order.put("feedback", feedback);
    }

    // ---- the calls ----

    private Reply detail(Call call, boolean codeZero) {
        JSONObject order = own(call, call.field("imOrderId"));
        Reply refusal = refusal(call, order, STAGE_APPOINT, STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        return codeZero ? Reply.of(0, "成功", detailOf(order)) : Reply.ok(detailOf(order));
    }

    private static boolean isClean(JSONObject order) {
        return "21".equals(order.getString("orderType")) || "22".equals(order.getString("orderType"));
    }

    private Reply cleanDetail(Call call) {
        JSONObject order = own(call, call.field("imOrderId"));
        Reply refusal = refusal(call, order, STAGE_APPOINT, STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        String cleanType = order.getString("orderType").substring(1);
        if (!isClean(order) || !cleanType.equals(call.field("cleanType"))) {
            return Reply.error(400, "不是该类型的净洗订单");
        }
        JSONObject detail = new JSONObject(true);
        detail.put("cleanType", cleanType);
        for (String key : new String[]{"customerName", "customerMobile", "customerAddress", "amount", "serviceDate",
                "serviceTime", "productList"}) {
            detail.put(key, order.get(key));
        }
        detail.put("productCategoryName", order.getString("productcategoryName"));
        return Reply.ok(detail);
    }

    private Reply reserve(Call call) {
        JSONObject order = own(call, call.field("imOrderId"));
        Reply refusal = refusal(call, order, STAGE_APPOINT);
        if (refusal != null) {
            return refusal;
        }
        if (inReview(order)) {
            return Reply.error(409, "订单审核中，不能预约");
        }
        if (call.method().endsWith("4Clean") != isClean(order)) {
            return Reply.error(400, "订单类型不符");
        }
        order.put("stage", STAGE_FEEDBACK);
        order.put("orderState", 21);
        JSONObject result = new JSONObject(true);
        result.put("imOrderId", order.getString("imOrderId"));
        result.put("serviceDate", order.getString("serviceDate"));
        result.put("serviceTime", order.getString("serviceTime"));
        return Reply.ok(result);
    }

    private Reply changeReserve(Call call, JSONObject param) {
        JSONObject order = own(call, param.getString("imOrderId"));
        Reply refusal = refusal(call, order, STAGE_APPOINT, STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        if (inReview(order)) {
            return Reply.error(409, "订单审核中，不能改约");
        }
        String date = param.getString("appointmentDate");
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return Reply.error(400, "预约日期格式错误");
        }
        List<String> periods = OrderService.periods(call.store());
        String period = param.getString("timePeriod");
        int index = periods.indexOf(period);
        if (index < 0 || !String.valueOf(index + 1).equals(param.getString("timePeriodId"))) {
            return Reply.error(400, "时间段无效");
        }
        if (param.getString("changeAppointReasonId") == null || param.getString("changeAppointReasonId").isEmpty()) {
            return Reply.error(400, "请选择另约原因");
        }
        if (date.equals(order.getString("serviceDate")) && period.equals(order.getString("serviceTime"))) {
            return Reply.error(409, "改约时间不能相同");
        }
        order.put("serviceDate", date);
        order.put("serviceTime", period);
        JSONObject reason = new JSONObject(true);
        reason.put("id", param.getString("changeAppointReasonId"));
        reason.put("content", param.getString("changeAppointReasonContent"));
        reason.put("memo", param.getString("changeAppointReasonContentMemo"));
        order.put("changeReason", reason);
        return Reply.ok(true);
    }

    /**
     * The state asked for must be that of the order's stage: "13"/"14" at the appointment stage,
     * "23"/"24" at the feedback stage.
     */
    private static boolean stateFitsStage(JSONObject order, String state, String atAppointment, String atFeedback) {
        return STAGE_APPOINT.equals(order.getString("stage")) ? atAppointment.equals(state) : atFeedback.equals(state);
    }

    private Reply handBack(Call call, JSONObject param) {
        JSONObject order = own(call, param.getString("imOrderId"));
        Reply refusal = refusal(call, order, STAGE_APPOINT, STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        if (inReview(order)) {
            return Reply.error(409, "订单审核中");
        }
        String state = param.getString("engineerState");
        if (!stateFitsStage(order, state, "13", "23")) {
            return Reply.error(400, "工程师状态错误");
        }
        if (param.getString("changeReasonName") == null || param.getString("changeReasonName").isEmpty()) {
            return Reply.error(400, "请选择改派原因");
        }
        order.put("orderState", Integer.parseInt(state));
        order.put("changeReason", param.getString("changeReasonName"));
        return Reply.ok(true);
    }

    private Reply cancel(Call call, JSONObject param) {
        JSONObject order = own(call, param.getString("imOrderId"));
        Reply refusal = refusal(call, order, STAGE_APPOINT, STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        if (inReview(order)) {
            return Reply.error(409, "订单审核中");
        }
        String state = param.getString("engineerState");
        if (!stateFitsStage(order, state, "14", "24")) {
            return Reply.error(400, "工程师状态错误");
        }
        if (param.getString("cancelReasonID") == null || param.getString("cancelReasonID").isEmpty()) {
            return Reply.error(400, "请选择取消原因");
        }
        order.put("orderState", Integer.parseInt(state));
        JSONObject reason = new JSONObject(true);
        reason.put("id", param.getString("cancelReasonID"));
        reason.put("reason", param.getString("cancelReason"));
        reason.put("comment", param.getString("cancelReasonComm"));
        order.put("cancelReason", reason);
        return Reply.ok(true);
    }

    private Reply repairFeedback(Call call, JSONObject info) {
        JSONObject order = own(call, info.getString("imOrderId"));
        Reply refusal = refusal(call, order, STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        for (String key : new String[]{"serviceFiledIds", "reasonId", "repairMeasureId", "resultId"}) {
            if (info.getString(key) == null || info.getString(key).isEmpty()) {
                return Reply.error(400, "缺少" + key);
            }
        }
        Reply wrong = wrongCode(order, info.getString("serverCode"));
        if (wrong != null) {
            return wrong;
        }
        close(order, info);
        return Reply.ok(true);
    }

    private Reply cleanFeedback(Call call, JSONObject param) {
        JSONObject order = own(call, param.getString("imOrderId"));
        Reply refusal = refusal(call, order, STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        if (!isClean(order) || !order.getString("orderType").substring(1).equals(param.getString("cleanType"))) {
            return Reply.error(400, "不是该类型的净洗订单");
        }
        try {
            if (new BigDecimal(param.getString("paidAmount")).signum() < 0) {
                return Reply.error(400, "实收金额无效");
            }
        } catch (NullPointerException | NumberFormatException e) {
            return Reply.error(400, "实收金额无效");
        }
        if ("2".equals(param.getString("cleanType"))
                && (param.getString("imOrderArray") == null || param.getString("imOrderArray").isEmpty())) {
            return Reply.error(400, "请勾选已服务商品");
        }
        close(order, param);
        return Reply.ok(true);
    }

    private Reply deliveryComplaint(Call call, JSONObject param) {
        JSONObject order = own(call, param.getString("orderno"));
        Reply refusal = refusal(call, order, STAGE_APPOINT, STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        boolean delivered = "7".equals(order.getString("orderOrderStatus"));
        String result = param.getString("deliveriedResult");
        if (!(delivered ? "100" : "200").equals(result)) {
            return Reply.error(400, delivered ? "订单已妥投，只能反馈妥投未收货" : "订单配送中，只能反馈配送超时");
        }
        for (Object item : call.store().list("deliveryComplaints")) {
            JSONObject complaint = (JSONObject) item;
            if (order.getString("imOrderId").equals(complaint.getString("orderno"))
                    && result.equals(complaint.getString("deliveriedResult"))) {
                return Reply.error(409, "已反馈过该配送异常");
            }
        }
        JSONObject complaint = new JSONObject(true);
        complaint.put("orderno", order.getString("imOrderId"));
        complaint.put("orderId", order.getString("orderId"));
        complaint.put("deliveriedResult", result);
        complaint.put("pin", call.pin());
        call.store().list("deliveryComplaints").add(complaint);
        return Reply.ok(true);
    }

    private Reply liveCheck(Call call, JSONObject param) {
        JSONObject order = own(call, param.getString("orderno"));
        Reply refusal = refusal(call, order, STAGE_APPOINT, STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        double distance = distanceKm(param.getString("feedbackLatitude"), param.getString("feedbackLongitude"),
                order.getString("clientLatitude"), order.getString("clientLongitude"));
        return Reply.ok(Double.isNaN(distance) ? "unknown" : String.valueOf(distance <= LIVE_RANGE_KM));
    }

    private Reply installFeedback(Call call, JSONObject dto) {
        JSONObject order = own(call, dto.getString("orderno"));
        Reply refusal = refusal(call, order, STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        Reply wrong = wrongCode(order, dto.getString("serverCode"));
        if (wrong != null) {
            return wrong;
        }
        if (dto.getString("insideCode") != null && !dto.getString("insideCode").isEmpty()
                && dto.getString("insideCode").equals(dto.getString("outsideCode"))) {
            return Reply.error(400, "内外机条码不能相同");
        }
        close(order, dto);
        return Reply.ok(true);
    }

    private Reply newServerCode(Call call) {
        String id = call.field("param");
        JSONObject order = own(call, id == null ? null : id.replace("\"", "").trim());
        Reply refusal = refusal(call, order, STAGE_APPOINT, STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        long now = System.currentTimeMillis();
        if (now - order.getLongValue("codeSentAt") < CODE_INTERVAL_MS) {
            return Reply.error(429, "请一分钟后再发送");
        }
        order.put("serverCode", String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000)));
        order.put("codeSentAt", now);
        return Reply.ok(true);
    }
}
