/*
 * Sends the calls of the login service. Each public method builds a JsfRequestBean through
 * request, which names the service and method and attaches the arguments, then hands it to send,
 * which tags it with the method name, sets the callback and passes it to
 * BaseManagment.perHttpRequest. Every answer parses into StringResponeBean, so callers decode the
 * result text themselves and tell the calls apart by tag.
 */
package com.jd.mrd.menu.login.request;

import android.content.Context;

import com.jd.mrd.jdhelp.base.JsfRequestBean;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.Management.BaseManagment;

import java.util.HashMap;

/**
 * 登录服务：角色初始化、工程师登录、网点登录、工程师信息完善
 */
public class LoginRequestControl {

    /**
     * 查询账号的角色
     */
    public static void init(Context context, IHttpCallBack callBack) {
        send(LoginConstants.init, context, callBack, request(LoginConstants.init));
    }

    /**
     * 工程师登录；400 表示绑定设备已满，由调用方处理
     */
    public static void login(DeviceInfoRequestDto dto, Context context, IHttpCallBack callBack) {
        JsfRequestBean request = request(LoginConstants.login, dto);
        // Both codes are given as success codes, so the caller's success path must tell a normal
        // login from a full device list.
        request.setSuccessCodes(200, 400);
        send(LoginConstants.login, context, callBack, request);
    }

    /**
     * 网点登录；400 表示绑定设备已满，由调用方处理
     */
    public static void loginToNetdot(DeviceInfoRequestDto dto, Context context, IHttpCallBack callBack) {
        JsfRequestBean request = request(LoginConstants.loginToNetdot, dto);
        request.setSuccessCodes(200, 400);
        send(LoginConstants.loginToNetdot, context, callBack, request);
    }

    public static void getEngineerInfo(Context context, IHttpCallBack callBack) {
        send(LoginConstants.getEngineerInfo, context, callBack, request(LoginConstants.getEngineerInfo));
    }

    public static void saveRequiredInformation(EngineerRequiredInfoRequestDto dto, Context context,
                                               IHttpCallBack callBack) {
        send(LoginConstants.saveRequiredInformation, context, callBack,
                request(LoginConstants.saveRequiredInformation, dto));
    }

    /**
     * args is varargs, so calls with no dto pass an empty array; the service name is the same for
     * every call.
     */
    private static JsfRequestBean request(String method, Object... args) {
        HashMap<String, String> params = new HashMap<>();
        params.put("service", LoginConstants.SERVICE);
        params.put("method", method);
        JsfRequestBean request = new JsfRequestBean(StringResponeBean.class);
        request.setJsfParams(params, args);
        return request;
    }

    private static void send(String tag, Context context, IHttpCallBack callBack, JsfRequestBean request) {
        // The tag is the method name, so one callback handling several login calls can switch on
        // it.
        request.setTag(tag);
        request.setCallBack(callBack);
        // Tag and callback are set before the request is handed over, so the answer always carries
        // both.
        BaseManagment.perHttpRequest(request, context);
    }
}
