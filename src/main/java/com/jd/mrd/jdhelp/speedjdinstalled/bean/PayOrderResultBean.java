/*
 * Two strings exactly as the pay result query returns them; code is text, so compare it with
 * "0".equals(code), which is also false on null without a separate check.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

/**
 * The state of a pay order: code "0" when paid, and its description.
 */
public class PayOrderResultBean {

    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
