/*
 * Holds one repair measure as a code plus a description and joins both into the text the measure
 * list filters on.
 */
package com.jd.mrd.menu.parts.bean;

import java.io.Serializable;

/**
 * One repair measure for a fault: its code and description.
 */
public class RepairMeasuresDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String measuresCode;
    private String measuresDescribe;

    public String getMeasuresCode() {
        return measuresCode;
    }

    public void setMeasuresCode(String measuresCode) {
        this.measuresCode = measuresCode;
    }

    public String getMeasuresDescribe() {
        return measuresDescribe;
    }

    public void setMeasuresDescribe(String measuresDescribe) {
        this.measuresDescribe = measuresDescribe;
    }

    /**
     * Code and description as one text ("code description"), the text the list searches in.
     */
    public String getMeasuresCodeDescribe() {
        // Null parts become empty strings: code M2 with description Reset gives "M2 Reset", and
        // code M2 alone gives "M2 ".
        return (measuresCode == null ? "" : measuresCode) + " " + (measuresDescribe == null ? "" : measuresDescribe);
    }
}
