/*
 * Holds one face-verification request (user and business data, captured face images, client
 * quality-check counts and device details) and turns it into a JSON text body. Callers fill the
 * fields through the setters, then call toJson or toJsonDownLevel. Both walk the fields in a fixed
 * order through JsonBuilder, which writes scalars as quoted strings, faceData as a string array,
 * extra as an object and shieldInfo's own JSON unquoted. The two outputs match except that
 * toJsonDownLevel adds an extMap object carrying the downLevel flag right after pin. shieldInfo
 * must be set before either call, because its toJson is invoked without a null check.
 */
package com.jd.mrd.menu.utils.facescan.facebiz.entity;

import com.jd.mrd.menu.utils.facescan.facebiz.util.JsonBuilder;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFaceVerifyReq implements Serializable {
    //-------------------------1 业务信息---------------------------------------------
    private String pin;                 // 用户pin
    private String verifyBusinessType; // 业务类型
    // 业务需要的扩展信息
    private Map<String, String> extra;
    //------------------------------------------------------------------

    // ---------------------2主图信息---------------------------------------------
    private List<String> faceData;      // 人脸图
    private String photoType; //  主图来源
    protected String businessId;        // 业务Id
    private String faceSDK;
    /**
     * Starts as the empty string, and JsonBuilder also writes null as "", so the JSON shows
     * "kFaceLiveSessionId":"" until a real session id is set.
     */
    private String kFaceLiveSessionId = "";// 拍摄过程session id
    //--------------------------------------------------------------------------

    //----------------------3质量初筛-----------------------------------------------
    private String faceSDKVersion;      // 客户端人脸sdk版本信息
    /**
     * Starts at 0 rather than null, so errorNum serialises as "0" by default; passing null to
     * setErrorNum makes it serialise as "" instead.
     */
    private Integer errorNumValue = 0;// 客户端初筛错误次数
    /**
     * Read only by toJsonDownLevel, which nests it as a JSON boolean inside extMap; toJson leaves
     * it out entirely.
     */
    private boolean downLevel;//本次核身是否降级执行
    //----------------------------------------------------------------------------

    //---------------------4设备信息-----------------------------------------------
    // 设备指纹信息
    protected DeviceInfo shieldInfo;

    protected String appName;             // 应用名称
    protected String appAuthorityKey;

    // 登录信息
    private String loginKey;

    private String clientVersion;       // 客户端版本号
    private String iosType;
    private String deviceId;

    private String clientType;      // 客户端类型
    /**
     * Serialised as a quoted string like every other scalar, so a version of 2 appears as
     * "version":"2".
     */
    private Integer version;            // 接口版本
    public String osVersion;           // 系统版本号

    public String a2;
    public String deviceInfo;          // 设备信息
    public String src;

    /**
     * name and idCard default to "" and have setters but no getters, so they leave the object only
     * through the two JSON methods.
     */
    private String name = ""; // 姓名
    private String idCard = ""; // 证件号
    //----------------------------------------------------------------------------

    public void setName(String name) {
        this.name = name;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }


    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getVerifyBusinessType() {
        return verifyBusinessType;
    }

    public void setVerifyBusinessType(String verifyBusinessType) {
        this.verifyBusinessType = verifyBusinessType;
    }


    public String getPhotoType() {
        return photoType;
    }

    public void setPhotoType(String photoType) {
        this.photoType = photoType;
    }

    public List<String> getFaceData() {
        return faceData;
    }

    public void setFaceData(List<String> faceData) {
        this.faceData = faceData;
    }

    public String getFaceSDK() {
        return faceSDK;
    }

    public void setFaceSDK(String faceSDK) {
        this.faceSDK = faceSDK;
    }


    /**
     * Exposes the errorNumValue field under the name errorNum, which is also the key used in the
     * JSON output.
     */
    public Integer getErrorNum() {
        return errorNumValue;
    }

    public void setErrorNum(Integer errorNum) {
        this.errorNumValue = errorNum;
    }

    public String getkFaceLiveSessionId() {
        return kFaceLiveSessionId;
    }

    public void setkFaceLiveSessionId(String kFaceLiveSessionId) {
        this.kFaceLiveSessionId = kFaceLiveSessionId;
    }


    public String getFaceSDKVersion() {
        return faceSDKVersion;
    }

    public void setFaceSDKVersion(String faceSDKVersion) {
        this.faceSDKVersion = faceSDKVersion;
    }


    public String getLoginKey() {
        return loginKey;
    }

    public void setLoginKey(String loginKey) {
        this.loginKey = loginKey;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }


    public String getAppAuthorityKey() {
        return appAuthorityKey;
    }

    public void setAppAuthorityKey(String appAuthorityKey) {
        this.appAuthorityKey = appAuthorityKey;
    }

    public DeviceInfo getShieldInfo() {
        return shieldInfo;
    }

    public void setShieldInfo(DeviceInfo shieldInfo) {
        this.shieldInfo = shieldInfo;
    }


    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setIosType(String iosType) {
        this.iosType = iosType;
    }

    public String getIosType() {
        return iosType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getVersion() {
        return version;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getSrc() {
        return src;
    }


    public void setA2(String a2) {
        this.a2 = a2;
    }

    public String getA2() {
        return a2;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    // 手动拼接所有字段为JSON字符串
    public String toJson() {
        // Each append call leaves a trailing comma, and endObject then closes the object with a
        // fixed "null":"null" pair so the text stays valid. For example, pin "u1" and the default
        // error count give ...,"pin":"u1",...,"errorNum":"0",...,"null":"null"}.
        StringBuilder jsonInputStringBuilder = new StringBuilder();
        JsonBuilder.beginObject(jsonInputStringBuilder);
        JsonBuilder.appendField(jsonInputStringBuilder, "appName", appName);
        JsonBuilder.appendField(jsonInputStringBuilder, "appAuthorityKey", appAuthorityKey);
        JsonBuilder.appendField(jsonInputStringBuilder, "businessId", businessId);
        JsonBuilder.appendField(jsonInputStringBuilder, "pin", pin);
        JsonBuilder.appendField(jsonInputStringBuilder, "idCard", idCard);
        JsonBuilder.appendField(jsonInputStringBuilder, "name", name);
        JsonBuilder.appendField(jsonInputStringBuilder, "verifyBusinessType", verifyBusinessType);
        JsonBuilder.appendField(jsonInputStringBuilder, "photoType", photoType);
        JsonBuilder.appendField(jsonInputStringBuilder, "faceSDK", faceSDK);
        // The Integer is quoted by appendField, so the receiver gets the string "0" rather than
        // the number 0.
        JsonBuilder.appendField(jsonInputStringBuilder, "errorNum", errorNumValue);
        JsonBuilder.appendField(jsonInputStringBuilder, "kFaceLiveSessionId", kFaceLiveSessionId);
        JsonBuilder.appendField(jsonInputStringBuilder, "faceSDKVersion", faceSDKVersion);

        JsonBuilder.appendField(jsonInputStringBuilder, "loginKey", loginKey);
        JsonBuilder.appendField(jsonInputStringBuilder, "clientVersion", clientVersion);
        JsonBuilder.appendField(jsonInputStringBuilder, "iosType", iosType);
        JsonBuilder.appendField(jsonInputStringBuilder, "deviceId", deviceId);
        JsonBuilder.appendField(jsonInputStringBuilder, "clientType", clientType);
        JsonBuilder.appendField(jsonInputStringBuilder, "version", version);
        JsonBuilder.appendField(jsonInputStringBuilder, "osVersion", osVersion);
        JsonBuilder.appendField(jsonInputStringBuilder, "src", src);

        JsonBuilder.appendField(jsonInputStringBuilder, "a2", a2);
        JsonBuilder.appendField(jsonInputStringBuilder, "deviceInfo", deviceInfo);

        // A null list is written as "" rather than as an array, and an empty list is written as
        // [].
        JsonBuilder.appendListField(jsonInputStringBuilder, "faceData", faceData);

        // DeviceInfo's JSON is spliced in raw without quoting, so it must already be a valid JSON
        // value; a null shieldInfo throws NullPointerException here and no body is returned.
        JsonBuilder.appendStringField(jsonInputStringBuilder, "shieldInfo", shieldInfo.toJson());
        // A null map is written as ""; otherwise each entry becomes a string pair, in the map's
        // own iteration order.
        JsonBuilder.appendMapField(jsonInputStringBuilder, "extra", extra);

        JsonBuilder.endObject(jsonInputStringBuilder);
        return jsonInputStringBuilder.toString();
    }

    public boolean isDownLevel() {
        return downLevel;
    }

    public void setDownLevel(boolean downLevel) {
        this.downLevel = downLevel;
    }

    /**
     * Produces the same key order as toJson, except that extMap is inserted between pin and idCard
     * so the receiver can see whether this verification ran in the downgraded mode.
     */
    public String toJsonDownLevel() {
        StringBuilder jsonInputStringBuilder = new StringBuilder();
        JsonBuilder.beginObject(jsonInputStringBuilder);
        JsonBuilder.appendField(jsonInputStringBuilder, "appName", appName);
        JsonBuilder.appendField(jsonInputStringBuilder, "appAuthorityKey", appAuthorityKey);
        JsonBuilder.appendField(jsonInputStringBuilder, "businessId", businessId);
        JsonBuilder.appendField(jsonInputStringBuilder, "pin", pin);
        // Built with org.json so that isDownLevel comes out as an unquoted boolean, e.g.
        // {"isDownLevel":true}, and is then appended raw as the extMap value.
        JSONObject extMapObject = new JSONObject();
        // If put throws JSONException, the trace is printed and extMap is simply omitted; the rest
        // of the body is still built normally.
        try {
            extMapObject.put("isDownLevel", downLevel);// 本地是否降级
            JsonBuilder.appendStringField(jsonInputStringBuilder, "extMap", extMapObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonBuilder.appendField(jsonInputStringBuilder, "idCard", idCard);
        JsonBuilder.appendField(jsonInputStringBuilder, "name", name);
        JsonBuilder.appendField(jsonInputStringBuilder, "verifyBusinessType", verifyBusinessType);
        JsonBuilder.appendField(jsonInputStringBuilder, "photoType", photoType);
        JsonBuilder.appendField(jsonInputStringBuilder, "faceSDK", faceSDK);
        JsonBuilder.appendField(jsonInputStringBuilder, "errorNum", errorNumValue);
        JsonBuilder.appendField(jsonInputStringBuilder, "kFaceLiveSessionId", kFaceLiveSessionId);
        JsonBuilder.appendField(jsonInputStringBuilder, "faceSDKVersion", faceSDKVersion);

        JsonBuilder.appendField(jsonInputStringBuilder, "loginKey", loginKey);
        JsonBuilder.appendField(jsonInputStringBuilder, "clientVersion", clientVersion);
        JsonBuilder.appendField(jsonInputStringBuilder, "iosType", iosType);
        JsonBuilder.appendField(jsonInputStringBuilder, "deviceId", deviceId);
        JsonBuilder.appendField(jsonInputStringBuilder, "clientType", clientType);
        JsonBuilder.appendField(jsonInputStringBuilder, "version", version);
        JsonBuilder.appendField(jsonInputStringBuilder, "osVersion", osVersion);
        JsonBuilder.appendField(jsonInputStringBuilder, "src", src);

        JsonBuilder.appendField(jsonInputStringBuilder, "a2", a2);
        JsonBuilder.appendField(jsonInputStringBuilder, "deviceInfo", deviceInfo);

        JsonBuilder.appendListField(jsonInputStringBuilder, "faceData", faceData);

        // Same precondition as in toJson: shieldInfo must be non-null, or this line throws before
        // the object is closed.
        JsonBuilder.appendStringField(jsonInputStringBuilder, "shieldInfo", shieldInfo.toJson());
        JsonBuilder.appendMapField(jsonInputStringBuilder, "extra", extra);

        JsonBuilder.endObject(jsonInputStringBuilder);
        return jsonInputStringBuilder.toString();
    }

}
