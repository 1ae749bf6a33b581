/*
 * Wraps the reply to a session key url request: an int code, a message, and the url as text in
 * data, which both setData and setResult fill.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import java.io.Serializable;

/**
 * The gateway's answer to getSessionKeyUrls: code 0 on success, data the session key url.
 */
public class GetSessionKeyUrlResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private String message;
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The gateway's reply carries the session key url under "result".
     */
    public void setResult(String result) {
        // Writes the same field as setData, so whichever of the two runs last decides data; a null
        // result clears an earlier value.
        this.data = result;
    }
}
