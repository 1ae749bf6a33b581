/*
 * A Serializable pair of text fields with plain getters and setters; both are null until set.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import java.io.Serializable;

/**
 * One app configuration entry: key and value.
 */
public class AppConfInfoBean implements Serializable {

    /**
     * Kept fixed so that serialized entries stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String confKey;
    private String confValue;

    public String getConfKey() {
        return confKey;
    }

    public void setConfKey(String confKey) {
        this.confKey = confKey;
    }

    public String getConfValue() {
        return confValue;
    }

    public void setConfValue(String confValue) {
        this.confValue = confValue;
    }
}
