/*
 * Central configuration for network requests: the jsf and jstErp forwarding URLs for the test,
 * pre-release and online gateways, the HTTP framework type codes, the request method enum and a
 * shared loading dialog. The interceptors decide which environment a request targets by checking
 * whether its URL contains one of these constants.
 */
package com.jd.mrd.network_common.constant;

import com.jd.mrd.network_common.Interface.ILoadinDialog;
import com.jd.mrd.network_common.view.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求参数配置
 */
public class NetworkConstant {

    /**
     * 测试环境jsf转发
     */
    public static final String TEST_WG_URL = "192.168.157.146:8018/mvc/jsfHttpGWP";
    /**
     * 预上线jsf转发
     */
    public static final String PRE_ON_LINE_WG_URL = "gw-pre.example/mvc/jsfHttpGWP";
    /**
     * 线上jsf转发
     */
    public static final String ON_LINE_WG_URL = "gw.example/mvc/jsfHttpGWP";

    /**
     * 测试环境jstErp转发
     */
    public static final String TEST_ERP_WG_URL = "192.168.157.146:8018/mvc/jnJSFHttpGWP";
    /**
     * 预上线jsterp转发
     */
    public static final String PRE_ON_LINE_ERP_WG_URL = "gw-pre.example/mvc/jnJSFHttpGWP";
    /**
     * 线上jsterp转发
     */
    public static final String ON_LINE_ERP_WG_URL = "gw.example/mvc/jnJSFHttpGWP";

    /**
     * 移动网关转发白名单
     */
    public static List<String> moblieWgUrls = new ArrayList<>();

    /**
     * http请求框架类型 添加volley
     */
    public static final int VOLLEY_TYPE = 100;
    /**
     * http请求框架类型 添加xutils
     */
    public static final int XUTILS_TYPE = 101;

    /**
     * http请求框架类型 添加okhttp
     */
    public static final int OKHTTP_TYPE = 102;

    /**
     * Shared dialog; getDialog creates the default on first use unless setDialog installed one
     * earlier, and setDialog(null) makes the next getDialog create the default again.
     */
    private static ILoadinDialog mDialog;

    /**
     * 请求方式
     */
    public static enum HttpMethod {
        POST, GET;
    }

    static {
        // Runs once when the class loads, so the whitelist holds these three jsf URLs before any
        // code reads it; the jstErp URLs are not added.
        moblieWgUrls.add(TEST_WG_URL);
        moblieWgUrls.add(PRE_ON_LINE_WG_URL);
        moblieWgUrls.add(ON_LINE_WG_URL);
    }

    public static ILoadinDialog getDialog() {
        if (mDialog == null) {
            mDialog = CommonLoadingDialog.getInstanceDialog();
        }
        return mDialog;
    }

    public static void setDialog(ILoadinDialog dialog) {
        mDialog = dialog;
    }

}
