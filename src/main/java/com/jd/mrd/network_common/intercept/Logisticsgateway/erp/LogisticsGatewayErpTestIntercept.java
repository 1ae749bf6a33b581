/*
 * Handles jstErp requests sent to the test forwarding URL: isIntercept needs both the base check
 * and a URL containing TEST_ERP_WG_URL, and combinationParameter sets network type 0 on the
 * builder prepared by the jstErp base class.
 */
package com.jd.mrd.network_common.intercept.Logisticsgateway.erp;

import android.content.Context;

import com.jd.mrd.network.wlwg.builder.LogisticsGatewayBuilder;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.constant.NetworkConstant;

/**
 * 物流网关jsterp测试拦截器
 */
public class LogisticsGatewayErpTestIntercept extends LogisticsGatewayBaseErpIntercept {
    @Override
    public boolean isIntercept(HttpRequestBean httpRequestBean, Context context) {
        return super.isIntercept(httpRequestBean, context)
                && httpRequestBean.getUrl().contains(NetworkConstant.TEST_ERP_WG_URL);
    }

    @Override
    public LogisticsGatewayBuilder combinationParameter(HttpRequestBean bean, Context context) {
        return super.combinationParameter(bean, context).setNetworkType(0);
    }
}
