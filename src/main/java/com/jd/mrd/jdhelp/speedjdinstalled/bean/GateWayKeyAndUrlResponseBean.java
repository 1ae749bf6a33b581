/*
 * Holds the reply to a session key request: a status code and message, plus the key and two urls.
 * setResult copies those three values from a nested instance onto this one, so callers read them
 * at the top level, while code and message stay as they were.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import java.io.Serializable;

/**
 * The answer of the account url: code 0 on success, the session key with its current and new urls.
 */
public class GateWayKeyAndUrlResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 0 means success; nothing here checks it, so a caller must test it before trusting the key
     * and urls.
     */
    private int code;
    private String message;
    private String sessionKey;
    private String sessionKeyUrl;
    private String newSessionKeyUrl;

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

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionKeyUrl() {
        return sessionKeyUrl;
    }

    public void setSessionKeyUrl(String sessionKeyUrl) {
        this.sessionKeyUrl = sessionKeyUrl;
    }

    public String getNewSessionKeyUrl() {
        return newSessionKeyUrl;
    }

    public void setNewSessionKeyUrl(String newSessionKeyUrl) {
        this.newSessionKeyUrl = newSessionKeyUrl;
    }

    /**
     * The gateway's reply carries the key and the urls under "result".
     */
    public void setResult(GateWayKeyAndUrlResponseBean result) {
        // A missing result leaves the key and urls as they were, null on a fresh bean, so they can
        // be null even when code is 0.
        if (result != null) {
            // Only these three fields are copied; the nested code and message are ignored.
            this.sessionKey = result.sessionKey;
            this.sessionKeyUrl = result.sessionKeyUrl;
            this.newSessionKeyUrl = result.newSessionKeyUrl;
        }
    }
}
