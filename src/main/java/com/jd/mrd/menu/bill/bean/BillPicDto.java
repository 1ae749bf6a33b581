/*
 * Serializable picture entry. The no-argument constructor leaves name and url null, and the
 * two-argument one sets both.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * A picture of a bill: its name and address.
 */
public class BillPicDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String url;

    public BillPicDto() {
    }

    /**
     * Stores both values as given; neither is checked or trimmed.
     */
    public BillPicDto(String name, String url) {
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
