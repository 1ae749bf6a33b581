/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The spare parts of the engineer's bills: the bills that can take parts, the parts applied for a
 * bill, the parts catalogue, applying, the repair measures of a fault and the feedback of the parts
 * used.
 */
package backend;

import static backend.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * com.jd.las.wang.client.jsf.parts.PartsJsfService. The engineer is the call's pin; param =
 * [CommonRequestDto, arguments...], pages as CommonPageDto (currentPage from 1, pageSize).
 * <p>
 * Data: the "bills" of BillService (a bill waiting for feedback with a productSku can take parts;
 * "partsFeedbackDone" once the use of its parts was fed back), "partsCatalogue" (productSku,
 * partsCode, partsName), "partsApplies" (billNo, partsCode, partsName, partsCount, status 0 applied
 * / 1 sent, useState once fed back), "repairMeasures" (faultCode, measuresCode, measuresDescribe).
 */
public class PartsService implements ServiceHandler {

    public static final String SERVICE = "com.jd.las.wang.client.jsf.parts.PartsJsfService";

    /** The catalogue search answers at most this many parts. */
    static final int SEARCH_LIMIT = 20;
    /** Most of one part a bill may apply for at once. */
    static final int MAX_COUNT = 99;

    static final int STATUS_APPLIED = 0;
    static final int STATUS_SENT = 1;

    /** applyFeedbackEnableStatus: feedback and applying, neither, applying only, feedback only. */
    static final int ENABLE_BOTH = 1;
    static final int ENABLE_NONE = 2;
    static final int ENABLE_APPLY = 3;
    static final int ENABLE_FEEDBACK = 4;

    @Override
    public String service() {
        return SERVICE;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        boolean known = "queryPartsApplicableOrderListPro".equals(method) || "queryPartsInfoListPro".equals(method)
                || "searchPartsListPro".equals(method) || "applyPartsPro".equals(method)
                || "getRepairMeasuresList".equals(method) || "feedbackPartsUsePro".equals(method);
        if (!known) {
            return null;
        }
        if (call.pin() == null) {
            return Reply.error(401, "未登录");
        }
        JSONArray params = call.params();
        if ("queryPartsApplicableOrderListPro".equals(method)) {
            return applicableOrders(call, params.getJSONObject(1), params.getJSONObject(2));
        } else if ("queryPartsInfoListPro".equals(method)) {
            return partsOfBill(call, params.getJSONObject(1), params.getJSONObject(3));
        } else if ("searchPartsListPro".equals(method)) {
            return search(call, params.getJSONObject(1));
        } else if ("applyPartsPro".equals(method)) {
            return apply(call, params.getJSONObject(1));
        } else if ("getRepairMeasuresList".equals(method)) {
            return measures(call, params.getString(2));
        }
        return feedbackUse(call, params.getJSONObject(1), params.getJSONArray(2));
    }

    /**
     * PartsApplicableOrderDto rows: the caller's bills waiting for feedback that have a product SKU,
     * those whose number contains the billNo of the request when it has one, one page.
     */
    private Reply applicableOrders(Call call, JSONObject request, JSONObject page) {
        String keyword = request == null ? "" : text(request.getString("billNo")).trim();
        JSONArray rows = new JSONArray();
        for (Object item : call.store().list(BillService.BILLS)) {
            JSONObject bill = (JSONObject) item;
            if (call.pin().equals(bill.getString("pin")) && BillService.STATE_FEEDBACK.equals(bill.getString("state"))
                    && !text(bill.getString("productSku")).isEmpty()
                    && text(bill.getString("billNo")).contains(keyword)) {
                JSONObject row = new JSONObject(true);
                row.put("billNo", bill.getString("billNo"));
                row.put("billType", bill.getIntValue("billType"));
                row.put("productSku", bill.getString("productSku"));
                row.put("productName", bill.getString("productSkuName"));
                row.put("categoryName", bill.getString("productCategoryName"));
                rows.add(row);
            }
        }
        return Reply.ok(page(rows, page));
    }

