/*
 * Holds the outlet login result: a status code, its description and the devices already bound to
 * the account, which the caller can show when login reports the device limit as full.
 */
package com.jd.mrd.menu.login.bean;

import java.util.List;

/**
 * 网点登录结果
 */
public class WebsiteLoginResponseDto {
    private int status;
    private String desc;
    /**
     * Null when the server omits the list.
     */
    private List<DeviceDto> deviceList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public List<DeviceDto> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceDto> deviceList) {
        this.deviceList = deviceList;
    }
}
