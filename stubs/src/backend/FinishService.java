/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * Finishing a service bill: the field configs, the location check, the feedback of install and
 * repair bills, the work-done check, the service code, the exception fees, the home punch, the
 * payments of the satisfied pay, at SatisfyPayService's cash desk (a stand-in: a bill stays unpaid
 * until a test marks its payment paid in the store). The pay URL whitelist ("appConfs",
 * jrUrlWhiteList) is SatisfyPayService's.
 */
package backend;

import static backend.Store.text;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance per service, see the constants. The engineer is the call's pin; param =
 * [CommonRequestDto, arguments...].
 * <p>
 * Data (besides the "bills" of BillService, whose "state" FEEDBACK becomes FINISH here):
 * <ul>
 * <li>"requiredParamConfigs": RequiredParamConfigDto records for a "billNo", else a "serviceItem",
 * else the one with neither (the default);</li>
 * <li>"asParamConfigs": AsRequiredParamConfigDto records for a "serviceItemId" and
 * "qualityAssuranceType", else a "serviceItemId", else the default (0 hidden, 1 shown, 2
 * required);</li>
 * <li>"faultDescribes": faultCode, faultDescribe and the product "category" they belong to;
 * "repairMeasures": measuresCode, measuresDescribe of a faultCode; "partsApplies": the parts
 * applied for a bill (see PartsService);</li>
 * <li>"feedbackResults" and "serviceItems": the name of each result and service item code, which a
 * finished bill's detail shows;</li>
 * <li>"exceptionFeeConfigs": exceptionFeePicNum and exceptionFeeList, for a "billType" or the
 * default;</li>
 * <li>"payments", made here: tradeNum, billNo, pin, amount, payType, "paid" (false until marked),
 * and the feedback that finishes the bill once it is paid;</li>
 * <li>a bill's "serverCode" and "serverCodeTime" (ms) once a code was sent, "homePunchTime" once
 * punched, and the feedback it was finished with (what its detail shows of it in the detail's own
 * fields).</li>
 * </ul>
 */
public class FinishService implements ServiceHandler {

    public static final String FEEDBACK = "com.jd.las.wang.client.jsf.billhandle.FeedbackJsfService";
    public static final String PARAM = "com.jd.las.wang.client.jsf.paramcontrol.FeedbackParamControlJsfService";
    public static final String SERVER_CODE = "com.jd.las.wang.client.jsf.billhandle.ServerCodeJsfService";
    public static final String EXCEPTION = "com.jd.las.wang.client.jsf.billhandle.BillExceptionJsfService";

    /** A feedback further than this from the customer's address fails the location check. */
    static final double LIVE_RANGE_METERS = 3000;
    /** A service code may be sent again only this long after the last one. */
    static final long SERVER_CODE_INTERVAL_MS = 60 * 1000L;
    /** Highest amount of one charge or exception fee, as the app's inputs allow. */
    static final BigDecimal MAX_AMOUNT = new BigDecimal("10000");

    /** Results of the feedback: done, other bills of the order still open, waiting for payment. */
    static final String RESULT_DONE = "0";
    static final String RESULT_ORDER_OPEN = "1";
    static final String RESULT_UNPAID = "2";

    private static final AtomicInteger TRADE_COUNT = new AtomicInteger();

    private final String service;

    public FinishService(String service) {
        this.service = service;
    }

    @Override
    public String service() {
        return service;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        String method = call.method();
        if (!isMine(method)) {
            return null;
        }
        if (call.pin() == null) {
            return Reply.error(401, "未登录");
        }
        if (FEEDBACK.equals(service)) {
            if ("feedback".equals(method)) {
                return feedback(call);
            } else if ("getLiveFeedBackResult".equals(method)) {
                return liveCheck(call);
            } else if ("satisfyPayFeedback".equals(method)) {
                return satisfyPay(call);
            } else if ("getSatisfyPayResult".equals(method)) {
                return payResult(call);
            } else if ("asFeedbackPro".equals(method)) {
                return asFeedback(call);
            } else if ("checkAsFeedbackRequired".equals(method)) {
                return checkAsRequired(call);
            } else if ("punchHome".equals(method)) {
                return punchHome(call);
            }
        } else if (PARAM.equals(service)) {
            if ("getRequiredParamConfig".equals(method)) {
                return requiredParamConfig(call);
            } else if ("getAsBillFeedbackInfoPro".equals(method)) {
                return asBillFeedbackInfo(call);
            } else if ("getAsRequiredParamConfig".equals(method)) {
                return asRequiredParamConfig(call);
            }
        } else if (SERVER_CODE.equals(service)) {
            return recreateServerCode(call);
        } else if (EXCEPTION.equals(service)) {
            return exceptionFeeConfig(call);
        }
        return null;
    }

