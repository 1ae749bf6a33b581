/*
 * Handles jstErp requests sent to the pre-release forwarding URL: isIntercept needs both the base
 * check and a URL containing PRE_ON_LINE_ERP_WG_URL, and combinationParameter sets network type 1
 * on the builder from the jstErp base class.
 */
package com.jd.mrd.network_common.intercept.Logisticsgateway.erp;

import android.content.Context;

import com.jd.mrd.network.wlwg.builder.LogisticsGatewayBuilder;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;

/**
 * 物流网关jsterp预发布拦截器
 */
public class LogisticsGatewayErpUATIntercept extends LogisticsGatewayBaseErpIntercept {
    @Override
    public boolean isIntercept(HttpRequestBean httpRequestBean, Context context) {
        return super.isIntercept(httpRequestBean, context)
                && httpRequestBean.getUrl().contains(NetworkConstant.PRE_ON_LINE_ERP_WG_URL);
    }

    @Override
    public LogisticsGatewayBuilder combinationParameter(HttpRequestBean bean, Context context) {
        return super.combinationParameter(bean, context).setNetworkType(1);
    }
}
