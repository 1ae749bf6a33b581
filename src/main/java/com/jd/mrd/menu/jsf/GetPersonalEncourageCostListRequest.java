/*
 * Names the remote service and method for one page of personal incentive fees; the caller supplies
 * the arguments.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

/**
 * One page of the personal incentive fees credited to the engineer.
 */
public class GetPersonalEncourageCostListRequest extends JsfRequest {
    public GetPersonalEncourageCostListRequest(Context iContext) {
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
        return "getPersonalEncourageCostList";
    }
}
