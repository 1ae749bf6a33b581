/*
 * Passes the parse class up to PopRequestBean, inheriting its ten-second timeout, and then
 * switches the HTTP method to GET.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.base;

import com.jd.mrd.network_common.constant.NetworkConstant;

/**
 * A request to an address of its own (setUrl) instead of the JSF gateway path, read with GET.
 */
public class PopUrlRequestBean extends PopRequestBean {

    /**
     * @param clazz the type the reply is parsed into
     */
    public PopUrlRequestBean(Class<?> clazz) {
        super(clazz);
        setMethod(NetworkConstant.HttpMethod.GET);
    }
}
