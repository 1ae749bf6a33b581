/*
 * Gateway reply in which the service result is left as unparsed JSON text.
 */
package com.jd.mrd.jdhelp.base.bean;

/**
 * Reply of a JSF service through the gateway, with the service's result kept as JSON text for the
 * caller to parse: code (200 = success), message, result, ts (server time, ms).
 */
public class StringResponeBean {

    private int code;
    private String message;
    /**
     * Kept as text so one reply type fits every service. The caller parses it into whatever type
     * the called method returns.
     */
    private String result;
    private long ts;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
