/*
 * Names the remote service and method for one page of material fees; the caller supplies the
 * arguments.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

/**
 * One page of the satisfied material fees credited to the engineer.
 */
public class GetSatifyMaterialsCostListRequest extends JsfRequest {
    public GetSatifyMaterialsCostListRequest(Context iContext) {
        super(iContext);
    }

    @Override
    protected String serviceName() {
        return "com.jd.las.wang.client.jsf.clearing.ClearingReceiptJsfService";
    }

    @Override
    protected String methodName() {
        // Must match the server's method name; OrderInfoRequestControl tags the answer with the
        // same string.
        return "getSatifyMaterialsCostList";
    }
}
