/*
 * Binds a JsfRequest to the queryJdSmallServerDetail method of JdSmallServerJsfService; callers
 * add any arguments and a callback, then call execute.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

public class QuerySmallServerDetailRequest extends JsfRequest {
    public QuerySmallServerDetailRequest(Context iContext) {
        super(iContext);
    }

    @Override
    protected String serviceName() {
        return "com.jd.las.wang.client.jsf.extend.jdsmall.JdSmallServerJsfService";
    }

    @Override
    protected String methodName() {
        return "queryJdSmallServerDetail";
    }
}
