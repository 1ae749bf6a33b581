/*
 * A plain holder of two call settings with getters and setters. callSwitch is an int flag and
 * usingPhone a string, and nothing here parses or checks them.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import java.io.Serializable;

/**
 * Call settings of the signed-in user. callSwitch 1 routes calls to customers through the bound
 * phone (usingPhone, encrypted).
 */
public class NetDotCallResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An int, so it reads 0 until set.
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
