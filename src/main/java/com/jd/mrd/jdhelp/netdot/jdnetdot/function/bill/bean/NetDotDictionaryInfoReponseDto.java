/*
 * Holds one code and its description string, with getters and setters and no checks.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import java.io.Serializable;

/**
 * One entry of a reason dictionary (cancel, failed reservation, change, unsure visit).
 */
public class NetDotDictionaryInfoReponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * NetDotReasonDto has the same shape, with reasonId and reason.
     */
    private String dicCode;
    private String dicDesc;

    public String getDicCode() {
        return dicCode;
    }

    public void setDicCode(String dicCode) {
        this.dicCode = dicCode;
    }

    public String getDicDesc() {
        return dicDesc;
    }

    public void setDicDesc(String dicDesc) {
        this.dicDesc = dicDesc;
    }
}
