/*
 * Takes a snapshot of device and app facts once, in the constructor, and exposes them only through
 * getters so that a JSON serialiser can read them. clientType is fixed; the other values come from
 * the helper utilities and Build.
 */
package com.jd.mrd.menu.bean;

import android.os.Build;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.util.PackageInfoUtil;
import com.jd.mrd.mrdframework.core.MrdApplication;

/**
 * The client's description handed to the web pages (as JSON in the "clientInfo" cookie): system,
 * versions, device and screen, filled in from this device when made.
 */
public class ClientInfo {

    private String clientType = "android";
    private String osVersion;
    private String appVersion;
    private String deviceModel;
    private String deviceId;
    private String screen;

    public ClientInfo() {
        osVersion = DeviceUtil.getSystemVersion();
        deviceModel = Build.MODEL;
        // With no application instance, appVersion, deviceId and screen stay null. osVersion and
        // deviceModel are still set, because those two need no Context.
        MrdApplication app = MrdApplication.getInstance();
        if (app != null) {
            appVersion = PackageInfoUtil.getVersionName(app);
            deviceId = DeviceUtil2.getDeviceId(app);
            screen = DeviceUtil2.getScreenSize(app);
        }
    }

    public String getClientType() {
        return clientType;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getScreen() {
        return screen;
    }
}
