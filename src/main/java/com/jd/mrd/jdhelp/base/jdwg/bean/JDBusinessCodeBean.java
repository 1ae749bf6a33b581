/*
 * Typed gateway reply, which the JSON parser fills through its setters.
 */
package com.jd.mrd.jdhelp.base.jdwg.bean;

/**
 * Reply of a service with its result parsed into T (given by a TypeReference): code, message,
 * result, ts (server time, ms).
 */
public class JDBusinessCodeBean<T> {

    private int code;
    private String message;
    /**
     * Its type is fixed by the TypeReference at parse time, because the class's own T is erased at
     * run time.
     */
    private T result;
    /**
     * Server time in milliseconds; it stays 0 when the reply has none.
     */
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

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
