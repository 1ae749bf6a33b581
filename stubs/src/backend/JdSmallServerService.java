/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The small-service (京小服) promotion service: whether the engineer has registered as a promoter,
 * and the service products a registered engineer can promote with the rebate on each.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * com.jd.las.wang.client.jsf.extend.jdsmall.JdSmallServerJsfService; param = [CommonRequestDto],
 * the engineer is the call's pin. Data (stubs/data/home.json): "jdSmallServers" (pin, registered,
 * invitationCode), "jdSmallServerProducts" (skuId, skuName, imgUrl, owner, salePrice, referPrice,
 * couponPrice as decimal text, rebateRate, onSale).
 */
public class JdSmallServerService implements ServiceHandler {

    public static final String SERVICE = "com.jd.las.wang.client.jsf.extend.jdsmall.JdSmallServerJsfService";

    /** checkJdSmallServer's result codes: registered, not registered yet. */
    static final int REGISTERED = 100;
    static final int NOT_REGISTERED = 200;

    @Override
    public String service() {
        return SERVICE;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        if ("checkJdSmallServer".equals(call.method())) {
            return check(call);
        } else if ("queryJdSmallServerDetail".equals(call.method())) {
            return products(call);
        }
        return null;
    }

    /**
     * JdSmallServerResponseDto: 100 for a registered promoter; 200 otherwise, with the engineer's
     * invitation code when one was given out.
     */
    private Reply check(Call call) {
        if (call.store().find("engineers", "pin", call.pin()) == null) {
            return Reply.error(404, "该账号不是工程师");
        }
        JSONObject promoter = call.store().find("jdSmallServers", "pin", call.pin());
        JSONObject result = new JSONObject(true);
        boolean registered = promoter != null && promoter.getBooleanValue("registered");
        result.put("resultCode", registered ? REGISTERED : NOT_REGISTERED);
        result.put("invitationCode", promoter == null ? null : promoter.getString("invitationCode"));
        return Reply.ok(result);
    }

    /**
     * The products on sale, each with the engineer's rebate: sale price times the rebate rate,
     * to the cent. Only a registered promoter gets them.
     */
    private Reply products(Call call) {
        JSONObject promoter = call.store().find("jdSmallServers", "pin", call.pin());
        if (promoter == null || !promoter.getBooleanValue("registered")) {
            return Reply.error(403, "您尚未注册京小服");
        }
        JSONArray result = new JSONArray();
        for (Object item : call.store().list("jdSmallServerProducts")) {
            JSONObject product = (JSONObject) item;
            if (!product.getBooleanValue("onSale")) {
                continue;
            }
            BigDecimal sale = new BigDecimal(product.getString("salePrice"));
            BigDecimal rate = new BigDecimal(product.getString("rebateRate"));
            JSONObject row = new JSONObject(true);
            row.put("skuId", product.getString("skuId"));
            row.put("skuName", product.getString("skuName"));
            row.put("imgUrl", Backend.address(product.getString("imgUrl")));
            row.put("owner", product.getIntValue("owner"));
            row.put("salePrice", product.getString("salePrice"));
            row.put("referPrice", product.getString("referPrice"));
            row.put("couponPrice", product.getString("couponPrice"));
            row.put("rebatePrice", sale.multiply(rate).setScale(2, RoundingMode.HALF_UP).toPlainString());
            result.add(row);
        }
        return Reply.ok(result);
    }
}
