/*
 * A response holder with a numeric result code and an invitation code.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * Whether the engineer may promote services (JdSmallServerJsfService.checkJdSmallServer): result code
 * 100 registered, 200 not registered yet, with the invitation code to register with.
 */
public class JdSmallServerResponseDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Any value other than 100 or 200, including the default 0 when the field is missing, has no
     * meaning defined here.
     */
    private int resultCode;
    private String invitationCode;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
