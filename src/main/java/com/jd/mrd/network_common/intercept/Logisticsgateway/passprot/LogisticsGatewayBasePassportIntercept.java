/*
 * Logistics gateway interceptor for passport requests: after the base class builds the request, it
 * adds a cookie assembled from two request headers and sets an app id.
 */
package com.jd.mrd.network_common.intercept.Logisticsgateway.passprot;

import android.content.Context;
import android.text.TextUtils;

import com.jd.mrd.network.wlwg.builder.LogisticsGatewayBuilder;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.intercept.Logisticsgateway.LogisticsGatewayBaseIntercept;
import com.jd.mrd.network_common.intercept.utils.LogisticsGatewayUtils;

/**
 * 物流网关Passport拦截器基本父类
 */
public class LogisticsGatewayBasePassportIntercept extends LogisticsGatewayBaseIntercept {
    @Override
    public boolean isIntercept(HttpRequestBean httpRequestBean, Context context) {
        return super.isIntercept(httpRequestBean, context);
    }

    @Override
    public LogisticsGatewayBuilder combinationParameter(HttpRequestBean bean, Context context) {
        // A non-empty passportAppId header is used as the app id, otherwise the fixed value "158".
        String passportAppId = TextUtils.isEmpty(LogisticsGatewayUtils.getValueForHeader(bean, "passportAppId")) ?
                "158" : LogisticsGatewayUtils.getValueForHeader(bean, "passportAppId");
        LogisticsGatewayBuilder gateway = super.combinationParameter(bean, context);
        String wsKey = LogisticsGatewayUtils.getValueForHeader(bean, "wsKey");
        String pin = LogisticsGatewayUtils.getValueForHeader(bean, "pin");
        // The cookie joins the wsKey and pin header values, e.g. wsKey "k1" and pin "u1" give
        // "ws_key=k1;pin=u1".
        gateway.setCookie("ws_key=" + wsKey + ";pin=" + pin).setAppId(passportAppId);
        return gateway;
    }
}
