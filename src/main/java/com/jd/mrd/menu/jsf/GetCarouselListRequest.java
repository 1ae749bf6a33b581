/*
 * Binds a JsfRequest to the getCarouselList method of NoticeJsfService; callers chain arguments
 * and a callback, then call execute.
 */
package com.jd.mrd.menu.jsf;

import android.content.Context;

public class GetCarouselListRequest extends JsfRequest {
    public GetCarouselListRequest(Context iContext) {
        super(iContext);
    }

    @Override
    protected String serviceName() {
        return "com.jd.las.wang.client.jsf.notice.NoticeJsfService";
    }

    @Override
    protected String methodName() {
        return "getCarouselList";
    }
}
