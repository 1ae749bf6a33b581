/*
 * Binds a JsfRequest to the saveInsuranceAndOperation method of EngineerJsfService; callers add
 * any arguments and a callback, then call execute.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

public class SaveInsuranceAndOperationRequest extends JsfRequest {
    public SaveInsuranceAndOperationRequest(Context iContext) {
        super(iContext);
    }

    @Override
    protected String serviceName() {
        return "com.jd.las.wang.client.jsf.engineer.EngineerJsfService";
    }

    @Override
    protected String methodName() {
        return "saveInsuranceAndOperation";
    }
}
