/*
 * Serializable reply with a text code and a message.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * Reply of getSatisfyPayResult: code "0" when the bill has been paid.
 */
public class SatisfyPayResultResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Compared as text, so a null code or "00" is not the paid case.
     */
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
