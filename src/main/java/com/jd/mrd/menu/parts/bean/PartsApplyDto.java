package com.jd.mrd.menu.parts.bean;

import java.io.Serializable;

/**
 * One spare-parts application of a bill.
 */
public class PartsApplyDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer applyFeedbackEnableStatus;

    public Integer getApplyFeedbackEnableStatus() {
        return applyFeedbackEnableStatus;
    }

    public void setApplyFeedbackEnableStatus(Integer applyFeedbackEnableStatus) {
        this.applyFeedbackEnableStatus = applyFeedbackEnableStatus;
    }
}
