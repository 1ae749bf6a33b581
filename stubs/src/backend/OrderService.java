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
 * ...me.IMOrderCountService (getOrderCountByTimeSection4OpenSevV3 and getOrderCountByTimeSection:
 * field appointmentDate): the day's periods, every distinct serviceTime of the stored orders in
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
                || "getOrderCountByTimeSection".equals(method))) {
            return timeSections(call, call.field("appointmentDate"));
        }
        return null;
    }

    /**
     * The engineer's orders of one kind at one stage, in stored order, without the stand-in's own
     * keys (engineer, kind, stage).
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
                dto.remove("engineer");
                dto.remove("kind");
                dto.remove("stage");
                result.add(dto);
            }
        }
        return Reply.ok(result);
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
        java.util.TreeMap<String, Integer> counts = new java.util.TreeMap<String, Integer>();
        for (Object item : call.store().list(ORDERS)) {
            JSONObject order = (JSONObject) item;
            String period = order.getString("serviceTime");
            if (period == null || period.isEmpty()) {
                continue;
            }
            int booked = counts.containsKey(period) ? counts.get(period) : 0;
            if (pin.equals(order.getString("engineer")) && date.equals(order.getString("serviceDate"))) {
                booked++;
            }
            counts.put(period, booked);
        }
        JSONArray result = new JSONArray();
        int id = 1;
        for (java.util.Map.Entry<String, Integer> entry : counts.entrySet()) {
            JSONObject section = new JSONObject(true);
            section.put("appointmentPeriod", entry.getKey());
            section.put("appointmentPeriodId", String.valueOf(id++));
            section.put("receiptCount", entry.getValue());
            result.add(section);
        }
        return Reply.ok(result);
    }
}
