/*
 * Serializable choice item. It holds a display text, an id and whether the item is chosen, and
 * nothing enforces single or multiple selection.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * A reason shown in ChooseReasonDialog: its text, its code and whether it is the chosen one.
 */
public class ReasonDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String reason;
    private String reasonId;
    /**
     * Defaults to false, so both constructors start items unchosen. Allowing only one choice means
     * clearing the others in the caller.
     */
    private boolean check;

    public ReasonDto() {
    }

    /**
     * Leaves check false; call setCheck to preselect.
     */
    public ReasonDto(String reason, String reasonId) {
        this.reason = reason;
        this.reasonId = reasonId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
