/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The engineer service of the engineer app: the engineer's profile with the service record and
 * the operation certificates, saving the insurance card and the certificates, the profile photo,
 * the position reports, and the face register, punch-in and manual review.
 */
package backend;

import static backend.Store.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * com.jd.las.wang.client.jsf.engineer.EngineerJsfService. The engineer is the call's pin; param =
 * [CommonRequestDto, dto]. Data: the "engineers" record (engineerNo, name, personId, photos,
 * idCardStatus, "certificates": EngineerQualifyCategoryDto list, "insuranceCard"), and the
 * engineer's service record in "engineerQualifications" (starLevel, serviceDays, billNum, by pin).
 * Positions go to "engineerLocations" (pin, latitude, longitude, time); the face records are
 * "faceRecords" (pin, type register/punch/audit, idCard, time, status of an audit; seeded in
 * stubs/data/home.json).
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
        } else if ("updateEngineerInfo".equals(call.method())) {
            return updateEngineerInfo(call);
        } else if ("sendLocation".equals(call.method())) {
            return sendLocation(call);
        } else if ("faceRegister".equals(call.method())) {
            return faceRegister(call);
        } else if ("facePunchCard".equals(call.method())) {
            return facePunchCard(call);
        } else if ("faceAudit".equals(call.method())) {
            return faceAudit(call);
        }
        return null;
    }

    /**
     * EngineerInfoRequestDto: the new photo's URL becomes the engineer's photo; an empty one is
     * refused.
     */
    private Reply updateEngineerInfo(Call call) {
        JSONObject engineer = call.store().find("engineers", "pin", call.pin());
        if (engineer == null) {
            return Reply.error(404, "该账号不是工程师");
        }
        JSONObject dto = lastObject(call);
        String url = dto == null ? "" : text(dto.getString("engineerPhotoUrl")).trim();
        if (url.isEmpty()) {
            return Reply.error(400, "头像地址不能为空");
        }
        engineer.put("engineerPhoto", url);
        return Reply.ok(Boolean.TRUE);
    }

    /**
     * EngineerLocationRequestDto: a position on the earth (latitude -90..90, longitude
     * -180..180, not both 0, which is no fix) is kept with the time; others are refused.
     */
    private Reply sendLocation(Call call) {
        if (call.store().find("engineers", "pin", call.pin()) == null) {
            return Reply.error(404, "该账号不是工程师");
        }
        JSONObject dto = lastObject(call);
        if (dto == null || dto.get("latitude") == null || dto.get("longitude") == null) {
            return Reply.error(400, "缺少位置信息");
        }
        double latitude = dto.getDoubleValue("latitude");
        double longitude = dto.getDoubleValue("longitude");
        if (Math.abs(latitude) > 90 || Math.abs(longitude) > 180 || (latitude == 0 && longitude == 0)) {
            return Reply.error(400, "位置信息无效");
        }
        JSONObject location = new JSONObject(true);
        location.put("pin", call.pin());
        location.put("latitude", latitude);
        location.put("longitude", longitude);
        location.put("time", now());
        call.store().list("engineerLocations").add(location);
        return Reply.ok(Boolean.TRUE);
    }

    /**
     * IdAuthReqDto: the name and ID number must be the engineer's own, with the ID card picture
     * and a face picture (Base64). The face replaces the engineer's registered one, and the
     * engineer no longer needs to register.
     */
    private Reply faceRegister(Call call) {
        JSONObject engineer = call.store().find("engineers", "pin", call.pin());
        if (engineer == null) {
            return Reply.error(404, "该账号不是工程师");
        }
        JSONObject dto = lastObject(call);
        Reply refused = checkFace(engineer, dto, true, true);
        if (refused != null) {
            return refused;
        }
        JSONArray records = call.store().list("faceRecords");
        for (int i = records.size() - 1; i >= 0; i--) {
            JSONObject record = records.getJSONObject(i);
            if (call.pin().equals(record.getString("pin")) && "register".equals(record.getString("type"))) {
                records.remove(i);
            }
        }
        records.add(faceRecord(call.pin(), "register", dto));
        engineer.put("needFaceRegister", false);
        return Reply.ok(Boolean.TRUE);
    }

    /**
     * FaceVerifyReq: the engineer's own ID number and a face picture; refused until a face is
     * registered. The punch-in is kept, and the engineer no longer needs to punch in.
     */
    private Reply facePunchCard(Call call) {
        JSONObject engineer = call.store().find("engineers", "pin", call.pin());
        if (engineer == null) {
            return Reply.error(404, "该账号不是工程师");
        }
        JSONObject dto = lastObject(call);
        Reply refused = checkFace(engineer, dto, false, true);
        if (refused != null) {
            return refused;
        }
        if (findFace(call, "register", null) == null) {
            return Reply.error(400, "尚未注册人脸，请先完成刷脸打卡设置");
        }
        call.store().list("faceRecords").add(faceRecord(call.pin(), "punch", dto));
        engineer.put("needPunch", false);
        return Reply.ok(Boolean.TRUE);
    }

    /**
     * IdAuthReqDto as for faceRegister, but the name and ID number need not match the engineer's
     * (a reviewer compares them): kept as a pending manual review; one pending review at a time.
     */
    private Reply faceAudit(Call call) {
        JSONObject engineer = call.store().find("engineers", "pin", call.pin());
        if (engineer == null) {
            return Reply.error(404, "该账号不是工程师");
        }
        JSONObject dto = lastObject(call);
        Reply refused = checkFace(engineer, dto, true, false);
        if (refused != null) {
            return refused;
        }
        if (findFace(call, "audit", "pending") != null) {
            return Reply.error(400, "已提交人工审核，请耐心等候审批结果");
        }
        JSONObject record = faceRecord(call.pin(), "audit", dto);
        record.put("status", "pending");
        call.store().list("faceRecords").add(record);
        return Reply.ok(Boolean.TRUE);
    }

    /**
     * Null when the request holds an ID number (and a name when withIdCard) that are the
     * engineer's own when mustMatch, and a Base64 face picture (and ID card picture when
     * withIdCard); else the refusal.
     */
    private static Reply checkFace(JSONObject engineer, JSONObject dto, boolean withIdCard, boolean mustMatch) {
        if (dto == null) {
            return Reply.error(400, "缺少人脸信息");
        }
        String idCard = text(dto.getString("idCard"));
        String name = text(dto.getString("name"));
        if (idCard.isEmpty() || (withIdCard && name.isEmpty())) {
            return Reply.error(400, "缺少身份信息");
        }
        if (mustMatch && (!idCard.equalsIgnoreCase(text(engineer.getString("personId")))
                || (withIdCard && !name.equals(text(engineer.getString("name")))))) {
            return Reply.error(400, "身份信息与实名信息不符");
        }
        if (!isBase64(dto.getString("photoImg")) || (withIdCard && !isBase64(dto.getString("idCardImg")))) {
            return Reply.error(400, "人脸或身份证照片缺失");
        }
        return null;
    }

    private static boolean isBase64(String text) {
        if (text == null || text.trim().isEmpty()) {
            return false;
        }
        try {
            return Base64.getMimeDecoder().decode(text.trim()).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static JSONObject faceRecord(String pin, String type, JSONObject dto) {
        JSONObject record = new JSONObject(true);
        record.put("pin", pin);
        record.put("type", type);
        record.put("idCard", dto.getString("idCard"));
        record.put("ip", dto.getString("ip"));
        record.put("time", now());
        return record;
    }

    /** The engineer's first face record of that type (and status, when given), or null. */
    private static JSONObject findFace(Call call, String type, String status) {
        for (Object item : call.store().list("faceRecords")) {
            JSONObject record = (JSONObject) item;
            if (call.pin().equals(record.getString("pin")) && type.equals(record.getString("type"))
                    && (status == null || status.equals(record.getString("status")))) {
                return record;
            }
        }
        return null;
    }

    /** The call's last argument when it is an object (the dto after the CommonRequestDto). */
    private static JSONObject lastObject(Call call) {
        JSONArray params = call.params();
        Object last = params.size() < 2 ? null : params.get(params.size() - 1);
        return last instanceof JSONObject ? (JSONObject) last : null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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
        JSONObject result = LoginService.engineerBase(engineer);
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
    }}
