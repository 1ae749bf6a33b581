/*
 * Request type for the gateway that puts the signed login headers on every request when the
 * request is built.
 */
package com.jd.mrd.jdhelp.base.bean;

import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.network_common.bean.HttpRequestBean;

/**
 * A request to the JSF HTTP gateway: the body map names service, method, alias and param; the
 * headers carry the signed login parameters (RequestParamSigner).
 */
public class BaseRequestBean extends HttpRequestBean {

    /**
     * @param clazz the type the reply is parsed into
     */
    public BaseRequestBean(Class<?> clazz) {
        super(clazz);
        // The headers are taken once, in the constructor, so a request built before login carries
        // the values of that moment.
        setHeaderMap(RequestParamSigner.getHeaderMap());
    }
}
