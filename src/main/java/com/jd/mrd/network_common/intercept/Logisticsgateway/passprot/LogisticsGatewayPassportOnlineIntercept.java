/*
 * Handles passport requests sent to the online jsf forwarding URL: isIntercept needs both the base
 * check and a URL containing ON_LINE_WG_URL, and combinationParameter sets network type 2 on the
 * builder prepared by the passport base class.
 */
package com.jd.mrd.network_common.intercept.Logisticsgateway.passprot;

import android.content.Context;

import com.jd.mrd.network.wlwg.builder.LogisticsGatewayBuilder;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;

/**
 * 物流网关passport线上拦截器
 */
public class LogisticsGatewayPassportOnlineIntercept extends LogisticsGatewayBasePassportIntercept {
    @Override
    public boolean isIntercept(HttpRequestBean httpRequestBean, Context context) {
        return super.isIntercept(httpRequestBean, context)
                && httpRequestBean.getUrl().contains(NetworkConstant.ON_LINE_WG_URL);
    }

    @Override
    public LogisticsGatewayBuilder combinationParameter(HttpRequestBean bean, Context context) {
        return super.combinationParameter(bean, context).setNetworkType(2);
    }
}
