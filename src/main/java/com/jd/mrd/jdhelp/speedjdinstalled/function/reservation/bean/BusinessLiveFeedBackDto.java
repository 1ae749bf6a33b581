/*
 * Wraps the reply to a feedback location check, with its generic result typed as text.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean;

import com.jd.mrd.jdhelp.base.bean.BusinessBean;

/**
 * Reply of the location check of a feedback: the result is "true" when the engineer is near the
 * customer, "false" when not, anything else when it cannot be told.
 */
public class BusinessLiveFeedBackDto extends BusinessBean<String> {

    /**
     * Returns the result text as it is, so null or any other value passes through unchanged.
     */
    public String getIsWithinRange() {
        return getResult();
    }
}
