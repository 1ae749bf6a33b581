/*
 * Carries the device identity sent with engineer and outlet login: the Wi-Fi and mobile network
 * MAC addresses plus the model and product names, all plain strings set by the caller.
 */
package com.jd.mrd.menu.login.request;

/**
 * 登录时上报的设备信息
 */
public class DeviceInfoRequestDto {
    /**
     * The field names are the keys the server reads, so the mixed case of macAddressWIFI must stay
     * as it is.
     */
    private String macAddressWIFI;
    private String macAddressGprs;
    private String deviceModel;
    private String deviceProduct;

    public String getMacAddressWIFI() {
        return macAddressWIFI;
    }

    public void setMacAddressWIFI(String macAddressWIFI) {
        this.macAddressWIFI = macAddressWIFI;
    }

    public String getMacAddressGprs() {
        return macAddressGprs;
    }

    public void setMacAddressGprs(String macAddressGprs) {
        this.macAddressGprs = macAddressGprs;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceProduct() {
        return deviceProduct;
    }

    public void setDeviceProduct(String deviceProduct) {
        this.deviceProduct = deviceProduct;
    }
}
