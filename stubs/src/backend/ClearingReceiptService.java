/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The clearing service: the fees credited to the engineer for the bills, material fees and
 * personal incentives, as the mine tab's fee details list them.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * com.jd.las.wang.client.jsf.clearing.ClearingReceiptJsfService; param = [CommonRequestDto,
 * CommonPageDto], the engineer is the call's pin. getSatifyMaterialsCostList and
 * getPersonalEncourageCostList answer one page of the engineer's fees of that kind, newest first
 * (ClearingReceiptDetailResponseDto list), each with the billType of its bill in the bill store.
 * Data (stubs/data/home.json): "clearingReceipts" (pin, kind "material" or "personal", billNo of a
 * bill of the store, feeName, amount, clearingTime).
 */
public class ClearingReceiptService implements ServiceHandler {

    public static final String SERVICE = "com.jd.las.wang.client.jsf.clearing.ClearingReceiptJsfService";

    @Override
    public String service() {
        return SERVICE;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        if ("getSatifyMaterialsCostList".equals(call.method())) {
            return fees(call, "material");
        } else if ("getPersonalEncourageCostList".equals(call.method())) {
            return fees(call, "personal");
        }
        return null;
    }

    private Reply fees(Call call, String kind) {
        String pin = call.pin();
        if (pin == null) {
            return Reply.error(401, "未登录");
        }
        JSONArray mine = new JSONArray();
        for (Object item : call.store().list("clearingReceipts")) {
            JSONObject fee = (JSONObject) item;
            if (pin.equals(fee.getString("pin")) && kind.equals(fee.getString("kind"))) {
                mine.add(fee);
            }
        }
        List<JSONObject> page = NoticeService.page(call, NoticeService.newestFirst(mine, "clearingTime"));
        JSONArray result = NoticeService.strip(page, "billNo", "billType", "feeName", "amount", "clearingTime");
        for (Object fee : result) {
            JSONObject bill = call.store().find(NetdotService.BILLS, "billNo", ((JSONObject) fee).getString("billNo"));
            ((JSONObject) fee).put("billType", bill == null ? null : bill.getInteger("billType"));
        }
        return Reply.ok(result);
    }
}
