/*
 * Holds one device bound to the account, as listed in a login result's deviceList, with name and
 * bind time kept as the server's text.
 */
package com.jd.mrd.menu.login.bean;

import java.io.Serializable;

/**
 * 已绑定的登录设备
 */
public class DeviceDto implements Serializable {
    private String deviceName;
    private String bindTime;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }
}
