/*
 * Holds the package, version, OS version and device model of the calling app, filled in by
 * AppInfoUtil.getAppInfo and sent inside a recognition request. It is a plain serializable value,
 * with one getter and one setter per field.
 */
package com.jd.mrd.scanocrlib.bean;

import java.io.Serializable;

/**
 * The calling app and device, sent with a recognition request.
 */
public class AppInfo implements Serializable {
    /**
     * A fixed serial version, so serialized copies stay readable as long as the fields are
     * unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String packageName;
    private String versionName;
    /**
     * Stays 0 when the package manager does not know the package.
     */
    private int versionCode;
    private String osVersion;
    private String deviceModel;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }
}
