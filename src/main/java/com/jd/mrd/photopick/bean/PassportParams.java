/*
 * Collects the account and app values that a caller sets one by one, and turns them into the
 * header map the upload request carries. It is written only through setters and read only through
 * toHeaders; there are no getters. Being Serializable, it can be put into an intent or bundle.
 */
package com.jd.mrd.photopick.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in account and the app, sent with each photo upload so the image store accepts it.
 */
public class PassportParams implements Serializable {
    private static final long serialVersionUID = 1L;

    private String packageName;
    private String client;
    private String clientVersion;
    private String pin;
    private String wsKey;
    private String passportAppId;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setWsKey(String wsKey) {
        this.wsKey = wsKey;
    }

    public void setPassportAppId(String passportAppId) {
        this.passportAppId = passportAppId;
    }

    /**
     * The values set, as upload request headers (unset ones left out).
     */
    public Map<String, String> toHeaders() {
        // A fresh map is built on every call, so callers may change the result without touching
        // this object.
        Map<String, String> headers = new HashMap<String, String>();
        put(headers, "packageName", packageName);
        put(headers, "client", client);
        put(headers, "clientVersion", clientVersion);
        put(headers, "pin", pin);
        put(headers, "wsKey", wsKey);
        put(headers, "passportAppId", passportAppId);
        return headers;
    }

    /**
     * Skipping nulls keeps unset values out of the headers entirely instead of sending a null
     * value; an empty string is still sent.
     */
    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
