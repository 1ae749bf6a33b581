/*
 * Binds a JsfRequest to the sendLocation method of EngineerJsfService; callers chain arguments and
 * a callback, then call execute.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

public class SendLocationRequest extends JsfRequest {
    public SendLocationRequest(Context iContext) {
        super(iContext);
    }

    @Override
    protected String serviceName() {
        return "com.jd.las.wang.client.jsf.engineer.EngineerJsfService";
    }

    @Override
    protected String methodName() {
        return "sendLocation";
    }
}
