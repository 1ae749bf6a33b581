/*
 * Binds a JsfRequest to the updateEngineerInfo method of EngineerJsfService; callers add any
 * arguments and a callback, then call execute.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

public class UpdateEngineerInfoRequest extends JsfRequest {
    public UpdateEngineerInfoRequest(Context iContext) {
        super(iContext);
    }

    @Override
    protected String serviceName() {
        return "com.jd.las.wang.client.jsf.engineer.EngineerJsfService";
    }

    @Override
    protected String methodName() {
        return "updateEngineerInfo";
    }
}
