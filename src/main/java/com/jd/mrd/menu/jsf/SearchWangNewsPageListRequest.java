/*
 * Binds a JsfRequest to the searchWangNewsPageList method of NoticeJsfService; callers add any
 * arguments and a callback, then call execute.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

public class SearchWangNewsPageListRequest extends JsfRequest {
    public SearchWangNewsPageListRequest(Context iContext) {
        super(iContext);
    }

    @Override
    protected String serviceName() {
        return "com.jd.las.wang.client.jsf.notice.NoticeJsfService";
    }

    @Override
    protected String methodName() {
        return "searchWangNewsPageList";
    }
}
