/*
 * Logistics gateway interceptor for jstErp requests: it keeps the base interception check and sets
 * an app id on the builder that the base class returns.
 */
package com.jd.mrd.network_common.intercept.Logisticsgateway.erp;

import android.content.Context;
import android.text.TextUtils;

import com.jd.mrd.network.wlwg.builder.LogisticsGatewayBuilder;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.intercept.Logisticsgateway.LogisticsGatewayBaseIntercept;
import com.jd.mrd.network_common.intercept.utils.LogisticsGatewayUtils;

/**
 * 物流网关erp拦截器
 */
public class LogisticsGatewayBaseErpIntercept extends LogisticsGatewayBaseIntercept {
    @Override
    public boolean isIntercept(HttpRequestBean httpRequestBean, Context context) {
        return super.isIntercept(httpRequestBean, context);
    }

    @Override
    public LogisticsGatewayBuilder combinationParameter(HttpRequestBean bean, Context context) {
        // A non-empty passportAppId header is used as the app id, otherwise the fixed value
        // "8167"; the header is read once for the check and again for the value.
        String passportAppId = TextUtils.isEmpty(LogisticsGatewayUtils.getValueForHeader(bean, "passportAppId")) ?
                "8167" : LogisticsGatewayUtils.getValueForHeader(bean, "passportAppId");
        return super.combinationParameter(bean, context).setAppId(passportAppId);
    }
}
