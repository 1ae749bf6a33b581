package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * What the feedback of a bill requires; installTip is the install notice shown before a reservation is confirmed.
 */
public class RequiredParamConfigDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String installTip;

    public String getInstallTip() {
        return installTip;
    }

    public void setInstallTip(String installTip) {
        this.installTip = installTip;
    }
}
