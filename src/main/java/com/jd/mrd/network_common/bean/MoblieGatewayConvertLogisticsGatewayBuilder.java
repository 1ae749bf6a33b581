/*
 * Adds nothing to LogisticsGatewayBuilder: its one constructor passes the Context straight to the
 * parent, so the subclass only gives the converted request builder its own type.
 */
package com.jd.mrd.network_common.bean;

import android.content.Context;

import com.jd.mrd.network.wlwg.builder.LogisticsGatewayBuilder;

/**
 * Builds the logistics gateway request that takes the place of a mobile gateway (JSF) request; the
 * interceptors fill it from the JSF request (path from service and method, param, headers).
 */
public class MoblieGatewayConvertLogisticsGatewayBuilder extends LogisticsGatewayBuilder {

    public MoblieGatewayConvertLogisticsGatewayBuilder(Context context) {
        super(context);
    }
}
