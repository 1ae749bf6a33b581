/*
 * Handles passport requests sent to the pre-release jsf forwarding URL: isIntercept needs both the
 * base check and a URL containing PRE_ON_LINE_WG_URL, and combinationParameter sets network type 1
 * on the builder from the passport base class.
 */
package com.jd.mrd.network_common.intercept.Logisticsgateway.passprot;

import android.content.Context;

import com.jd.mrd.network.wlwg.builder.LogisticsGatewayBuilder;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;

/**
 * 物流网关passport预发布拦截器
 */
public class LogisticsGatewayPassportUATIntercept extends LogisticsGatewayBasePassportIntercept {
    @Override
    public boolean isIntercept(HttpRequestBean httpRequestBean, Context context) {
        return super.isIntercept(httpRequestBean, context)
                && httpRequestBean.getUrl().contains(NetworkConstant.PRE_ON_LINE_WG_URL);
    }

    @Override
    public LogisticsGatewayBuilder combinationParameter(HttpRequestBean bean, Context context) {
        return super.combinationParameter(bean, context).setNetworkType(1);
    }
}
