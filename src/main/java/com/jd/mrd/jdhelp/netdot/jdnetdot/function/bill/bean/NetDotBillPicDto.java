/*
 * Serves as the row item of NetDotBillDetailPicAdapter, which shows name as the label and has
 * Glide load url.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import java.io.Serializable;

/**
 * A feedback picture of a finished bill and the label of its kind.
 */
public class NetDotBillPicDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String url;

    public NetDotBillPicDto() {
    }

    /**
     * Builds a filled picture entry in one step; the no-argument constructor leaves both fields
     * null.
     */
    public NetDotBillPicDto(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
