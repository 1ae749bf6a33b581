package com.jd.mrd.photopick.bean;

import java.util.List;

/**
 * The image store's reply to an upload: result holds the URL of each uploaded file, in the order
 * the files were sent.
 */
public class UploadResultBean {
    private int code;
    private String message;
    private List<String> result;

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

    public List<String> getResult() {
        return result;
    }

    public void setResult(List<String> result) {
        this.result = result;
    }
}
