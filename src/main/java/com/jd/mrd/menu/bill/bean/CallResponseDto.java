/*
 * Serializable reply with the call switch and the phone in use.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * The engineer's call settings: whether calls go through the bound phone (callSwitch 1) and that phone.
 */
public class CallResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so a reply without it reads 0, and the bound phone is then not used.
     */
    private int callSwitch;
    private String usingPhone;

    public int getCallSwitch() {
        return callSwitch;
    }

    public void setCallSwitch(int callSwitch) {
        this.callSwitch = callSwitch;
    }

    public String getUsingPhone() {
        return usingPhone;
    }

    public void setUsingPhone(String usingPhone) {
        this.usingPhone = usingPhone;
    }
}