    private boolean isMine(String method) {
        if (FEEDBACK.equals(service)) {
            return "feedback".equals(method) || "getLiveFeedBackResult".equals(method)
                    || "satisfyPayFeedback".equals(method) || "getSatisfyPayResult".equals(method)
                    || "asFeedbackPro".equals(method) || "checkAsFeedbackRequired".equals(method)
                    || "punchHome".equals(method);
        } else if (PARAM.equals(service)) {
            return "getRequiredParamConfig".equals(method) || "getAsBillFeedbackInfoPro".equals(method)
                    || "getAsRequiredParamConfig".equals(method);
        } else if (SERVER_CODE.equals(service)) {
            return "recreateServerCode".equals(method);
        } else if (EXCEPTION.equals(service)) {
            return "getExceptionFeeConfig".equals(method);
        }
        return false;
    }

    // ------------------------------------------------------------------ configs

    /**
     * RequiredParamConfigDto of the bill in BillRequestDto (billNo, serviceItem), its sample photo
     * as a full address.
     */
    private Reply requiredParamConfig(Call call) {
        JSONObject request = call.params().getJSONObject(1);
        JSONObject bill = ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return noBill();
        }
        JSONObject config = requiredConfig(call.store(), bill.getString("billNo"), request.getInteger("serviceItem"));
        if (config.containsKey("standardImagePhoto")) {
            config.put("standardImagePhoto", Backend.address(config.getString("standardImagePhoto")));
        }
        return Reply.ok(config);
    }

    static JSONObject requiredConfig(Store store, String billNo, Integer serviceItem) {
        JSONObject byItem = null;
        JSONObject fallback = null;
        for (Object item : store.list("requiredParamConfigs")) {
            JSONObject config = (JSONObject) item;
            if (config.containsKey("billNo")) {
                if (config.getString("billNo").equals(billNo)) {
                    return copyWithout(config, "billNo", "serviceItem");
                }
            } else if (config.containsKey("serviceItem")) {
                if (byItem == null && serviceItem != null && config.getIntValue("serviceItem") == serviceItem) {
                    byItem = config;
                }
            } else if (fallback == null) {
                fallback = config;
            }
        }
        JSONObject found = byItem != null ? byItem : fallback;
        return found == null ? new JSONObject() : copyWithout(found, "billNo", "serviceItem");
    }

    /**
     * AsBillFeedbackInfoDto: the work-done config of the service item and quality type, the faults
     * of the bill's product category and the parts applied for the bill.
     */
    private Reply asBillFeedbackInfo(Call call) {
        JSONObject request = call.params().getJSONObject(1);
        JSONObject billRequest = request == null ? null : request.getJSONObject("billRequestDto");
        JSONObject bill = ownBill(call, billRequest == null ? null : billRequest.getString("billNo"));
        if (bill == null) {
            return noBill();
        }
        JSONObject result = new JSONObject(true);
        result.put("asRequiredParamConfigDto", asConfig(call.store(), request.getInteger("serviceItemId"),
                request.getInteger("qualityAssuranceType")));
        JSONArray faults = new JSONArray();
        for (Object item : call.store().list("faultDescribes")) {
            JSONObject fault = (JSONObject) item;
            if (text(fault.getString("category")).equals(text(bill.getString("productCategoryName")))) {
                faults.add(copyWithout(fault, "category"));
            }
        }
        result.put("faultDescribeList", faults);
        result.put("partsApplyList", PartsService.applications(call.store(), bill));
        return Reply.ok(result);
    }

    /**
     * AsRequiredParamConfigDto; param = [common, BillRequestDto, service item, quality type] in the
     * order the app sends them.
     */
    private Reply asRequiredParamConfig(Call call) {
        JSONArray params = call.params();
        JSONObject request = params.getJSONObject(1);
        JSONObject bill = ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return noBill();
        }
        Integer serviceItem = params.size() > 2 ? params.getInteger(2) : null;
        Integer quality = params.size() > 3 ? params.getInteger(3) : null;
        return Reply.ok(asConfig(call.store(), serviceItem, quality));
    }

    static JSONObject asConfig(Store store, Integer serviceItem, Integer quality) {
        JSONObject byItem = null;
        JSONObject fallback = null;
        for (Object item : store.list("asParamConfigs")) {
            JSONObject config = (JSONObject) item;
            Integer configItem = config.getInteger("serviceItemId");
            Integer configQuality = config.getInteger("qualityAssuranceType");
            if (configItem == null) {
                if (fallback == null) {
                    fallback = config;
                }
            } else if (configItem.equals(serviceItem)) {
                if (configQuality == null) {
                    if (byItem == null) {
                        byItem = config;
                    }
                } else if (configQuality.equals(quality)) {
                    return copyWithout(config, "serviceItemId", "qualityAssuranceType");
                }
            }
        }
        JSONObject found = byItem != null ? byItem : fallback;
        return found == null ? new JSONObject() : copyWithout(found, "serviceItemId", "qualityAssuranceType");
    }

    /**
     * ExceptionFeeConfigResponseDto for the bill's type, else the default config.
     */
    private Reply exceptionFeeConfig(Call call) {
        JSONObject request = call.params().getJSONObject(1);
        JSONObject bill = ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return noBill();
        }
        return Reply.ok(feeConfig(call.store(), bill));
    }

    private static JSONObject feeConfig(Store store, JSONObject bill) {
        JSONObject fallback = null;
        for (Object item : store.list("exceptionFeeConfigs")) {
            JSONObject config = (JSONObject) item;
            if (!config.containsKey("billType")) {
                if (fallback == null) {
                    fallback = config;
                }
            } else if (config.getIntValue("billType") == bill.getIntValue("billType")) {
                return copyWithout(config, "billType");
            }
        }
        return fallback == null ? new JSONObject() : copyWithout(fallback, "billType");
    }

    // ------------------------------------------------------------------ checks before finishing

    /**
     * The location check: the feedback position must be within LIVE_RANGE_METERS of the customer's
     * address.
     */
    private Reply liveCheck(Call call) {
        JSONObject request = call.params().getJSONObject(1);
        JSONObject bill = ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return noBill();
        }
        Double lat = number(request.getString("feedbackLatitude"));
        Double lng = number(request.getString("feedbackLongitude"));
        if (lat == null || lng == null) {
            return Reply.error(400, "未获取到当前位置");
        }
        Double customerLat = number(bill.getString("customerAddressLatitude"));
        Double customerLng = number(bill.getString("customerAddressLongitude"));
        if (customerLat == null || customerLng == null) {
            return Reply.ok(Boolean.TRUE);
        }
        if (distance(lat, lng, customerLat, customerLng) > LIVE_RANGE_METERS) {
            return Reply.error(500, "当前位置距离客户地址较远");
        }
        return Reply.ok(Boolean.TRUE);
    }

    /** Meters between two points on the earth (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * A new service code for the bill (param [common, billNo]), sent to the customer; refused
     * within SERVER_CODE_INTERVAL_MS of the last one.
     */
    private Reply recreateServerCode(Call call) {
        JSONObject bill = ownBill(call, call.params().getString(1));
        if (bill == null) {
            return noBill();
        }
        if (!BillService.STATE_FEEDBACK.equals(bill.getString("state"))) {
            return Reply.error(400, "服务单状态不允许发送服务码");
        }
        long now = System.currentTimeMillis();
        Long last = bill.getLong("serverCodeTime");
        if (last != null && now - last < SERVER_CODE_INTERVAL_MS) {
            return Reply.error(429, "服务码发送过于频繁，请" + ((SERVER_CODE_INTERVAL_MS - (now - last)) / 1000 + 1) + "秒后重试");
        }
        bill.put("serverCode", String.format("%06d", (int) (Math.abs((bill.getString("billNo") + now).hashCode()) % 1000000)));
        bill.put("serverCodeTime", now);
        bill.put("serverCodeCount", bill.getIntValue("serverCodeCount") + 1);
        return Reply.ok("服务码已发送");
    }

    /**
     * The home punch of PunchHomeRequestDto (billNo, latitude, longitude): the bill waiting for
     * feedback gets its homePunchTime (a Yunmi bill is finished only after it); the message says so.
     */
    private Reply punchHome(Call call) {
        JSONObject request = call.params().getJSONObject(1);
        JSONObject bill = ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return noBill();
        }
        if (!BillService.STATE_FEEDBACK.equals(bill.getString("state"))) {
            return Reply.error(400, "服务单状态不允许打卡");
        }
        if (number(request.getString("latitude")) == null || number(request.getString("longitude")) == null) {
            return Reply.error(400, "未获取到当前位置，请稍后打卡");
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        bill.put("homePunchTime", time);
        return Reply.of(Reply.OK, "打卡成功", time);
    }

    // ------------------------------------------------------------------ install feedback

    /**
     * FeedbackRequestDto of an install (or inspection) bill: checked against the bill's config and
     * charges, then the bill is finished. Answers "0", "1" when other bills of the order are still
     * open, or "2" (the bill stays open) when the customer has to pay online first.
     */
    private Reply feedback(Call call) {
        JSONObject request = call.params().getJSONObject(1);
        JSONObject bill = ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return noBill();
        }
        String refused = checkFeedback(call.store(), bill, request);
        if (refused != null) {
            return Reply.error(400, refused);
        }
        if (bill.getIntValue("payType") == 1 && findPayment(call.store(), bill, true) == null) {
            return Reply.ok(RESULT_UNPAID);
        }
        return Reply.ok(finish(call.store(), bill, request));
    }

    /**
     * Why the feedback is refused, or null: the bill must wait for feedback; the codes and photos
     * the config requires must be there (photos as uploaded URLs); the total must be what the
     * charge items add up to, the amount collected between 0 and the total; exception fees at most
     * MAX_AMOUNT each, with as many photos as the fee config asks for.
     */
    static String checkFeedback(Store store, JSONObject bill, JSONObject request) {
        if (!BillService.STATE_FEEDBACK.equals(bill.getString("state"))) {
            return "服务单不是待反馈状态";
        }
        JSONArray items = request.getJSONArray("actualServiceItemIdList");
        Integer serviceItem = items == null || items.isEmpty() ? null : items.getInteger(0);
        if (serviceItem == null) {
            return "请选择服务项目";
        }
        if (text(request.getString("feedbackResultCode")).isEmpty()) {
            return "缺少反馈结果";
        }
        JSONObject config = requiredConfig(store, bill.getString("billNo"), serviceItem);
        JSONObject codes = request.getJSONObject("billCodeMap");
        JSONObject pics = request.getJSONObject("billPicMap");
        boolean machinePic = config.getIntValue("isMustUploadMachineCodePic") == 1;
        if (config.getIntValue("machineCodeFlag") == 0) {
            String refused = need(codes, pics, "0", machinePic, "内机条码");
            if (refused == null) {
                refused = need(codes, pics, "1", machinePic, "外机条码");
            }
            if (refused != null) {
                return refused;
            }
        } else if (config.getIntValue("machineCodeFlag") == 1) {
            String refused = need(codes, pics, "2", machinePic, "机器条码");
            if (refused != null) {
                return refused;
            }
        }
        if (config.getIntValue("isMustInstallCardCode") == 1) {
            String refused = need(codes, pics, "3", config.getIntValue("isMustUploadInstallCardPic") == 1, "安装卡条码");
            if (refused != null) {
                return refused;
            }
        }
        if (config.getIntValue("isUploadImagePhoto") == 1 && urls(pics, "7") < 1) {
            return "缺少个人形象照";
        }
        if (config.getIntValue("isMustUploadOtherPic") == 1) {
            int least = config.getInteger("otherPicNum") == null ? 5 : config.getIntValue("otherPicNum");
            if (urls(pics, "6") < least) {
                return "需要上传" + least + "张其他图片";
            }
        }
        if (serviceItem == 611 && request.getJSONObject("vioMiFeedBackDto") == null) {
            return "缺少检验鉴定信息";
        }
        JSONArray charges = bill.getJSONArray("installChargeItems");
        if (serviceItem != 611 && charges != null && !charges.isEmpty()) {
            String refused = checkCharges(charges, request);
            if (refused != null) {
                return refused;
            }
        }
        return checkExceptionFees(store, bill, request);
    }

    /**
     * The sent charge items must be the bill's (by name, in order); the total is recomputed from
     * them: 101-103 number times value, 104 the number itself (an amount), 105 totalMoney when its
     * number is above 0; each at most MAX_AMOUNT.
     */
    static String checkCharges(JSONArray charges, JSONObject request) {
        JSONArray sent = request.getJSONArray("installChargeItems");
        if (sent == null || sent.size() != charges.size()) {
            return "收费明细与服务单不符";
        }
        BigDecimal total = BigDecimal.ZERO;
        for (int i = 0; i < sent.size(); i++) {
            JSONObject item = sent.getJSONObject(i);
            JSONObject own = charges.getJSONObject(i);
            if (!text(own.getString("name")).equals(text(item.getString("name")))) {
                return "收费明细与服务单不符";
            }
            BigDecimal number = decimal(item.getString("number"));
            if (number == null || number.signum() < 0) {
                return "收费项目“" + own.getString("name") + "”的数量无效";
            }
            BigDecimal amount = amount(own, item, number);
            if (amount.signum() < 0 || amount.compareTo(MAX_AMOUNT) > 0) {
                return "收费项目“" + own.getString("name") + "”的金额超出范围";
            }
            total = total.add(amount);
        }
        total = total.setScale(2, BigDecimal.ROUND_HALF_UP);
        BigDecimal sentTotal = decimal(request.getString("totalCost"));
        if (sentTotal == null || sentTotal.compareTo(total) != 0) {
            return "合计金额有误，应为" + total.toPlainString() + "元";
        }
        BigDecimal actual = decimal(request.getString("actualCost"));
        if (actual == null) {
            return "请输入实收金额";
        }
        if (actual.signum() < 0 || actual.compareTo(total) > 0) {
            return "实收金额不能大于合计金额";
        }
        return null;
    }

    /** The amount of the sent charge item of that number, by the valueType of the bill's own item. */
    private static BigDecimal amount(JSONObject own, JSONObject item, BigDecimal number) {
        int type = own.getIntValue("valueType");
        if (type >= 101 && type <= 103) {
            return own.getBigDecimal("value") == null ? BigDecimal.ZERO : number.multiply(own.getBigDecimal("value"));
        } else if (type == 105) {
            BigDecimal money = item.getBigDecimal("totalMoney");
            return number.signum() > 0 && money != null ? money : BigDecimal.ZERO;
        }
        return number;
    }

    private static String checkExceptionFees(Store store, JSONObject bill, JSONObject request) {
        JSONArray fees = request.getJSONArray("exceptionFeeItemList");
        if (fees == null || fees.isEmpty()) {
            return null;
        }
        JSONObject config = feeConfig(store, bill);
        JSONArray reasons = config.getJSONArray("exceptionFeeList");
        for (int i = 0; i < fees.size(); i++) {
            JSONObject fee = fees.getJSONObject(i);
            JSONObject reason = null;
            for (int j = 0; reasons != null && j < reasons.size(); j++) {
                if (text(reasons.getJSONObject(j).getString("exceptionCode")).equals(fee.getString("exceptionCode"))) {
                    reason = reasons.getJSONObject(j);
                }
            }
            if (reason == null) {
                return "未知的异常费用原因";
            }
            BigDecimal amount = decimal(fee.getString("exceptionFee"));
            if (amount == null || amount.signum() < 0 || amount.compareTo(MAX_AMOUNT) > 0) {
                return "异常费用金额需在10000元以内";
            }
            BigDecimal preset = decimal(reason.getString("exceptionFee"));
            if (reason.getIntValue("isAllowModify") != 1 && preset != null && amount.compareTo(preset) != 0) {
                return "异常费用“" + reason.getString("exceptionName") + "”的金额不可修改";
            }
        }
        int pics = request.getJSONArray("exceptionFeePicList") == null ? 0 : request.getJSONArray("exceptionFeePicList").size();
        if (pics != config.getIntValue("exceptionFeePicNum")) {
            return "请上传" + config.getIntValue("exceptionFeePicNum") + "张异常费用照片";
        }
        return null;
    }

    private static String need(JSONObject codes, JSONObject pics, String key, boolean photo, String name) {
        if (codes == null || text(codes.getString(key)).trim().isEmpty()) {
            return "请输入" + name;
        }
        if (photo && urls(pics, key) < 1) {
            return "请上传" + name + "图片";
        }
        return null;
    }

    /** How many uploaded URLs the picture map holds under key (other entries refuse the lot). */
    private static int urls(JSONObject pics, String key) {
        JSONArray list = pics == null ? null : pics.getJSONArray(key);
        if (list == null) {
            return 0;
        }
        for (Object url : list) {
            if (!(url instanceof String) || !((String) url).startsWith("http")) {
                return 0;
            }
        }
        return list.size();
    }

    /**
     * Finishes the bill with the feedback; "1" when other bills of its order still wait for
     * feedback, else "0".
     */
    static String finish(Store store, JSONObject bill, JSONObject request) {
        bill.put("state", BillService.STATE_FINISH);
        bill.put("finishTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        bill.put("feedback", copyWithout(request, "otherPhotos", "selfWorkDonePhoto", "millseconds"));
        keepForDetail(store, bill, request);
        String order = bill.getString("orderId");
        for (Object item : store.list(BillService.BILLS)) {
            JSONObject other = (JSONObject) item;
            if (other != bill && order != null && order.equals(other.getString("orderId"))
                    && BillService.STATE_FEEDBACK.equals(other.getString("state"))) {
                return RESULT_ORDER_OPEN;
            }
        }
        return RESULT_DONE;
    }

    /**
     * Puts on the bill what its detail shows once finished, in the fields of a seeded finished bill:
     * the names of the result and the service items ("feedbackResults", "serviceItems"), the fault,
     * the parts used, the codes, photos and exception fees, the charge items and amounts; a
     * feedback without a total gets the total its charge items add up to. The values are copies,
     * not shared with the stored feedback.
     */
    private static void keepForDetail(Store store, JSONObject bill, JSONObject feedback) {
        JSONObject request = JSON.parseObject(feedback.toJSONString());
        bill.put("feedbackResult", name(store, "feedbackResults", request.getString("feedbackResultCode")));
        JSONArray names = new JSONArray();
        JSONArray items = request.getJSONArray("actualServiceItemIdList");
        for (int i = 0; items != null && i < items.size(); i++) {
            names.add(name(store, "serviceItems", items.getString(i)));
        }
        bill.put("actualServiceItemNameList", names);
        JSONObject fault = findFault(store, bill, text(request.getString("faultCode")));
        if (fault != null) {
            bill.put("faultDescribe", fault.getString("faultDescribe"));
        }
        if (request.get("partsList") != null) {
            bill.put("partsApplyList", request.get("partsList"));
        }
        JSONArray charges = bill.getJSONArray("installChargeItems");
        JSONArray sent = request.getJSONArray("installChargeItems");
        if (text(request.getString("totalCost")).isEmpty() && charges != null && sent != null && sent.size() == charges.size()) {
            BigDecimal total = BigDecimal.ZERO;
            for (int i = 0; i < sent.size(); i++) {
                BigDecimal number = decimal(sent.getJSONObject(i).getString("number"));
                total = total.add(amount(charges.getJSONObject(i), sent.getJSONObject(i), number == null ? BigDecimal.ZERO : number));
            }
            bill.put("totalCost", total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        }
        for (String key : new String[] {"billCodeMap", "billPicMap", "exceptionFeeItemList", "verificationCode",
                "installChargeItems", "actualCost", "totalCost"}) {
            if (request.get(key) != null && !text(request.getString(key)).isEmpty()) {
                bill.put(key, request.get(key));
            }
        }
    }

    /** The "name" of the record of the store's list whose "code" is that code, or null. */
    private static String name(Store store, String list, String code) {
        for (Object item : store.list(list)) {
            JSONObject record = (JSONObject) item;
            if (text(record.getString("code")).equals(code)) {
                return record.getString("name");
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ satisfied pay

    /**
     * The satisfied pay: the feedback is checked as for feedback; an amount to collect above 0 gets
     * a payment at the cash desk (the unpaid one of the bill is reused with the new amount) and
     * status "1" with its URL (payType 1: with the order the engineer posts); a bill already paid
     * is finished and answers status "3"; nothing to collect answers status "2".
     */
    private Reply satisfyPay(Call call) {
        JSONObject request = call.params().getJSONObject(1);
        JSONObject bill = ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return noBill();
        }
        JSONObject result = new JSONObject(true);
        JSONObject paid = findPayment(call.store(), bill, true);
        if (paid != null) {
            if (BillService.STATE_FEEDBACK.equals(bill.getString("state"))) {
                finish(call.store(), bill, paid.getJSONObject("feedback"));
            }
            result.put("status", "3");
            result.put("message", "该服务单已支付");
            return Reply.ok(result);
        }
        String refused = checkFeedback(call.store(), bill, request);
        if (refused != null) {
            return Reply.error(400, refused);
        }
        BigDecimal amount = decimal(request.getString("actualCost"));
        if (amount == null || amount.signum() <= 0) {
            result.put("status", "2");
            result.put("message", "实收金额为0，无需支付，请直接提交");
            return Reply.ok(result);
        }
        JSONObject payment = findPayment(call.store(), bill, false);
        if (payment == null) {
            payment = new JSONObject(true);
            payment.put("tradeNum", "T" + bill.getString("billNo") + "-" + TRADE_COUNT.incrementAndGet());
            payment.put("billNo", bill.getString("billNo"));
            payment.put("pin", call.pin());
            payment.put("paid", false);
            call.store().list("payments").add(payment);
        }
        amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
        payment.put("amount", amount.toPlainString());
        payment.put("payType", request.getIntValue("payType"));
        payment.put("feedback", request);
        String host = call.header("Host");
        String url = "http://" + (host == null ? "127.0.0.1:" + Backend.DEFAULT_PORT : host) + SatisfyPayService.CASH_DESK_PATH
                + payment.getString("tradeNum");
        result.put("status", "1");
        result.put("url", url);
        result.put("message", "");
        if (request.getIntValue("payType") == 1) {
            JSONObject order = new JSONObject(true);
            order.put("version", "V2.0");
            order.put("merchant", "WANGMASTER");
            order.put("tradeNum", payment.getString("tradeNum"));
            order.put("tradeName", "服务费-" + bill.getString("billNo"));
            order.put("tradeTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            order.put("amount", amount.movePointRight(2).toBigInteger().toString());
            order.put("orderType", "1");
            order.put("industryCategoryCode", "SERVICE");
            order.put("currency", "CNY");
            order.put("notifyUrl", "http://" + (host == null ? "127.0.0.1" : host) + "/cashdesk/notify");
            order.put("userId", call.pin());
            order.put("sign", Integer.toHexString((order.getString("tradeNum") + order.getString("amount")).hashCode()));
            result.put("basePayOrderResponseDto", order);
        }
        return Reply.ok(result);
    }

    /**
     * SatisfyPayResultResponseDto of the bill's payment: code "0" once paid (the bill is then
     * finished with the feedback the payment was made for), "1" while unpaid.
     */
    private Reply payResult(Call call) {
        JSONObject request = call.params().getJSONObject(1);
        JSONObject bill = ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return noBill();
        }
        JSONObject result = new JSONObject(true);
        JSONObject paid = findPayment(call.store(), bill, true);
        if (paid != null) {
            if (BillService.STATE_FEEDBACK.equals(bill.getString("state"))) {
                finish(call.store(), bill, paid.getJSONObject("feedback"));
            }
            result.put("code", "0");
            result.put("message", "支付成功");
        } else if (findPayment(call.store(), bill, false) != null) {
            result.put("code", "1");
            result.put("message", "尚未支付");
        } else {
            return Reply.error(404, "该服务单没有待支付的订单");
        }
        return Reply.ok(result);
    }

    private static JSONObject findPayment(Store store, JSONObject bill, boolean paid) {
        for (Object item : store.list("payments")) {
            JSONObject payment = (JSONObject) item;
            if (text(bill.getString("billNo")).equals(payment.getString("billNo")) && payment.getBooleanValue("paid") == paid) {
                return payment;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ repair feedback

    /**
     * AsFeedbackRequestDto of a repair bill: one service item and a result; a return (12) needs its
     * photos (key "5"); a repair (6) of an authorized or Yunmi bill needs the purchase date (not
     * after the bill was made) and the quality type, and self-repair (1) a fault of the bill's
     * category and a measure of that fault; parts sent must be the bill's; 610/611 need the check
     * results. Then the bill is finished ("0", or "1" while other bills of the order are open).
     */
    private Reply asFeedback(Call call) {
        JSONObject request = call.params().getJSONObject(1);
        JSONObject bill = ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return noBill();
        }
        if (!BillService.STATE_FEEDBACK.equals(bill.getString("state"))) {
            return Reply.error(400, "服务单不是待反馈状态");
        }
        JSONArray items = request.getJSONArray("actualServiceItemIdList");
        if (items == null || items.size() != 1) {
            return Reply.error(400, "请选择一个服务项目");
        }
        int item = items.getIntValue(0);
        if (text(request.getString("feedbackResultCode")).isEmpty()) {
            return Reply.error(400, "请选择反馈结果");
        }
        JSONObject pics = request.getJSONObject("billPicMap");
        if (item == 12 && urls(pics, "5") < 1) {
            return Reply.error(400, "请上传反馈凭证图片，至少1张");
        }
        boolean authorized = bill.getIntValue("authorizationMode") == 1 || bill.getIntValue("standardBillType") == 5;
        int quality = request.getIntValue("qualityAssuranceType");
        if (item == 6 && authorized) {
            String date = text(request.getString("purchaseDate"));
            if (date.isEmpty()) {
                return Reply.error(400, "请填写购机日期");
            }
            String made = text(bill.getString("createTime"));
            if (!made.isEmpty() && date.compareTo(made.substring(0, Math.min(10, made.length()))) > 0) {
                return Reply.error(400, "购机日期不能晚于订单创建时间");
            }
            if (quality == 0) {
                return Reply.error(400, "请选择质保类型");
            }
            if (quality == 1) {
                String fault = text(request.getString("faultCode"));
                if (findFault(call.store(), bill, fault) == null) {
                    return Reply.error(400, "请选择故障描述");
                }
                if (!isMeasureOf(call.store(), fault, text(request.getString("measuresCode")))) {
                    return Reply.error(400, "请选择维修措施");
                }
            }
        }
        if ((item == 610 || item == 611) && request.getJSONObject("vioMiFeedBackDto") == null) {
            return Reply.error(400, "缺少检验鉴定信息");
        }
        JSONArray parts = request.getJSONArray("partsList");
        JSONArray applied = PartsService.applications(call.store(), bill);
        for (int i = 0; parts != null && i < parts.size(); i++) {
            String code = parts.getJSONObject(i).getString("partsCode");
            boolean known = false;
            for (int j = 0; j < applied.size(); j++) {
                known |= text(code).equals(applied.getJSONObject(j).getString("partsCode"));
            }
            if (!known) {
                return Reply.error(400, "配件" + code + "不是本服务单申请的配件");
            }
        }
        return Reply.ok(finish(call.store(), bill, request));
    }

    /**
     * The work-done check of a repair bill: the codes and photos the config of the service item and
     * quality type requires (2) must be there.
     */
    private Reply checkAsRequired(Call call) {
        JSONObject request = call.params().getJSONObject(1);
        JSONObject bill = ownBill(call, request == null ? null : request.getString("billNo"));
        if (bill == null) {
            return noBill();
        }
        JSONArray items = request.getJSONArray("actualServiceItemIdList");
        Integer item = items == null || items.isEmpty() ? null : items.getInteger(0);
        JSONObject config = asConfig(call.store(), item, request.getInteger("qualityAssuranceType"));
        JSONObject codes = request.getJSONObject("billCodeMap");
        JSONObject pics = request.getJSONObject("billPicMap");
        String refused = null;
        if (config.getIntValue("inBarcodeRequired") == 2) {
            refused = need(codes, pics, "0", true, "内机条码");
        }
        if (refused == null && config.getIntValue("outBarcodeRequired") == 2) {
            refused = need(codes, pics, "1", true, "外机条码");
        }
        if (refused == null && config.getIntValue("machineBarcodeRequired") == 2) {
            refused = need(codes, pics, "2", false, "机器条码");
        }
        if (refused == null && config.getIntValue("finishedPictureRequired") == 2 && urls(pics, "7") < 1) {
            refused = "请上传个人形象照";
        }
        if (refused == null && config.getIntValue("otherPictureRequiredNumber") > 0
                && urls(pics, "6") < config.getIntValue("otherPictureRequiredNumber")) {
            refused = "请至少上传" + config.getIntValue("otherPictureRequiredNumber") + "张其他照片";
        }
        return refused == null ? Reply.ok(Boolean.TRUE) : Reply.error(400, refused);
    }

    private static JSONObject findFault(Store store, JSONObject bill, String faultCode) {
        for (Object item : store.list("faultDescribes")) {
            JSONObject fault = (JSONObject) item;
            if (faultCode.equals(fault.getString("faultCode"))
                    && text(fault.getString("category")).equals(text(bill.getString("productCategoryName")))) {
                return fault;
            }
        }
        return null;
    }

    static boolean isMeasureOf(Store store, String faultCode, String measuresCode) {
        for (Object item : store.list("repairMeasures")) {
            JSONObject measure = (JSONObject) item;
            if (faultCode.equals(measure.getString("faultCode")) && measuresCode.equals(measure.getString("measuresCode"))) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ helpers

    /** The caller's bill of that number, or null. */
    static JSONObject ownBill(Call call, String billNo) {
        if (billNo == null) {
            return null;
        }
        for (Object item : call.store().list(BillService.BILLS)) {
            JSONObject bill = (JSONObject) item;
            if (billNo.equals(bill.getString("billNo")) && call.pin().equals(bill.getString("pin"))) {
                return bill;
            }
        }
        return null;
    }

    static Reply noBill() {
        return Reply.error(404, "服务单不存在");
    }

    static JSONObject copyWithout(JSONObject record, String... keys) {
        JSONObject copy = new JSONObject(true);
        if (record == null) {
            return copy;
        }
        for (Map.Entry<String, Object> entry : record.entrySet()) {
            boolean skip = false;
            for (String key : keys) {
                skip |= key.equals(entry.getKey());
            }
            if (!skip) {
                copy.put(entry.getKey(), entry.getValue());
            }
        }
        return copy;
    }

    private static Double number(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static BigDecimal decimal(String text) {
        try {
            return text == null || text.trim().isEmpty() ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
