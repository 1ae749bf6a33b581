/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The sign-in service of the engineer app: the roles of an account, engineer login and netdot
 * login, with the binding of login devices, and the engineer's required information (ID card,
 * head photo, ID number and name).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * com.jd.las.wang.client.jsf.login.LoginJsfService. The account is the call's pin (header or field
 * "pin"); login and loginToNetdot take the DeviceInfoRequestDto as their argument (param = [dto]).
 * Data: "engineers" and "netdots", each with pin, status, desc, locked, maxDevices and devices;
 * engineers also with name, personId, personCardFrontPhoto, personCardBackPhoto, engineerPhoto and
 * idCardStatus (0 none submitted, 1 under review, 2 passed, 3 rejected).
 */
public class LoginService implements ServiceHandler {

    public static final String SERVICE = "com.jd.las.wang.client.jsf.login.LoginJsfService";

    /** Role codes of InitRoleResponseDto. */
    static final int ROLE_ENGINEER = 0;
    static final int ROLE_NETDOT = 1;
    /** Role statuses of InitRoleResponseDto. */
    static final int ROLE_USABLE = 200;
    static final int ROLE_LOCKED = 450;
    /** The fewest devices an account may bind: the app's device-limit dialog lists two. */
    private static final int MIN_DEVICES = 2;
    /** Reply code of a login refused because the account's devices are all taken. */
    static final int DEVICE_LIMIT = 400;
    static final int NOT_FOUND = 404;
    static final int BAD_REQUEST = 400;
    /** idCardStatus values. */
    static final int ID_CARD_UNDER_REVIEW = 1;
    static final int ID_CARD_PASSED = 2;
    static final int ID_CARD_REJECTED = 3;
    /** Engineer statuses of LoginResponseDto: usable, information under review, learning path, JingYing to complete. */
    static final int STATUS_USABLE = 1;
    static final int STATUS_UNDER_REVIEW = 6;
    static final int STATUS_LEARNING = 8;
    static final int STATUS_JINGYING_TO_COMPLETE = 9;

    @Override
    public String service() {
        return SERVICE;
    }

    @Override
    public Reply handle(Call call) {
        if ("init".equals(call.method())) {
            return init(call);
        } else if ("login".equals(call.method())) {
            return login(call);
        } else if ("loginToNetdot".equals(call.method())) {
            return loginToNetdot(call);
        } else if ("getEngineerInfo".equals(call.method())) {
            return engineerInfo(call);
        } else if ("saveRequiredInformation".equals(call.method())) {
            return saveRequiredInformation(call);
        }
        return null;
    }

    /**
     * InitResponseDto: one role per engineer or netdot record of the account, locked or usable.
     */
    private Reply init(Call call) {
        Store store = call.store();
        JSONArray roles = new JSONArray();
        JSONObject engineer = store.find("engineers", "pin", call.pin());
        if (engineer != null) {
            roles.add(role(ROLE_ENGINEER, engineer));
        }
        JSONObject netdot = store.find("netdots", "pin", call.pin());
        if (netdot != null) {
            roles.add(role(ROLE_NETDOT, netdot));
        }
        if (roles.isEmpty()) {
            return Reply.error(NOT_FOUND, "该账号未开通工程师或网点服务");
        }
        JSONObject result = new JSONObject(true);
        result.put("roleList", roles);
        return Reply.ok(result);
    }

    private static JSONObject role(int roleCode, JSONObject record) {
        JSONObject role = new JSONObject(true);
        role.put("roleCode", roleCode);
        role.put("status", record.getBooleanValue("locked") ? ROLE_LOCKED : ROLE_USABLE);
        return role;
    }

    /**
     * LoginResponseDto of the account's engineer record.
     */
    private Reply login(Call call) {
        JSONObject engineer = call.store().find("engineers", "pin", call.pin());
        if (engineer == null) {
            return Reply.error(NOT_FOUND, "该账号不是工程师");
        }
        JSONObject result = new JSONObject(true);
        result.put("engineerNo", engineer.getString("engineerNo"));
        result.put("needFaceRegister", engineer.getBooleanValue("needFaceRegister"));
        result.put("needPunch", engineer.getBooleanValue("needPunch"));
        return answer(call, engineer, result);
    }

    /**
     * WebsiteLoginResponseDto of the account's netdot record.
     */
    private Reply loginToNetdot(Call call) {
        JSONObject netdot = call.store().find("netdots", "pin", call.pin());
        if (netdot == null) {
            return Reply.error(NOT_FOUND, "该账号不是网点");
        }
        return answer(call, netdot, new JSONObject(true));
    }

    /**
     * EngineerBaseInfoResponseDto of the account's engineer record: number, name, ID number, the
     * photos stored so far and the review status of the ID card.
     */
    private Reply engineerInfo(Call call) {
        JSONObject engineer = call.store().find("engineers", "pin", call.pin());
        if (engineer == null) {
            return Reply.error(NOT_FOUND, "该账号不是工程师");
        }
        return Reply.ok(engineerBase(engineer));
    }

