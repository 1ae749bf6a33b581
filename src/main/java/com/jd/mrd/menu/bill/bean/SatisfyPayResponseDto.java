/*
 * Serializable reply to a pay request. It carries a text status that selects the case, a payment
 * url, a message, and the order to post when paying.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * Reply of satisfyPayFeedback: status "1" with the cash-desk url to pay, "3" when nothing is left
 * to pay, anything else with the server's message.
 */
public class SatisfyPayResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A String, so compare it with equals against "1" and "3". A null or unknown status falls into
     * the message case.
     */
    private String status;
    /**
     * Set for status "1"; in other cases it may be null.
     */
    private String url;
    private String message;
    /** The order to post to the pay page when the engineer pays. */
    private BasePayOrderResponseDto basePayOrderResponseDto;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BasePayOrderResponseDto getBasePayOrderResponseDto() {
        return basePayOrderResponseDto;
    }

    public void setBasePayOrderResponseDto(BasePayOrderResponseDto basePayOrderResponseDto) {
        this.basePayOrderResponseDto = basePayOrderResponseDto;
    }
}
