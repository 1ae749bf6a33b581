/*
 * Base interceptor that takes over a mobile gateway request and resends it through the logistics
 * gateway. isIntercept leaves the decision to LogisticsGatewayUtils. handlerNetwork then has
 * combinationParameter turn the bean's body fields (service, method, param), its headers and its
 * flags into a LogisticsGatewayBuilder. sendNetwork subscribes a LogisticsGatewayObserver made
 * from the same bean to the builder's observable. Subclasses narrow isIntercept by URL and chain
 * extra builder settings onto super's result.
 */
package com.jd.mrd.network_common.intercept.Logisticsgateway;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jd.mrd.network.base.HttpMethod;
import com.jd.mrd.network.wlwg.builder.LogisticsGatewayBuilder;
import com.jd.mrd.network_common.Interface.INetworkIntercept;
import com.jd.mrd.network_common.bean.HttpRequestBean;
import com.jd.mrd.network_common.bean.MoblieGatewayConvertLogisticsGatewayBuilder;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.intercept.utils.LogisticsGatewayObserver;
import com.jd.mrd.network_common.intercept.utils.LogisticsGatewayUtils;

/**
 * 物流网关拦截器顶级父类
 */
public class LogisticsGatewayBaseIntercept implements INetworkIntercept {
    @Override
    public boolean isIntercept(HttpRequestBean httpRequestBean, Context context) {
        return LogisticsGatewayUtils.isConvertLogisticsGateway(httpRequestBean, context);
    }

    @Override
    public void handlerNetwork(HttpRequestBean requestBean, Context context) {
        sendNetwork(combinationParameter(requestBean, context), context, new LogisticsGatewayObserver(requestBean, context));

    }

    /**
     * 组合物流请求参数
     */
    public LogisticsGatewayBuilder combinationParameter(HttpRequestBean bean, Context context) {
        String service = LogisticsGatewayUtils.getValueForBody(bean, "service");
        String method = LogisticsGatewayUtils.getValueForBody(bean, "method");
        String path;
        String[] sArr = service.split("\\.");
        if (TextUtils.isEmpty(bean.getWlGatewayUrl())) {
            // Building the path from service needs at least three dot-separated parts; with two or
            // fewer the method logs and returns null.
            if (sArr.length <= 2) {
                Log.i("LogisticsGatewayUtils", "service格式有问题");
                return null;
            }
            // Takes the last two parts of service plus method, e.g. service "com.x.OrderService"
            // and method "query" give "x/OrderService/query".
            path = sArr[sArr.length - 2] + "/" + sArr[sArr.length - 1] + "/" + method;
        } else {
            // An explicit gateway URL on the bean takes precedence over the path derived from
            // service.
            path = bean.getWlGatewayUrl();
        }


        String param = LogisticsGatewayUtils.getValueForBody(bean, "param");

        // The bean's lop-dn is used only when non-empty, otherwise the configured one; any method
        // other than POST is sent as GET.
        return new MoblieGatewayConvertLogisticsGatewayBuilder(context)
                .setPath(path)
                .addParam(param)
                .setLopDn(TextUtils.isEmpty(bean.getLopDn()) ?
                        LogisticsGatewayUtils.getConfigLogisticsGatewayLOPDN(context) : bean.getLopDn())
                .setWlWgSuccessCode(1)
                .setHead(bean.getHeaderMap())
                .setShowLog(bean.isShowLog())
                .setShowDialog(bean.isShowDialog())
                .setHttpMethod(bean.getMethod() == NetworkConstant.HttpMethod.POST ?
                        HttpMethod.POST : HttpMethod.GET);
    }

    /**
     * 通过物流网关发送请求
     */
    public void sendNetwork(LogisticsGatewayBuilder gateway, Context context, LogisticsGatewayObserver observer) {
        gateway.creat()
                .toObservable()
                .subscribe(observer);
    }
}
