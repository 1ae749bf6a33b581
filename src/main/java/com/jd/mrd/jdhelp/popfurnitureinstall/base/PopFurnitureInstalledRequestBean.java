/*
 * Lets home-service calls build a gateway request whose reply is parsed into a given class; it
 * adds nothing to BaseRequestBean.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.base;

import com.jd.mrd.jdhelp.base.bean.BaseRequestBean;

/**
 * 家具安装（大件）业务请求：经 JSF 网关调用，body 中给出 service、method 与参数
 */
public class PopFurnitureInstalledRequestBean extends BaseRequestBean {

    /**
     * @param clazz the type the reply is parsed into
     */
    public PopFurnitureInstalledRequestBean(Class<?> clazz) {
        super(clazz);
    }
}
