/*
 * Binds a JsfRequest to the checkJdSmallServer method of JdSmallServerJsfService; callers add
 * arguments and a callback, then call execute.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

public class CheckSmallServerRequest extends JsfRequest {
    public CheckSmallServerRequest(Context iContext) {
        super(iContext);
    }

    @Override
    protected String serviceName() {
        return "com.jd.las.wang.client.jsf.extend.jdsmall.JdSmallServerJsfService";
    }

    @Override
    protected String methodName() {
        return "checkJdSmallServer";
    }
}
