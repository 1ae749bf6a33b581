/*
 * Binds a JsfRequest to the waitDealCountExtend method of BillInfoJsfService; callers add any
 * arguments and a callback, then call execute.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

public class WaitDealCountExtendRequest extends JsfRequest {
    public WaitDealCountExtendRequest(Context iContext) {
        super(iContext);
    }

    @Override
    protected String serviceName() {
        return "com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService";
    }

    @Override
    protected String methodName() {
        return "waitDealCountExtend";
    }
}
