/*
 * Holds one applied part as the detail and feedback lists show it: code, name, count and status
 * text for display. It also holds useState, which the feedback list edits in place and
 * feedbackPartsUse sends back.
 */
package com.jd.mrd.menu.parts.bean;

import java.io.Serializable;

/**
 * One spare-parts application of a bill.
 */
public class PartsApplyDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * An Integer like the other numbers here, so it can be null and callers have to check it
     * before unboxing.
     */
    private Integer applyFeedbackEnableStatus;
    private String partsCode;
    private String partsName;
    /**
     * A null count shows no count text in the lists rather than a number.
     */
    private Integer partsCount;
    /**
     * Display text of the application state, shown as it is.
     */
    private String applyStatusName;
    /** Feedback of the engineer: 1 the part was used on site, 0 it was not. */
    private Integer useState;

    public Integer getApplyFeedbackEnableStatus() {
        return applyFeedbackEnableStatus;
    }

    public void setApplyFeedbackEnableStatus(Integer applyFeedbackEnableStatus) {
        this.applyFeedbackEnableStatus = applyFeedbackEnableStatus;
    }

    public String getPartsCode() {
        return partsCode;
    }

    public void setPartsCode(String partsCode) {
        this.partsCode = partsCode;
    }

    public String getPartsName() {
        return partsName;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }

    public Integer getPartsCount() {
        return partsCount;
    }

    public void setPartsCount(Integer partsCount) {
        this.partsCount = partsCount;
    }

    public String getApplyStatusName() {
        return applyStatusName;
    }

    public void setApplyStatusName(String applyStatusName) {
        this.applyStatusName = applyStatusName;
    }

    public Integer getUseState() {
        return useState;
    }

    public void setUseState(Integer useState) {
        this.useState = useState;
    }
}
