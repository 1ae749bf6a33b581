/*
 * Holds the list as given, with no matching logic of its own; the getter returns the stored list
 * itself, and it is null until setUrls is called.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The "jrUrlWhiteList" app configuration: the pay URLs may only be opened when their host matches
 * one of these entries.
 */
public class WhiteUrlBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<String> urls;

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
