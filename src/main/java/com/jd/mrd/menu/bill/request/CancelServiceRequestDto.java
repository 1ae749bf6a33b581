/*
 * Holds the data to cancel one bill's service as a serializable bean: the bill's number and type,
 * a cancel reason code and a free-text remark. Each field is set and read through plain accessors
 * with no checks, so unset fields stay null.
 */
package com.jd.mrd.menu.bill.request;

import java.io.Serializable;

/**
 * Cancels the service of one bill: the bill, the cancel reason code and the engineer's remark.
 */
public class CancelServiceRequestDto implements Serializable {

    /**
     * A fixed value, so a serialized copy still reads back as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String billNo;
    private Integer billType;
    private String cancelReasonCode;
    private String cancelRemark;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public String getCancelReasonCode() {
        return cancelReasonCode;
    }

    public void setCancelReasonCode(String cancelReasonCode) {
        this.cancelReasonCode = cancelReasonCode;
    }

    public String getCancelRemark() {
        return cancelRemark;
    }

    public void setCancelRemark(String cancelRemark) {
        this.cancelRemark = cancelRemark;
    }
}
