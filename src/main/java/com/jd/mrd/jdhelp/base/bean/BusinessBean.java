/*
 * Generic holder for a service's code, message and result, which the JSON parser fills through the
 * setters.
 */
package com.jd.mrd.jdhelp.base.bean;

/**
 * Reply of a service with its result parsed: code, message, result. Area beans extend it, or a
 * TypeReference names the result type (e.g. BusinessBean&lt;EngineerBaseInfoResponseDto&gt;).
 */
public class BusinessBean<T> {

    private int code;
    private String message;
    /**
     * Stays null when the reply has no result. Its type comes from the subclass or from the
     * TypeReference used to parse the reply.
     */
    private T result;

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
}
