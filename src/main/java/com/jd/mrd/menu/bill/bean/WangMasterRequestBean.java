/*
 * Gateway request bean that adds nothing to its base class.
 */
package com.jd.mrd.menu.bill.bean;

import android.content.Context;

import com.jd.mrd.jdhelp.base.jdwg.JdwgRequestBean;

/**
 * A JD gateway request of the engineer's bill screens (path under the wang services, arguments by
 * position); the reply is a JDBusinessCodeBean, typed by setTypeReference.
 */
public class WangMasterRequestBean extends JdwgRequestBean {

    /**
     * Passes the context straight to the base class.
     */
    public WangMasterRequestBean(Context context) {
        super(context);
    }
}
