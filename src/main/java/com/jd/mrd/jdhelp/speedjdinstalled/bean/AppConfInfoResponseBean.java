/*
 * Holds the reply code, message and entries, and the entries can be filled under either of two
 * keys.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer to getConfList: code 0 on success, data the configuration entries.
 */
public class AppConfInfoResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive, so a reply without a code reads as 0, the success value.
     */
    private int code;
    private String message;
    private List<AppConfInfoBean> data;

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

    /**
     * Null when neither data nor result was set.
     */
    public List<AppConfInfoBean> getData() {
        return data;
    }

    public void setData(List<AppConfInfoBean> data) {
        this.data = data;
    }

    /**
     * The gateway's reply carries the entries under "result".
     */
    public void setResult(List<AppConfInfoBean> result) {
        this.data = result;
    }
}
