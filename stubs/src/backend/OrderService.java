/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The engineer's service orders: the install orders (appointment and feedback list service) and
 * the after-sale repair orders (common service), each either waiting for an appointment or for
 * the result feedback.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;

/**
 * ...jdBigInstall.IAppointmentAndFeedbackService (getAppointmentAndFeedbackList: fields type, the
 * caller's identity, "1" the engineer; state) and ...service.common.CommonService
 * (getRepairOrders4OpenSevV3: field State); one instance per service, see APPOINTMENT and COMMON.
 * state/State "1": waiting for an appointment, "2": waiting for the feedback. The engineer is the
 * call's pin.
 * ...me.IMOrderCountService (getOrderCountByTimeSection4OpenSevV3, getOrderCountByTimeSection and
 * getOrderCountByTimeSectionJdInstall: field appointmentDate): the day's periods, every distinct serviceTime of the stored orders in
 * order (ids "1", "2", ... in that order), each with how many of the engineer's orders are booked
 * in it that day; see COUNT.
 * Data: "serviceOrders" (engineer: pin, kind: "install" or "repair", stage: "1" or "2", and the
 * order's own fields as the app reads them: orderId, imOrderId, orderType, orderState, isFast,
 * customerName, customerMobile, customerPhone, customerAddress, serviceDate, serviceTime, ...).
 */
public class OrderService implements ServiceHandler {

    public static final String APPOINTMENT = "com.jd.las.im.appserver.service.jdBigInstall.IAppointmentAndFeedbackService";
    public static final String COMMON = "com.jd.las.im.appserver.service.common.CommonService";
    public static final String COUNT = "com.jd.las.im.appserver.service.me.IMOrderCountService";

    static final String ORDERS = "serviceOrders";
    static final String IDENTITY_ENGINEER = "1";

    private final String service;

    public OrderService(String service) {
        this.service = service;
    }

    @Override
    public String service() {
        return service;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        if (APPOINTMENT.equals(service) && "getAppointmentAndFeedbackList".equals(method)) {
            if (!IDENTITY_ENGINEER.equals(call.field("type"))) {
                return Reply.error(400, "不支持的身份类型");
            }
            return orders(call, "install", call.field("state"));
        } else if (COMMON.equals(service) && "getRepairOrders4OpenSevV3".equals(method)) {
            return orders(call, "repair", call.field("State"));
        } else if (COUNT.equals(service) && ("getOrderCountByTimeSection4OpenSevV3".equals(method)
                || "getOrderCountByTimeSection".equals(method) || "getOrderCountByTimeSectionJdInstall".equals(method))) {
            return timeSections(call, call.field("appointmentDate"));
        }
        return null;
    }

    /**
     * The engineer's orders of one kind at one stage, in stored order, without the stand-in's own
     * keys (engineer, kind, stage, ...: OrderWorkService.OWN_KEYS).
     */
    private Reply orders(Call call, String kind, String stage) {
        String pin = call.pin();
        if (pin == null) {
            return Reply.error(401, "未登录");
        }
        if (!"1".equals(stage) && !"2".equals(stage)) {
            return Reply.error(400, "状态参数错误");
        }
        JSONArray result = new JSONArray();
        for (Object item : call.store().list(ORDERS)) {
            JSONObject order = (JSONObject) item;
            if (pin.equals(order.getString("engineer")) && kind.equals(order.getString("kind"))
                    && stage.equals(order.getString("stage"))) {
                JSONObject dto = new JSONObject(new LinkedHashMap<String, Object>(order));
                for (String key : OrderWorkService.OWN_KEYS) {
                    dto.remove(key);
                }
                result.add(dto);
            }
        }
        return Reply.ok(result);
    }

    /**
     * Every period any stored order uses, sorted; a period's id is its place in this list from 1.
     */
    static java.util.List<String> periods(Store store) {
        java.util.TreeSet<String> periods = new java.util.TreeSet<String>();
        for (Object item : store.list(ORDERS)) {
            String period = ((JSONObject) item).getString("serviceTime");
            if (period != null && !period.isEmpty()) {
                periods.add(period);
            }
        }
        return new java.util.ArrayList<String>(periods);
    }

    /**
     * Every period any stored order uses, sorted, with the engineer's orders booked in it on date.
     */
    private Reply timeSections(Call call, String date) {
        String pin = call.pin();
        if (pin == null) {
            return Reply.error(401, "未登录");
        }
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return Reply.error(400, "预约日期格式错误");
        }
        java.util.List<String> periods = periods(call.store());
        int[] counts = new int[periods.size()];
        for (Object item : call.store().list(ORDERS)) {
            JSONObject order = (JSONObject) item;
            int at = periods.indexOf(order.getString("serviceTime"));
            if (at >= 0 && pin.equals(order.getString("engineer")) && date.equals(order.getString("serviceDate"))
                    && !OrderWorkService.STAGE_DONE.equals(order.getString("stage"))) {
                counts[at]++;
            }
        }
        JSONArray result = new JSONArray();
        for (int i = 0; i < periods.size(); i++) {
            JSONObject section = new JSONObject(true);
            section.put("appointmentPeriod", periods.get(i));
            section.put("appointmentPeriodId", String.valueOf(i + 1));
            section.put("receiptCount", counts[i]);
            result.add(section);
        }
        return Reply.ok(result);
    }
}
