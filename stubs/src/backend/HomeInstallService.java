/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The big-item home services (furniture and the like, the jdBigInstall services): the order
 * detail, confirming and changing the appointment, the result feedback, picking the goods up at
 * the depot and reporting exceptions.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance per service, the engineer being the call's pin:
 * <ul>
 * <li>APPOINTMENT (...jdBigInstall.IAppointmentAndFeedbackService): getServerOrderDetial (params:
 * imOrderId) the order's bill, exception and verification flags and its reservation (date, period
 * id); confirmAppointment (params1: billNo) books the customer; reConfirmAppointment (params1:
 * {serviceOrderNo, appointmentDate, timePeriodId, timePeriod, ...}) changes day and period;
 * commitFeedBackInfo (params1: {serviceOrderNo, orderId, feedbackType "complete",
 * "signNotInstall", "reject" or "cancel", verificationCode, reasonCode, ...}) closes the order
 * (complete, signNotInstall: with the customer's verification code when the order asks for one)
 * or sends it to review (reject, cancel: orderState 24). These orders are "serviceOrders" records
 * with billNo, billWay, verificationFlag, verificationCode and isException. An exception order
 * takes no action.</li>
 * <li>PICKUP (...jdBigInstall.IPuckUpGoodsService): getPuckGoodsList, the engineer's goods not
 * picked up yet, grouped by order; getPuckUpGoodsOrder (param {orderId, logisticsName}) those of
 * the orders whose id or carrier holds the text; getPuckGoodsOrderDetail (param: billNo);
 * pickUpGoods (param: billNo); batchPickUpGoods (param: [billNo]), all or none. Data:
 * "pickupOrders" (engineer, billNo, orderId, arrivalTime in epoch ms, logisticsName, logisticsNo, ladeAddr,
 * product and customer fields, isException, picked).</li>
 * <li>EXCEPTION (...jdBigInstall.IExceptionReportService): batchExceptionReport (params: {billNo:
 * "B1,B2", causeId, causeName, descriptionId, descriptionName, comment, pics}) marks the goods as
 * exceptions and keeps the report in "exceptionReports".</li>
 * </ul>
 */
public class HomeInstallService implements ServiceHandler {

    public static final String APPOINTMENT = "com.jd.las.im.appserver.service.jdBigInstall.IAppointmentAndFeedbackService";
    public static final String PICKUP = "com.jd.las.im.appserver.service.jdBigInstall.IPuckUpGoodsService";
    public static final String EXCEPTION = "com.jd.las.im.appserver.service.jdBigInstall.IExceptionReportService";

    static final String PICKUPS = "pickupOrders";

    private final String service;

    public HomeInstallService(String service) {
        this.service = service;
    }

    @Override
    public String service() {
        return service;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        if (APPOINTMENT.equals(service)) {
            if ("getServerOrderDetial".equals(method)) {
                return detail(call);
            } else if ("confirmAppointment".equals(method)) {
                return confirm(call);
            } else if ("reConfirmAppointment".equals(method)) {
                return rebook(call, OrderWorkService.object(call.field("params1")));
            } else if ("commitFeedBackInfo".equals(method)) {
                return feedback(call, OrderWorkService.object(call.field("params1")));
            }
        } else if (PICKUP.equals(service)) {
            if ("getPuckGoodsList".equals(method)) {
                return Reply.ok(groups(call, null));
            } else if ("getPuckUpGoodsOrder".equals(method)) {
                JSONObject param = OrderWorkService.object(call.field("param"));
                return Reply.ok(groups(call, param.getString("orderId")));
            } else if ("getPuckGoodsOrderDetail".equals(method)) {
                return goodsDetail(call, text(call.field("param")));
            } else if ("pickUpGoods".equals(method)) {
                List<String> bills = new ArrayList<String>();
                bills.add(text(call.field("param")));
                return pickUp(call, bills);
            } else if ("batchPickUpGoods".equals(method)) {
                String param = call.field("param");
                return pickUp(call, param == null ? new ArrayList<String>() : JSON.parseArray(param, String.class));
            }
        } else if (EXCEPTION.equals(service) && "batchExceptionReport".equals(method)) {
            return exceptionReport(call, OrderWorkService.object(call.field("params")));
        }
        return null;
    }

    /** A plain value sent as is or as a JSON string. */
    private static String text(String value) {
        return value == null ? null : value.replace("\"", "").trim();
    }

    private static JSONObject byBill(Call call, String billNo) {
        JSONObject order = call.store().find(OrderService.ORDERS, "billNo", billNo);
        return order != null && call.pin() != null && call.pin().equals(order.getString("engineer")) ? order : null;
    }

    /** Why no action may be taken on the order; null when it may. */
    private static Reply refusal(Call call, JSONObject order, String... stages) {
        Reply refusal = OrderWorkService.refusal(call, order, stages);
        if (refusal == null && "1".equals(order.getString("isException"))) {
            refusal = Reply.error(409, "异常单不能进行操作");
        }
        return refusal;
    }

    private Reply detail(Call call) {
        JSONObject order = OrderWorkService.own(call, text(call.field("params")));
        Reply refusal = OrderWorkService.refusal(call, order, OrderWorkService.STAGE_APPOINT,
                OrderWorkService.STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        JSONObject detail = new JSONObject(true);
        for (String key : new String[]{"billNo", "orderId", "isException", "verificationFlag"}) {
            detail.put(key, order.getString(key));
        }
        detail.put("reservationTime", order.getString("serviceDate"));
        int period = OrderService.periods(call.store()).indexOf(order.getString("serviceTime"));
        detail.put("reservationRanage", period < 0 ? null : String.valueOf(period + 1));
        return Reply.ok(detail);
    }

    private Reply confirm(Call call) {
        JSONObject order = byBill(call, text(call.field("params1")));
        Reply refusal = refusal(call, order, OrderWorkService.STAGE_APPOINT);
        if (refusal != null) {
            return refusal;
        }
        order.put("stage", OrderWorkService.STAGE_FEEDBACK);
        order.put("orderState", 21);
        return Reply.ok(true);
    }

    private Reply rebook(Call call, JSONObject param) {
        JSONObject order = byBill(call, param.getString("serviceOrderNo"));
        Reply refusal = refusal(call, order, OrderWorkService.STAGE_APPOINT, OrderWorkService.STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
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
        if (date.equals(order.getString("serviceDate")) && period.equals(order.getString("serviceTime"))) {
            return Reply.error(409, "改约时间不能相同");
        }
        order.put("serviceDate", date);
        order.put("serviceTime", period);
        order.put("changeReason", param.getString("changeAppointReasonContent"));
        return Reply.ok(true);
    }

    private Reply feedback(Call call, JSONObject param) {
        JSONObject order = byBill(call, param.getString("serviceOrderNo"));
        Reply refusal = refusal(call, order, OrderWorkService.STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        String type = param.getString("feedbackType");
        if ("complete".equals(type) || "signNotInstall".equals(type)) {
            if ("1".equals(order.getString("verificationFlag"))
                    && !String.valueOf(order.getString("verificationCode")).equals(param.getString("verificationCode"))) {
                return Reply.error(400, "客户验证码错误");
            }
            OrderWorkService.close(order, param);
        } else if ("reject".equals(type) || "cancel".equals(type)) {
            if (param.getString("reasonCode") == null || param.getString("reasonCode").isEmpty()) {
                return Reply.error(400, "请选择原因");
            }
            order.put("orderState", 24);
            order.put("cancelReason", param);
        } else {
            return Reply.error(400, "反馈类型无效");
        }
        return Reply.ok(true);
    }

    private static boolean mine(Call call, JSONObject goods) {
        return call.pin() != null && call.pin().equals(goods.getString("engineer"));
    }

    /** The engineer's goods still to pick up, by order, of the orders whose id or carrier holds text. */
    private static JSONArray groups(Call call, String text) {
        Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        for (Object item : call.store().list(PICKUPS)) {
            JSONObject goods = (JSONObject) item;
            if (!mine(call, goods) || goods.getBooleanValue("picked")) {
                continue;
            }
            String orderId = goods.getString("orderId");
            if (text != null && !text.isEmpty() && !orderId.contains(text)
                    && !String.valueOf(goods.getString("logisticsName")).contains(text)) {
                continue;
            }
            JSONObject group = groups.get(orderId);
            if (group == null) {
                group = new JSONObject(true);
                group.put("orderId", orderId);
                group.put("arrivalTime", goods.getString("arrivalTime"));
                group.put("logisticsName", goods.getString("logisticsName"));
                group.put("isException", "0");
                group.put("puckGoodsOrders", new JSONArray());
                groups.put(orderId, group);
            }
            JSONObject row = new JSONObject(true);
            row.put("billNo", goods.getString("billNo"));
            row.put("productName", goods.getString("productName"));
            row.put("isException", goods.getString("isException"));
            group.getJSONArray("puckGoodsOrders").add(row);
            group.put("orderCount", String.valueOf(group.getJSONArray("puckGoodsOrders").size()));
            if ("1".equals(goods.getString("isException"))) {
                group.put("isException", "1");
            }
        }
        return new JSONArray(new ArrayList<Object>(groups.values()));
    }

    private Reply goodsDetail(Call call, String billNo) {
        JSONObject goods = call.store().find(PICKUPS, "billNo", billNo);
        if (goods == null || !mine(call, goods)) {
            return Reply.error(404, "服务单不存在");
        }
        JSONObject detail = new JSONObject(new LinkedHashMap<String, Object>(goods));
        detail.remove("engineer");
        detail.remove("picked");
        return Reply.ok(detail);
    }

    private Reply pickUp(Call call, List<String> bills) {
        if (bills.isEmpty()) {
            return Reply.error(400, "请选择服务单");
        }
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (String billNo : bills) {
            JSONObject one = call.store().find(PICKUPS, "billNo", billNo);
            if (one == null || !mine(call, one)) {
                return Reply.error(404, "服务单" + billNo + "不存在");
            }
            if ("1".equals(one.getString("isException"))) {
                return Reply.error(409, "服务单号：" + billNo + "为异常单，不能进行提货操作");
            }
            if (one.getBooleanValue("picked")) {
                return Reply.error(409, "服务单号：" + billNo + "已提货");
            }
            goods.add(one);
        }
        for (JSONObject one : goods) {
            one.put("picked", true);
        }
        return Reply.ok(true);
    }

    private Reply exceptionReport(Call call, JSONObject params) {
        String bills = params.getString("billNo");
        if (bills == null || bills.isEmpty() || params.getString("causeId") == null
                || params.getString("descriptionId") == null) {
            return Reply.error(400, "缺少异常信息");
        }
        List<JSONObject> goods = new ArrayList<JSONObject>();
        for (String billNo : bills.split(",")) {
            JSONObject one = call.store().find(PICKUPS, "billNo", billNo.trim());
            if (one == null || !mine(call, one)) {
                return Reply.error(404, "服务单" + billNo + "不存在");
            }
            goods.add(one);
        }
        for (JSONObject one : goods) {
            one.put("isException", "1");
        }
        JSONObject report = new JSONObject(new LinkedHashMap<String, Object>(params));
        report.put("pin", call.pin());
        call.store().list("exceptionReports").add(report);
        return Reply.ok(null);
    }
}
