/*
 * Four text fields that the caller fills before sending; nothing here checks them or sets
 * defaults, so any field left unset stays null.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import java.io.Serializable;

/**
 * Asks for the app configuration entry confKey of this app (name, package, version).
 */
public class AppConfInfoRequestBean implements Serializable {

    /**
     * Kept fixed so that serialized requests stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String appName;
    private String packageName;
    private String versionName;
    /**
     * Names the one entry asked for, while the three fields above identify the asking app.
     */
    private String confKey;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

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

    public String getConfKey() {
        return confKey;
    }

    public void setConfKey(String confKey) {
        this.confKey = confKey;
    }
}
