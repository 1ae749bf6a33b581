/*
 * A serializable request body of four strings, each null until its setter runs. Nothing here
 * checks them, so the caller decides which must be filled before sending.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean;

import java.io.Serializable;

/**
 * Asks which JD install service goods go with an order and its main SKU.
 */
public class ViewRecommGoodsRequestBean implements Serializable {

    /**
     * Fixed version for Java serialization, so adding a field does not break reading older copies.
     */
    private static final long serialVersionUID = 1L;

    private String orderId;
    private String mainSku;
    private String requestCode;
    private String sendTime;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMainSku() {
        return mainSku;
    }

    public void setMainSku(String mainSku) {
        this.mainSku = mainSku;
    }

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
