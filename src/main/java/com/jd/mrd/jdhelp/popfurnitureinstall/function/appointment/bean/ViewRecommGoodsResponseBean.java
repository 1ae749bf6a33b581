/*
 * Holds the answer as three strings that a parser may set either directly or through setResult
 * when the gateway nests them.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean;

import java.io.Serializable;

/**
 * The answer to ViewRecommGoodsRequestBean: a response code and the link to show.
 */
public class ViewRecommGoodsResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String responseCode;
    private String linkMessage;
    private String linkUrl;

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getLinkMessage() {
        return linkMessage;
    }

    public void setLinkMessage(String linkMessage) {
        this.linkMessage = linkMessage;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * The gateway's reply carries the answer under "result".
     */
    public void setResult(ViewRecommGoodsResponseBean result) {
        // A null result leaves the fields untouched, so a reply without "result" keeps whatever
        // was set directly.
        if (result != null) {
            // Copies field by field instead of keeping the nested object, so the getters read the
            // same for a flat or a nested answer.
            this.responseCode = result.responseCode;
            this.linkMessage = result.linkMessage;
            this.linkUrl = result.linkUrl;
        }
    }
}
