/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The engineer service of the engineer app: the engineer's profile with the service record and
 * the operation certificates, and saving the insurance card and the certificates.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * com.jd.las.wang.client.jsf.engineer.EngineerJsfService. The engineer is the call's pin; param =
 * [CommonRequestDto, dto]. Data: the "engineers" record (engineerNo, name, personId, photos,
 * idCardStatus, "certificates": EngineerQualifyCategoryDto list, "insuranceCard"), and the
 * engineer's service record in "engineerQualifications" (starLevel, serviceDays, billNum, by pin).
 */
public class EngineerService implements ServiceHandler {

    public static final String SERVICE = "com.jd.las.wang.client.jsf.engineer.EngineerJsfService";

    /** Certificate codes: 1 high-work, 2 gas. */
    static final int CATEGORY_HIGH_WORK = 1;
    static final int CATEGORY_GAS = 2;

    @Override
    public String service() {
        return SERVICE;
    }

    @Override
    public Reply handle(Call call) throws Exception {
        if ("getEngineerInfo".equals(call.method())) {
            return engineerInfo(call);
        } else if ("saveInsuranceAndOperation".equals(call.method())) {
            return saveInsuranceAndOperation(call);
        }
        return null;
    }

    /**
     * EngineerBaseInfoResponseDto: the engineer record, the service record (star level, service
     * days, bill count; 0 without one) and the stored certificates.
     */
    private Reply engineerInfo(Call call) {
        JSONObject engineer = call.store().find("engineers", "pin", call.pin());
        if (engineer == null) {
            return Reply.error(404, "该账号不是工程师");
        }
        JSONObject result = new JSONObject(true);
        result.put("enginnerNo", engineer.getString("engineerNo"));
        result.put("enginnerName", text(engineer.getString("name")));
        result.put("personId", text(engineer.getString("personId")));
        result.put("personCardFrontPhoto", text(engineer.getString("personCardFrontPhoto")));
        result.put("personCardBackPhoto", text(engineer.getString("personCardBackPhoto")));
        result.put("engineerPhoto", text(engineer.getString("engineerPhoto")));
        result.put("idCardStatus", engineer.getIntValue("idCardStatus"));
        JSONObject record = call.store().find("engineerQualifications", "pin", call.pin());
        result.put("starLevel", record == null ? null : record.getInteger("starLevel"));
        result.put("serviceDays", record == null ? 0 : record.getIntValue("serviceDays"));
        result.put("billNum", record == null ? 0 : record.getIntValue("billNum"));
        JSONArray certificates = engineer.getJSONArray("certificates");
        result.put("categoryList", certificates == null ? new JSONArray() : certificates);
        return Reply.ok(result);
    }

    /**
     * InsuranceOperationRequestDto: a certificate with a number needs a valid expiry date
     * (yyyy-MM-dd) and replaces the stored one of its code; one with neither number nor date is
     * left as stored; a date without a number is refused. A non-null insuranceCardDto replaces the
     * stored card. Nothing is stored when any part is refused.
     */
    private Reply saveInsuranceAndOperation(Call call) {
        JSONObject engineer = call.store().find("engineers", "pin", call.pin());
        if (engineer == null) {
            return Reply.error(404, "该账号不是工程师");
        }
        JSONArray params = call.params();
        Object last = params.isEmpty() ? null : params.get(params.size() - 1);
        if (params.size() < 2 || !(last instanceof JSONObject)) {
            return Reply.error(400, "缺少资质信息");
        }
        JSONObject dto = (JSONObject) last;
        JSONArray stored = engineer.getJSONArray("certificates");
        JSONArray certificates = stored == null ? new JSONArray() : (JSONArray) stored.clone();
        JSONArray categories = dto.getJSONArray("categoryList");
        int saved = 0;
        for (int i = 0; categories != null && i < categories.size(); i++) {
            JSONObject category = categories.getJSONObject(i);
            int code = category.getIntValue("engineerCategoryCode");
            String number = text(category.getString("paperworkNo")).trim();
            String validTime = text(category.getString("validTime")).trim();
            if (code != CATEGORY_HIGH_WORK && code != CATEGORY_GAS) {
                return Reply.error(400, "未知的资质类型");
            }
            if (number.isEmpty() && validTime.isEmpty()) {
                continue;
            }
            if (number.isEmpty()) {
                return Reply.error(400, "证件号不能为空");
            }
            if (!isDate(validTime)) {
                return Reply.error(400, "到期时间格式不正确");
            }
            JSONObject certificate = new JSONObject(true);
            certificate.put("engineerCategoryCode", code);
            certificate.put("engineerCategoryName", category.getString("engineerCategoryName"));
            certificate.put("paperworkNo", number);
            certificate.put("validTime", validTime);
            certificate.put("certificatePhoto", text(category.getString("certificatePhoto")));
            for (int j = certificates.size() - 1; j >= 0; j--) {
                if (certificates.getJSONObject(j).getIntValue("engineerCategoryCode") == code) {
                    certificates.remove(j);
                }
            }
            certificates.add(certificate);
            saved++;
        }
        JSONObject insurance = dto.getJSONObject("insuranceCardDto");
        if (saved == 0 && insurance == null) {
            return Reply.error(400, "未填写有效信息");
        }
        engineer.put("certificates", certificates);
        if (insurance != null) {
            engineer.put("insuranceCard", insurance);
        }
        return Reply.ok(Boolean.TRUE);
    }

    private static boolean isDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            return format.format(date).equals(text);
        } catch (ParseException e) {
            return false;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
