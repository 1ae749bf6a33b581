/*
 * Serializable holder of one asset-relative page path, so it can be put into an intent and read
 * back by the summary screen.
 */
package com.jd.mrd.privacypolicy.bean;

import java.io.Serializable;

/**
 * The intent extra ("bean") AbbreviatedPrivacyActivity is started with: the summary page's path,
 * relative to the asset folder.
 */
public class AbbreviatedBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
