/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The extended-warranty service that the order screens ask whether a warranty can be added to the
 * product installed.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

/**
 * com.jd.baozhang.bind.jsf.service.AddBuyProductService searchJdInstallFuwuInfo (param: {orderId,
 * mainSku, requestCode, sendTime}): responseCode "00000" with the warranty offer's link message
 * and its page on this server when the product's SKU has one ("warrantyOffers": mainSku, path,
 * linkMessage), "00000" without a link when it has none, "10001" without a SKU or request code.
 */
public class WarrantyService implements ServiceHandler {

    public static final String SERVICE = "com.jd.baozhang.bind.jsf.service.AddBuyProductService";

    @Override
    public String service() {
        return SERVICE;
    }

    @Override
    public Reply handle(Call call) {
        if (!"searchJdInstallFuwuInfo".equals(call.method())) {
            return null;
        }
        JSONObject request = OrderWorkService.object(call.field("param"));
        JSONObject result = new JSONObject(true);
        String sku = request.getString("mainSku");
        if (sku == null || sku.isEmpty() || request.getString("requestCode") == null) {
            result.put("responseCode", "10001");
            return Reply.ok(result);
        }
        result.put("responseCode", "00000");
        JSONObject offer = call.store().find("warrantyOffers", "mainSku", sku);
        if (offer != null) {
            result.put("linkMessage", offer.getString("linkMessage"));
            result.put("linkUrl", "http://" + call.header("Host") + offer.getString("path")
                    + "?orderId=" + request.getString("orderId"));
        }
        return Reply.ok(result);
    }
}
