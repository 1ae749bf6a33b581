package com.jd.mrd.network_common.Interface;

import android.content.Context;

import com.jd.mrd.network_common.bean.HttpRequestBean;

/**
 * Takes over sending a request that it recognises (e.g. routing it through another gateway).
 */
public interface INetworkIntercept {

    /**
     * Whether this intercept sends the request instead of the default path.
     */
    boolean isIntercept(HttpRequestBean httpRequestBean, Context context);

    /**
     * Sends the request and answers its callback.
     */
    void handlerNetwork(HttpRequestBean requestBean, Context context);
}
