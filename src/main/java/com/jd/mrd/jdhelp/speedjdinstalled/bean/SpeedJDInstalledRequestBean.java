/*
 * Adds nothing to BaseRequestBean except a distinct type; the reply class given to the constructor
 * is passed straight on to the base.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import com.jd.mrd.jdhelp.base.bean.BaseRequestBean;

/**
 * A call of the express-install (speed JD install) services through the JSF gateway: the body map
 * names service, method and the arguments.
 */
public class SpeedJDInstalledRequestBean extends BaseRequestBean {

    /**
     * @param clazz the type the reply is parsed into
     */
    public SpeedJDInstalledRequestBean(Class<?> clazz) {
        super(clazz);
    }
}
