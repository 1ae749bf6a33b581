/*
 * Stand-in: part of the backend stand-in for the JSF HTTP gateway and the services behind it.
 * The sign-in service of the engineer app: the roles of an account, engineer login and netdot
 * login, with the binding of login devices.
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
 * Data: "engineers" and "netdots", each with pin, status, desc, locked, maxDevices and devices.
 */
public class LoginService implements ServiceHandler {

    public static final String SERVICE = "com.jd.las.wang.client.jsf.login.LoginJsfService";

    /** Role codes of InitRoleResponseDto. */
    static final int ROLE_ENGINEER = 0;
    static final int ROLE_NETDOT = 1;
    /** Role statuses of InitRoleResponseDto. */
    static final int ROLE_USABLE = 200;
    static final int ROLE_LOCKED = 450;
    /** Reply code of a login refused because the account's devices are all taken. */
    static final int DEVICE_LIMIT = 400;
    static final int NOT_FOUND = 404;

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
     * Binds the calling device to the record, then answers its status; a new device beyond
     * maxDevices is refused with code 400 and the bound devices, a locked record with 450.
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
            if (devices.size() >= record.getIntValue("maxDevices")) {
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