    /**
     * The engineer record as EngineerBaseInfoResponseDto holds it; the stored photos as full
     * addresses.
     */
    static JSONObject engineerBase(JSONObject engineer) {
        JSONObject result = new JSONObject(true);
        result.put("enginnerNo", engineer.getString("engineerNo"));
        result.put("enginnerName", text(engineer.getString("name")));
        result.put("personId", text(engineer.getString("personId")));
        result.put("personCardFrontPhoto", text(Backend.address(engineer.getString("personCardFrontPhoto"))));
        result.put("personCardBackPhoto", text(Backend.address(engineer.getString("personCardBackPhoto"))));
        result.put("engineerPhoto", text(engineer.getString("engineerPhoto")));
        result.put("idCardStatus", engineer.getIntValue("idCardStatus"));
        return result;
    }

    /**
     * Stores the EngineerRequiredInfoRequestDto (param = [dto]) on the engineer's record. All three
     * photos, the ID number and the name are required. A name or ID number typed by hand
     * (manualModifyFlag 1-3), or a card already under review or rejected, goes to manual review:
     * idCardStatus 1 and status 6. Otherwise the card passes and the engineer becomes usable
     * (status 1), or goes on to the learning path (8) when a JingYing engineer (9).
     */
    private Reply saveRequiredInformation(Call call) {
        JSONObject engineer = call.store().find("engineers", "pin", call.pin());
        if (engineer == null) {
            return Reply.error(NOT_FOUND, "该账号不是工程师");
        }
        JSONObject dto = call.firstObjectParam();
        if (dto == null) {
            return Reply.error(BAD_REQUEST, "缺少工程师信息");
        }
        String missing = missing(dto);
        if (missing != null) {
            return Reply.error(BAD_REQUEST, missing);
        }
        int idCardStatus = engineer.getIntValue("idCardStatus");
        boolean review = dto.getIntValue("manualModifyFlag") != 0
                || idCardStatus == ID_CARD_UNDER_REVIEW || idCardStatus == ID_CARD_REJECTED;
        engineer.put("personCardFrontPhoto", dto.getString("personCardFrontPhoto"));
        engineer.put("personCardBackPhoto", dto.getString("personCardBackPhoto"));
        engineer.put("engineerPhoto", dto.getString("engineerPhoto"));
        engineer.put("personId", dto.getString("personId").trim());
        engineer.put("name", dto.getString("engineerName").trim());
        if (review) {
            engineer.put("idCardStatus", ID_CARD_UNDER_REVIEW);
            engineer.put("status", STATUS_UNDER_REVIEW);
            engineer.put("desc", "工程师信息审核中，请耐心等候审批结果");
        } else {
            engineer.put("idCardStatus", ID_CARD_PASSED);
            engineer.put("status", engineer.getIntValue("status") == STATUS_JINGYING_TO_COMPLETE
                    ? STATUS_LEARNING : STATUS_USABLE);
            engineer.put("desc", "");
        }
        return Reply.ok(Boolean.TRUE);
    }

    /**
     * The message for the first required field the dto lacks, or null.
     */
    private static String missing(JSONObject dto) {
        if (text(dto.getString("personCardFrontPhoto")).isEmpty()) {
            return "请上传身份证正面照片";
        } else if (text(dto.getString("personCardBackPhoto")).isEmpty()) {
            return "请上传身份证反面照片";
        } else if (text(dto.getString("engineerPhoto")).isEmpty()) {
            return "请上传头像";
        } else if (text(dto.getString("personId")).isEmpty()) {
            return "身份证号不能为空";
        } else if (text(dto.getString("engineerName")).isEmpty()) {
            return "工程师姓名不能为空";
        }
        return null;
    }

    /**
     * Binds the calling device to the record, then answers its status; a new device beyond
     * maxDevices (two at least) is refused with code 400 and the bound devices, a locked record
     * with 450.
     */
    private Reply answer(Call call, JSONObject record, JSONObject result) {
        if (record.getBooleanValue("locked")) {
            return Reply.error(ROLE_LOCKED, "账号已锁定，请联系管理员");
        }
        JSONArray devices = record.getJSONArray("devices");
        if (devices == null) {
            devices = new JSONArray();
            record.put("devices", devices);
        }
        String deviceName = deviceName(call.firstObjectParam());
        if (!isBound(devices, deviceName)) {
            if (devices.size() >= Math.max(MIN_DEVICES, record.getIntValue("maxDevices"))) {
                result.put("status", 0);
                result.put("desc", "登录设备已达上限，请先解绑其他设备");
                result.put("deviceList", devices);
                return Reply.of(DEVICE_LIMIT, "登录设备已达上限", result);
            }
            JSONObject device = new JSONObject(true);
            device.put("deviceName", deviceName);
            device.put("bindTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            devices.add(device);
        }
        result.put("status", record.getIntValue("status"));
        result.put("desc", record.getString("desc"));
        result.put("deviceList", devices);
        return Reply.ok(result);
    }

    /**
     * "brand model" of the DeviceInfoRequestDto, or the WiFi MAC when both are empty.
     */
    private static String deviceName(JSONObject dto) {
        if (dto == null) {
            return "未知设备";
        }
        String name = (text(dto.getString("deviceModel")) + " " + text(dto.getString("deviceProduct"))).trim();
        if (name.isEmpty()) {
            name = text(dto.getString("macAddressWIFI"));
        }
        return name.isEmpty() ? "未知设备" : name;
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    private static boolean isBound(JSONArray devices, String deviceName) {
        for (Object device : devices) {
            if (deviceName.equals(((JSONObject) device).getString("deviceName"))) {
                return true;
            }
        }
        return false;
    }
}