    /**
     * PartsApplyDto rows of the caller's bill, one page.
     */
    private Reply partsOfBill(Call call, JSONObject request, JSONObject page) {
        JSONObject bill = FinishService.ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return FinishService.noBill();
        }
        return Reply.ok(page(applications(call.store(), bill), page));
    }

    /**
     * The parts applied for the bill as PartsApplyDto, each with the bill's
     * applyFeedbackEnableStatus: fed back: neither; bill finished: feedback only; a part not sent
     * yet: applying only; else both.
     */
    static JSONArray applications(Store store, JSONObject bill) {
        JSONArray rows = new JSONArray();
        boolean pending = false;
        for (Object item : store.list("partsApplies")) {
            JSONObject apply = (JSONObject) item;
            if (text(bill.getString("billNo")).equals(apply.getString("billNo"))) {
                pending |= apply.getIntValue("status") != STATUS_SENT;
                JSONObject row = new JSONObject(true);
                row.put("partsCode", apply.getString("partsCode"));
                row.put("partsName", apply.getString("partsName"));
                row.put("partsCount", apply.getIntValue("partsCount"));
                row.put("applyStatusName", apply.getIntValue("status") == STATUS_SENT ? "已发货" : "申请中");
                row.put("useState", apply.getInteger("useState"));
                rows.add(row);
            }
        }
        int enable = bill.getBooleanValue("partsFeedbackDone") ? ENABLE_NONE
                : BillService.STATE_FINISH.equals(bill.getString("state")) ? ENABLE_FEEDBACK
                : pending ? ENABLE_APPLY : ENABLE_BOTH;
        for (int i = 0; i < rows.size(); i++) {
            rows.getJSONObject(i).put("applyFeedbackEnableStatus", enable);
        }
        return rows;
    }

    /**
     * QueryPartsListInfo: the parts of the SKU whose code or name contains the keyword (all for an
     * empty one), at most SEARCH_LIMIT.
     */
    private Reply search(Call call, JSONObject query) {
        String sku = query == null ? "" : text(query.getString("productSku"));
        String word = query == null ? "" : text(query.getString("queryWord")).trim();
        JSONArray parts = new JSONArray();
        for (Object item : call.store().list("partsCatalogue")) {
            JSONObject part = (JSONObject) item;
            if (parts.size() < SEARCH_LIMIT && sku.equals(part.getString("productSku"))
                    && (text(part.getString("partsCode")).contains(word)
                    || text(part.getString("partsName")).contains(word))) {
                JSONObject row = new JSONObject(true);
                row.put("partsCode", part.getString("partsCode"));
                row.put("partsName", part.getString("partsName"));
                parts.add(row);
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("partsInfoList", parts);
        return Reply.ok(result);
    }

    /**
     * PartsApplyRequestDto: a part of the bill's SKU, 1 to MAX_COUNT of it, for the caller's bill
     * waiting for feedback whose parts were not fed back; the same part applied again adds to its
     * count.
     */
    private Reply apply(Call call, JSONObject request) {
        JSONObject bill = FinishService.ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return FinishService.noBill();
        }
        if (!BillService.STATE_FEEDBACK.equals(bill.getString("state")) || bill.getBooleanValue("partsFeedbackDone")) {
            return Reply.error(400, "此服务单配件已完成反馈，无法再申请配件");
        }
        Integer count = request.getInteger("partsCount");
        if (count == null || count < 1 || count > MAX_COUNT) {
            return Reply.error(400, "申请数量需在1到" + MAX_COUNT + "之间");
        }
        String code = text(request.getString("partsCode"));
        JSONObject part = null;
        for (Object item : call.store().list("partsCatalogue")) {
            JSONObject candidate = (JSONObject) item;
            if (code.equals(candidate.getString("partsCode"))
                    && text(bill.getString("productSku")).equals(candidate.getString("productSku"))) {
                part = candidate;
            }
        }
        if (part == null) {
            return Reply.error(400, "该配件不适用于本服务单的商品");
        }
        for (Object item : call.store().list("partsApplies")) {
            JSONObject apply = (JSONObject) item;
            if (bill.getString("billNo").equals(apply.getString("billNo")) && code.equals(apply.getString("partsCode"))) {
                apply.put("partsCount", apply.getIntValue("partsCount") + count);
                apply.put("status", STATUS_APPLIED);
                return Reply.ok(Boolean.TRUE);
            }
        }
        JSONObject apply = new JSONObject(true);
        apply.put("billNo", bill.getString("billNo"));
        apply.put("partsCode", code);
        apply.put("partsName", part.getString("partsName"));
        apply.put("partsCount", count);
        apply.put("status", STATUS_APPLIED);
        call.store().list("partsApplies").add(apply);
        return Reply.ok(Boolean.TRUE);
    }

    /**
     * RepairMeasuresDto rows of the fault (none for an unknown one).
     */
    private Reply measures(Call call, String faultCode) {
        JSONArray rows = new JSONArray();
        for (Object item : call.store().list("repairMeasures")) {
            JSONObject measure = (JSONObject) item;
            if (text(faultCode).equals(measure.getString("faultCode"))) {
                JSONObject row = new JSONObject(true);
                row.put("measuresCode", measure.getString("measuresCode"));
                row.put("measuresDescribe", measure.getString("measuresDescribe"));
                rows.add(row);
            }
        }
        return Reply.ok(rows);
    }

    /**
     * The use (useState 1 used, 0 not) of every part applied for the bill; each must be the bill's
     * and all of them must be told. Once fed back the bill takes no more parts.
     */
    private Reply feedbackUse(Call call, JSONObject request, JSONArray parts) {
        JSONObject bill = FinishService.ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return FinishService.noBill();
        }
        if (bill.getBooleanValue("partsFeedbackDone")) {
            return Reply.error(400, "此服务单配件已完成反馈");
        }
        JSONArray applied = applications(call.store(), bill);
        if (applied.isEmpty() || parts == null || parts.size() != applied.size()) {
            return Reply.error(400, "请反馈全部配件的使用情况");
        }
        for (int i = 0; i < parts.size(); i++) {
            JSONObject part = parts.getJSONObject(i);
            Integer use = part.getInteger("useState");
            if (use == null || (use != 0 && use != 1)) {
                return Reply.error(400, "请选择配件" + part.getString("partsName") + "是否使用");
            }
        }
        for (int i = 0; i < parts.size(); i++) {
            JSONObject part = parts.getJSONObject(i);
            JSONObject apply = null;
            for (Object item : call.store().list("partsApplies")) {
                JSONObject candidate = (JSONObject) item;
                if (bill.getString("billNo").equals(candidate.getString("billNo"))
                        && text(part.getString("partsCode")).equals(candidate.getString("partsCode"))) {
                    apply = candidate;
                }
            }
            if (apply == null) {
                return Reply.error(400, "配件" + part.getString("partsCode") + "不是本服务单申请的配件");
            }
        }
        for (int i = 0; i < parts.size(); i++) {
            JSONObject part = parts.getJSONObject(i);
            for (Object item : call.store().list("partsApplies")) {
                JSONObject apply = (JSONObject) item;
                if (bill.getString("billNo").equals(apply.getString("billNo"))
                        && part.getString("partsCode").equals(apply.getString("partsCode"))) {
                    apply.put("useState", part.getInteger("useState"));
                }
            }
        }
        bill.put("partsFeedbackDone", true);
        return Reply.ok(Boolean.TRUE);
    }

    /** One page (currentPage from 1, pageSize, 20 without a page) of rows. */
    private static JSONArray page(JSONArray rows, JSONObject page) {
        int current = page == null ? 1 : Math.max(1, page.getIntValue("currentPage"));
        int size = page == null || page.getIntValue("pageSize") <= 0 ? 20 : page.getIntValue("pageSize");
        JSONArray out = new JSONArray();
        for (int i = (current - 1) * size; i < rows.size() && i < current * size; i++) {
            out.add(rows.get(i));
        }
        return out;
    }
}
