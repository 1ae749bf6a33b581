/*
 * Carries the three arguments of a session key url request and has no logic; count reads 0 until
 * setCount is called, since an int field starts at 0.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import java.io.Serializable;

/**
 * Asks the gateway for session key urls: user id, device id and how many.
 */
public class GetSessionKeyUrlRequestBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uid;
    private String uuid;
    private int count;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
