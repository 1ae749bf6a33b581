/*
 * Static entry point that sends a gateway request through the shared network manager.
 */
package com.jd.mrd.jdhelp.base.jdwg;

import com.jd.mrd.network_common.Management.BaseManagment;

/**
 * Sends JD gateway requests (JdwgRequestBean) with the context each was made with.
 */
public final class JdwgRequestManager {

    private JdwgRequestManager() {
    }

    public static void request(JdwgRequestBean requestBean) {
        // The context comes from the bean, so the caller passes only the request.
        BaseManagment.perHttpRequest(requestBean, requestBean.getContext());
    }
}
