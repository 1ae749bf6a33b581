/*
 * Binds a JsfRequest to the getFeedbackGisList method of BillInfoJsfService; callers add any
 * arguments and a callback, then call execute.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

public class GetFeedbackGisListRequest extends JsfRequest {
    public GetFeedbackGisListRequest(Context iContext) {
        super(iContext);
    }

    @Override
    protected String serviceName() {
        return "com.jd.las.wang.client.jsf.billinfo.BillInfoJsfService";
    }

    @Override
    protected String methodName() {
        return "getFeedbackGisList";
    }
}
