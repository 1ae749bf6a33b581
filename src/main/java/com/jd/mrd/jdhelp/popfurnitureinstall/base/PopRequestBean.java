/*
 * Adds a per-request connection timeout to the base request; it starts at ten seconds and can be
 * changed before the request is sent.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.base;

import com.jd.mrd.jdhelp.base.bean.BaseRequestBean;

/**
 * A JSF gateway request of the home-service screens (the body map names service, method, alias and
 * param), with its own connection timeout in milliseconds.
 */
public class PopRequestBean extends BaseRequestBean {

    /** Connection timeout used unless a request sets its own. */
    public static final int DEFAULT_CONN_TIMEOUT = 10 * 1000;

    /**
     * Milliseconds; 10 * 1000 gives 10000 unless setDefaultConnTimeout changes it.
     */
    private int defaultConnTimeout = DEFAULT_CONN_TIMEOUT;

    /**
     * @param clazz the type the reply is parsed into
     */
    public PopRequestBean(Class<?> clazz) {
        super(clazz);
    }

    public int getDefaultConnTimeout() {
        return defaultConnTimeout;
    }

    public void setDefaultConnTimeout(int defaultConnTimeout) {
        this.defaultConnTimeout = defaultConnTimeout;
    }
}
