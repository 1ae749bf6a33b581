/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * Paying for an express install at the door (satisfaction pay): the gateway's session keys that
 * sign the pay request, the app configuration holding the pay page whitelist, the pay order made
 * from an install feedback, the cash desk the customer pays at (payments stay unpaid until a test
 * marks them paid in the store), and the pay result.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * One instance per service:
 * <ul>
 * <li>SESSION getSessionKeyUrls (param [uid, uuid, count]): a new session key for the caller,
 * answered with the account path that hands it out; getGateWayKeyAndUrl (GET
 * /account/GatewaySessionManagementRpcService/getGateWayKeyAndUrl?id=..., that path): the key,
 * its path, and the path of a next key.</li>
 * <li>CONF getConfList (param {confKey, ...}): the "appConfs" entries of that key.</li>
 * <li>PAY (...jisujingzhuang.CommonService) getSatisfyPayUrl (param [InstallFeedbackDto, version,
 * device id, device name], sign = MD5 of param and the session key, sessionKeyUrl): with no actual
 * cost the feedback closes the order at once (status "3"); otherwise a pay order is made, or the
 * unpaid one of the order reused (status "1"), with the cash desk address and the pay order.
 * getPayResultByOrderno (imOrderId): code "0" once paid, then the order is closed with the
 * feedback; "1" while unpaid; "2" with no pay order.</li>
 * <li>CASH_DESK pay (/cashdesk/CashDesk/pay?tradeNum=..., the address the QR code holds and the
 * engineer's pay page posts to; the one cash desk of this service and of FinishService's
 * satisfied pay): the pay order or payment of that trade, its amount and whether it is paid.
 * No request pays: like any billing stand-in it leaves a payment unpaid, and only a test's own
 * call marks it paid in the store ("paid" true).</li>
 * </ul>
 * The calls answer code 0 on success, as the pay screens read it. Data: "sessionKeys" (id, key,
 * pin), "appConfs" (confKey, confValue), "payOrders" (tradeNum, imOrderId, amount, paid,
 * feedback).
 */
public class SatisfyPayService implements ServiceHandler {

    public static final String SESSION = "com.jd.mrd.delivery.rpc.sdk.gateway.service.GatewaySessionManagementRpcService";
    public static final String CONF = "com.jd.mrd.delivery.rpc.sdk.appConf.service.AppConfService";
    public static final String PAY = "com.jd.las.im.appserver.service.jisujingzhuang.CommonService";
    public static final String CASH_DESK = "cashdesk.CashDesk";

    static final String KEY_PATH = "GatewaySessionManagementRpcService/getGateWayKeyAndUrl?id=";
    static final String CASH_DESK_PATH = "/cashdesk/CashDesk/pay?tradeNum=";

    private final String service;

    public SatisfyPayService(String service) {
        this.service = service;
    }

    @Override
    public String service() {
        return service;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        if (SESSION.equals(service) && "getSessionKeyUrls".equals(method)) {
            return sessionKeyUrl(call);
        } else if (SESSION.equals(service) && "getGateWayKeyAndUrl".equals(method)) {
            return sessionKey(call);
        } else if (CONF.equals(service) && "getConfList".equals(method)) {
            return confList(call);
        } else if (PAY.equals(service) && "getSatisfyPayUrl".equals(method)) {
            return payUrl(call);
        } else if (PAY.equals(service) && "getPayResultByOrderno".equals(method)) {
            return payResult(call);
        } else if (CASH_DESK.equals(service) && "pay".equals(method)) {
            return pay(call);
        }
        return null;
    }

