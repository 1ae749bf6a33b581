/*
 * Accepts an upload reply in either of two shapes and hands callers a single map shape through
 * getData.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reply of an image upload. Callers read getData(): "result" is "true" when the picture was
 * stored and "imageUrl" is where it can be fetched. A reply that lists the stored files under
 * "result" instead ([{fileName, url}], as the upload endpoint of the gateway answers) gives the
 * same data from its first file; an empty list is a failed upload.
 */
public class UploadImageBean {

    private int code;
    private String message;
    private Map<String, Object> data;
    private List<Map<String, Object>> result;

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

    public Map<String, Object> getData() {
        // An explicit data map wins, even when result is also set.
        if (data != null) {
            return data;
        }
        // A new map is built on each call, so changes made to it are not kept.
        Map<String, Object> fromFiles = new HashMap<String, Object>();
        // A missing list, an empty list, or a first file without a url all give null here.
        Object url = result == null || result.isEmpty() ? null : result.get(0).get("url");
        // Stored as the string "true" or "false": one file with a url gives result "true" plus
        // imageUrl, and an empty list gives only result "false".
        fromFiles.put("result", String.valueOf(url != null));
        if (url != null) {
            fromFiles.put("imageUrl", String.valueOf(url));
        }
        return fromFiles;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public List<Map<String, Object>> getResult() {
        return result;
    }

    public void setResult(List<Map<String, Object>> result) {
        this.result = result;
    }
}
