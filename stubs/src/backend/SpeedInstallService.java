/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The express-install (speed JD install) services: the orders open for grabbing near the engineer,
 * and grabbing one.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * com.jd.las.im.appserver.service.jisujingzhuang.CommonService (getCanGrabOrderList,
 * getOrderDetailCompatibleSatisfyPay: a service order's detail, code 0) and ...BasicService
 * (grabOrder, cancelGrabone, punchHome on the service orders): one instance per service, see COMMON
 * and BASIC. The engineer is the call's pin.
 * Data: "grabOrders" (imOrderId, productcategoryName, customerName, customerMobile,
 * customerAddress, lat, lng, serviceDate, serviceTime, deliveryStatus, deliveryTime, speedFlag,
 * orderOrderStatusName, orderModifyDate, and grabbedBy once an engineer has it).
 */
public class SpeedInstallService implements ServiceHandler {

    public static final String COMMON = "com.jd.las.im.appserver.service.jisujingzhuang.CommonService";
    public static final String BASIC = "com.jd.las.im.appserver.service.jisujingzhuang.BasicService";

    static final String ORDERS = "grabOrders";
    static final int DEFAULT_PAGE_SIZE = 10;
    private static final double EARTH_RADIUS_KM = 6371.0;

    private final String service;

    public SpeedInstallService(String service) {
        this.service = service;
    }

    @Override
    public String service() {
        return service;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        if (COMMON.equals(service) && "getCanGrabOrderList".equals(method)) {
            return canGrabOrders(call);
        } else if (BASIC.equals(service) && "grabOrder".equals(method)) {
            return grab(call);
        } else if (COMMON.equals(service) && "getOrderDetailCompatibleSatisfyPay".equals(method)) {
            JSONObject order = OrderWorkService.own(call, call.field("imOrderId"));
            Reply refusal = OrderWorkService.refusal(call, order, OrderWorkService.STAGE_APPOINT,
                    OrderWorkService.STAGE_FEEDBACK);
            return refusal != null ? refusal : Reply.of(0, "成功", OrderWorkService.detailOf(order));
        } else if (BASIC.equals(service) && "cancelGrabone".equals(method)) {
            return cancelGrab(call);
        } else if (BASIC.equals(service) && "punchHome".equals(method)) {
            return punch(call, OrderWorkService.object(call.field("param")));
        }
        return null;
    }

    /**
     * imOrderId: an order the engineer grabbed and may still give up (isCanCancel 1, not booked
     * yet) leaves his list and goes back to the grab pool.
     */
    private Reply cancelGrab(Call call) {
        JSONObject order = OrderWorkService.own(call, call.field("imOrderId"));
        Reply refusal = OrderWorkService.refusal(call, order, OrderWorkService.STAGE_APPOINT);
        if (refusal != null) {
            return refusal;
        }
        if (order.getIntValue("isCanCancel") != 1) {
            return Reply.error(409, "该订单不能取消抢单");
        }
        order.remove("engineer");
        JSONObject grabbed = call.store().find(ORDERS, "imOrderId", order.getString("imOrderId"));
        if (grabbed != null) {
            grabbed.remove("grabbedBy");
        }
        return Reply.ok(true);
    }

    /**
     * param = {imOrderId, lat, lng, gisType}: the engineer is at the customer's, once per order at
     * the feedback stage.
     */
    private Reply punch(Call call, JSONObject param) {
        JSONObject order = OrderWorkService.own(call, param.getString("imOrderId"));
        Reply refusal = OrderWorkService.refusal(call, order, OrderWorkService.STAGE_FEEDBACK);
        if (refusal != null) {
            return refusal;
        }
        if (Double.isNaN(number(param.getString("lat"))) || Double.isNaN(number(param.getString("lng")))) {
            return Reply.error(400, "缺少位置");
        }
        if (order.getIntValue("isPunch") == 1) {
            return Reply.error(409, "已打卡");
        }
        JSONObject punch = new JSONObject(true);
        punch.put("lat", param.getString("lat"));
        punch.put("lng", param.getString("lng"));
        punch.put("time", System.currentTimeMillis());
        order.put("isPunch", 1);
        order.put("punch", punch);
        return Reply.ok(true);
    }

    /**
     * params = {pageNum: page size, currentPage: from 1, lat, lng}: the orders nobody has grabbed,
     * nearest first, with their distance from the engineer ("2.3公里"); the page asked for.
     */
    private Reply canGrabOrders(Call call) {
        if (call.pin() == null) {
            return Reply.error(401, "未登录");
        }
        String text = call.field("params");
        JSONObject params = text == null ? new JSONObject() : JSON.parseObject(text);
        final double lat = number(params.getString("lat"));
        final double lng = number(params.getString("lng"));
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return Reply.error(400, "缺少位置");
        }
        int size = params.getIntValue("pageNum") > 0 ? params.getIntValue("pageNum") : DEFAULT_PAGE_SIZE;
        int page = Math.max(1, params.getIntValue("currentPage"));

        List<JSONObject> open = new ArrayList<JSONObject>();
        for (Object item : call.store().list(ORDERS)) {
            JSONObject order = (JSONObject) item;
            if (order.getString("grabbedBy") == null) {
                open.add(order);
            }
        }
        Collections.sort(open, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
            }
        });
        JSONArray result = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(open.size(), page * size); i++) {
            JSONObject order = open.get(i);
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"imOrderId", "productcategoryName", "customerAddress", "serviceDate",
                    "serviceTime", "deliveryStatus", "deliveryTime", "speedFlag"}) {
                row.put(key, order.get(key));
            }
            row.put("customerDistance", String.format(Locale.ROOT, "%.1f公里", distance(lat, lng, order)));
            result.add(row);
        }
        return Reply.ok(result);
    }

    /**
     * imOrderId: gives the order to the calling engineer unless someone has it already; it joins
     * his service orders to book.
     */
    private Reply grab(Call call) {
        String pin = call.pin();
        if (pin == null) {
            return Reply.error(401, "未登录");
        }
        JSONObject order = call.store().find(ORDERS, "imOrderId", call.field("imOrderId"));
        if (order == null) {
            return Reply.error(404, "订单不存在");
        }
        if (order.getString("grabbedBy") != null) {
            return Reply.error(409, "该订单已被抢");
        }
        order.put("grabbedBy", pin);
        JSONObject mine = call.store().find(OrderService.ORDERS, "imOrderId", order.getString("imOrderId"));
        if (mine == null) {
            mine = new JSONObject(true);
            mine.put("kind", "install");
            mine.put("imOrderId", order.getString("imOrderId"));
            mine.put("orderType", "1");
            mine.put("opType", "1");
            mine.put("isFast", 1);
            for (String key : new String[]{"customerName", "customerMobile", "customerAddress", "productcategoryName",
                    "serviceDate", "serviceTime", "deliveryStatus", "deliveryTime", "orderOrderStatusName",
                    "orderModifyDate"}) {
                mine.put(key, order.get(key));
            }
            mine.put("clientLatitude", order.getString("lat"));
            mine.put("clientLongitude", order.getString("lng"));
            call.store().list(OrderService.ORDERS).add(mine);
        }
        // the grabbed order is the engineer's to book, and his to give up until he has booked it
        mine.put("engineer", pin);
        mine.put("stage", OrderWorkService.STAGE_APPOINT);
        mine.put("orderState", 11);
        mine.put("isCanCancel", 1);
        return Reply.ok(true);
    }

    private static double number(String text) {
        try {
            return text == null ? Double.NaN : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in km from the engineer to the order's customer. */
    static double distance(double lat, double lng, JSONObject order) {
        double lat2 = Math.toRadians(order.getDoubleValue("lat"));
        double lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(order.getDoubleValue("lng") - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
