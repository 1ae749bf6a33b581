/*
 * Holds one fault as a code plus a description and joins the two into the single text the list
 * search runs against.
 */
package com.jd.mrd.menu.parts.bean;

import java.io.Serializable;

/**
 * One fault the server offers for a bill: its code and description.
 */
public class FaultDescribeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String faultCode;
    private String faultDescribe;

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getFaultDescribe() {
        return faultDescribe;
    }

    public void setFaultDescribe(String faultDescribe) {
        this.faultDescribe = faultDescribe;
    }

    /**
     * Code and description as one text ("code description"), the text the list searches in.
     */
    public String getFaultCodeDescribe() {
        // Null parts become empty strings, so code E1 with no description gives "E1 " and both
        // null give " ".
        return (faultCode == null ? "" : faultCode) + " " + (faultDescribe == null ? "" : faultDescribe);
    }
}
