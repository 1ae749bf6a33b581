/*
 * Carries what is needed to send the customer to pay: status and url as text, exactly as received,
 * and basePayOrderInfo held by reference, with no checks of its own.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import java.io.Serializable;

/**
 * The satisfaction-pay order made for a feedback: its status ("3": already paid), the cash desk
 * url and the pay order behind it.
 */
public class SatisfyPayUrlBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    /**
     * The cash desk url as received; nothing in this class checks it against the WhiteUrlBean
     * list.
     */
    private String url;
    private BasePayOrderInfo basePayOrderInfo;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public BasePayOrderInfo getBasePayOrderInfo() {
        return basePayOrderInfo;
    }

    public void setBasePayOrderInfo(BasePayOrderInfo basePayOrderInfo) {
        this.basePayOrderInfo = basePayOrderInfo;
    }
}
