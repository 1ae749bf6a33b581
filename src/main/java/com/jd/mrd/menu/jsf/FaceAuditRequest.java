/*
 * Binds a JsfRequest to the faceAudit method of EngineerJsfService; callers chain arguments and a
 * callback, then call execute.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

public class FaceAuditRequest extends JsfRequest {
    public FaceAuditRequest(Context iContext) {
        super(iContext);
    }

    @Override
    protected String serviceName() {
        return "com.jd.las.wang.client.jsf.engineer.EngineerJsfService";
    }

    @Override
    protected String methodName() {
        return "faceAudit";
    }
}