    private static JSONObject newKey(Call call) {
        JSONObject key = new JSONObject(true);
        key.put("id", UUID.randomUUID().toString().replace("-", ""));
        key.put("key", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        key.put("pin", call.pin());
        call.store().list("sessionKeys").add(key);
        return key;
    }

    private Reply sessionKeyUrl(Call call) {
        JSONArray params = call.params();
        if (call.pin() == null || params.isEmpty() || !call.pin().equals(params.getString(0))) {
            return Reply.error(401, "未登录");
        }
        return Reply.of(0, "成功", KEY_PATH + newKey(call).getString("id"));
    }

    private Reply sessionKey(Call call) {
        JSONObject key = call.store().find("sessionKeys", "id", call.field("id"));
        if (key == null || call.pin() == null || !call.pin().equals(key.getString("pin"))) {
            return Reply.error(404, "会话地址无效");
        }
        JSONObject result = new JSONObject(true);
        result.put("sessionKey", key.getString("key"));
        result.put("sessionKeyUrl", KEY_PATH + key.getString("id"));
        result.put("newSessionKeyUrl", KEY_PATH + newKey(call).getString("id"));
        return Reply.of(0, "成功", result);
    }

    private Reply confList(Call call) {
        JSONObject request = call.firstObjectParam();
        if (request == null) {
            request = OrderWorkService.object(call.field("param"));
        }
        JSONArray result = new JSONArray();
        for (Object item : call.store().list("appConfs")) {
            JSONObject conf = (JSONObject) item;
            if (conf.getString("confKey").equals(request.getString("confKey"))) {
                result.add(conf);
            }
        }
        return Reply.of(0, "成功", result);
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static JSONObject payOrderOf(Store store, String imOrderId) {
        JSONObject found = null;
        for (Object item : store.list("payOrders")) {
            JSONObject payOrder = (JSONObject) item;
            if (payOrder.getString("imOrderId").equals(imOrderId)) {
                found = payOrder;
            }
        }
        return found;
    }

    private Reply payUrl(Call call) throws Exception {
        String param = call.field("param");
        String keyUrl = call.field("sessionKeyUrl");
        JSONObject key = keyUrl == null || !keyUrl.startsWith(KEY_PATH) ? null
                : call.store().find("sessionKeys", "id", keyUrl.substring(KEY_PATH.length()));
        if (param == null || key == null || call.pin() == null || !call.pin().equals(key.getString("pin"))
                || !md5(param + key.getString("key")).equals(call.field("sign"))) {
            return Reply.error(403, "签名校验失败");
        }
        JSONObject dto = call.params().getJSONObject(0);
        JSONObject order = OrderWorkService.own(call, dto.getString("orderno"));
        Reply refusal = OrderWorkService.refusal(call, order, OrderWorkService.STAGE_FEEDBACK);
        if (refusal == null) {
            refusal = OrderWorkService.wrongCode(order, dto.getString("serverCode"));
        }
        if (refusal != null) {
            return refusal;
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(dto.getString("actualCost"));
        } catch (NullPointerException | NumberFormatException e) {
            return Reply.error(400, "实际费用无效");
        }
        JSONObject result = new JSONObject(true);
        if (amount.signum() == 0) {
            OrderWorkService.close(order, dto);
            result.put("status", "3");
            return Reply.of(0, "成功", result);
        }
        JSONObject payOrder = payOrderOf(call.store(), order.getString("imOrderId"));
        if (payOrder == null || payOrder.getBooleanValue("paid")) {
            payOrder = new JSONObject(true);
            payOrder.put("tradeNum", "T" + order.getString("imOrderId") + "-" + (call.store().list("payOrders").size() + 1));
            payOrder.put("imOrderId", order.getString("imOrderId"));
            payOrder.put("paid", false);
            call.store().list("payOrders").add(payOrder);
        }
        payOrder.put("amount", amount.toPlainString());
        payOrder.put("feedback", dto);
        String host = "http://" + call.header("Host");
        JSONObject base = new JSONObject(true);
        base.put("merchant", "wangmaster");
        base.put("tradeNum", payOrder.getString("tradeNum"));
        base.put("tradeName", order.getString("productName"));
        base.put("tradeTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
        base.put("amount", amount.movePointRight(2).toBigInteger().toString());
        base.put("orderType", "1");
        base.put("version", "V2.0");
        base.put("currency", "CNY");
        base.put("industryCategoryCode", "20");
        base.put("notifyUrl", host + "/cashdesk/notify");
        base.put("userId", call.pin());
        base.put("sign", md5(payOrder.getString("tradeNum") + base.getString("amount") + key.getString("key")));
        result.put("status", "1");
        result.put("url", host + CASH_DESK_PATH + payOrder.getString("tradeNum"));
        result.put("basePayOrderInfo", base);
        return Reply.of(0, "成功", result);
    }

    private Reply payResult(Call call) {
        JSONObject order = call.store().find(OrderService.ORDERS, "imOrderId", call.field("imOrderId"));
        if (call.pin() == null || order == null || !call.pin().equals(order.getString("engineer"))) {
            return Reply.error(404, "订单不存在");
        }
        JSONObject payOrder = payOrderOf(call.store(), order.getString("imOrderId"));
        JSONObject detail = new JSONObject(true);
        if (payOrder == null) {
            detail.put("code", "2");
            detail.put("desc", "没有该订单的支付单");
        } else if (payOrder.getBooleanValue("paid")) {
            if (!OrderWorkService.STAGE_DONE.equals(order.getString("stage"))) {
                OrderWorkService.close(order, payOrder.getJSONObject("feedback"));
            }
            detail.put("code", "0");
            detail.put("desc", "支付成功");
        } else {
            detail.put("code", "1");
            detail.put("desc", "客户尚未支付");
        }
        return Reply.of(0, "成功", detail);
    }

    private Reply pay(Call call) {
        JSONObject payOrder = call.store().find("payOrders", "tradeNum", call.field("tradeNum"));
        if (payOrder == null) {
            payOrder = call.store().find("payments", "tradeNum", call.field("tradeNum"));
        }
        if (payOrder == null) {
            return Reply.error(404, "支付单不存在");
        }
        return Reply.of(0, payOrder.getBooleanValue("paid") ? "已支付" : "待支付", payOrder.getString("amount"));
    }
}
