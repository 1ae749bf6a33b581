/*
 * Serializable reply with one boxed flag; it is null when omitted, so unboxing needs a check.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * The answer to verifyOrder: multiBill 1 when the order has several service bills that an action handles together.
 */
public class VerifyResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer multiBill;

    public Integer getMultiBill() {
        return multiBill;
    }

    public void setMultiBill(Integer multiBill) {
        this.multiBill = multiBill;
    }
}
