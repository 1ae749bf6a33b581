/*
 * Request for the install-and-repair services, built on BaseRequestBean. The two JDM setters are
 * plain aliases: they hand the body map and the callback to setBodyMap and setCallBack, so a JDM
 * call is set up and sent exactly like any other request.
 */
package com.jd.mrd.jdhelp.installandrepair.bean;

import com.jd.mrd.jdhelp.base.bean.BaseRequestBean;
import com.jd.mrd.network_common.Interface.IHttpCallBack;

import java.util.Map;

/**
 * 安维业务请求：经 JSF 网关调用安维服务，body 中给出 service、method 与参数
 */
public class InstallandRepairRequestBean extends BaseRequestBean {

    /**
     * @param clazz the type the reply is parsed into
     */
    public InstallandRepairRequestBean(Class<?> clazz) {
        super(clazz);
    }

    /**
     * Body of a call to a JDM (smart-cloud) service; it goes through the same gateway, so this is
     * the body map of the request.
     */
    public void setJDMBodyMay(Map<String, ?> bodyMap) {
        setBodyMap(bodyMap);
    }

    /**
     * Callback of a call to a JDM (smart-cloud) service, answered like any other request.
     */
    public void setJDMCallBack(IHttpCallBack callBack) {
        setCallBack(callBack);
    }
}
