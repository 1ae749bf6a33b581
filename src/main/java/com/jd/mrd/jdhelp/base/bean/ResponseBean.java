/*
 * Outer reply envelope, whose data holds the inner BusinessBean.
 */
package com.jd.mrd.jdhelp.base.bean;

/**
 * Two-level reply: the outer code (0 = the call went through) and msg, and the service's own
 * answer in data.
 */
public class ResponseBean {

    private int code;
    private String msg;
    /**
     * A raw BusinessBean, so its result is not typed here; callers cast it or parse the reply with
     * a typed bean instead.
     */
    private BusinessBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public BusinessBean getData() {
        return data;
    }

    public void setData(BusinessBean data) {
        this.data = data;
    }
}
