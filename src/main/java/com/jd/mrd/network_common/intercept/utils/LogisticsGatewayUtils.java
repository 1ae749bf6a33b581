package com.jd.mrd.network_common.intercept.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.network_common.bean.HttpRequestBean;

import java.util.Map;

/**
 * Reading a mobile gateway (JSF) request for its conversion to the logistics gateway.
 */
public final class LogisticsGatewayUtils {

    /**
     * Application meta-data key holding the LOP-DN of the logistics gateway.
     */
    public static final String LOPDN_META_KEY = "LOGISTICS_GATEWAY_LOPDN";

    private LogisticsGatewayUtils() {
    }

    /**
     * A request goes through the logistics gateway when it names what to call (a gateway url, or
     * both a "service" of at least three dot-separated parts and a "method" in its body) and a
     * LOP-DN is known (its own or the configured one).
     */
    public static boolean isConvertLogisticsGateway(HttpRequestBean bean, Context context) {
        if (bean == null || bean.getUrl() == null) {
            return false;
        }
        boolean named = !TextUtils.isEmpty(bean.getWlGatewayUrl())
                || (getValueForBody(bean, "service").split("\\.").length > 2
                && !TextUtils.isEmpty(getValueForBody(bean, "method")));
        if (!named) {
            return false;
        }
        return !TextUtils.isEmpty(bean.getLopDn()) || !TextUtils.isEmpty(getConfigLogisticsGatewayLOPDN(context));
    }

    /**
     * The body field as text ("" when absent); values that are not text are given as JSON.
     */
    public static String getValueForBody(HttpRequestBean bean, String key) {
        Map<String, ?> body = bean.getBodyMap();
        Object value = body == null ? null : body.get(key);
        if (value == null) {
            return "";
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return JSON.toJSONString(value);
    }

    /**
     * The header value, "" when absent.
     */
    public static String getValueForHeader(HttpRequestBean bean, String key) {
        Map<String, String> headers = bean.getHeaderMap();
        String value = headers == null ? null : headers.get(key);
        return value == null ? "" : value;
    }

    /**
     * The LOP-DN from the application meta-data {@value #LOPDN_META_KEY}; null when not set.
     */
    public static String getConfigLogisticsGatewayLOPDN(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) {
                return null;
            }
            Object value = info.metaData.get(LOPDN_META_KEY);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
