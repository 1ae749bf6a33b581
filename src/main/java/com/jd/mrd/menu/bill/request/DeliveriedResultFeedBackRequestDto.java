/*
 * Carries one bill's delivery feedback: the bill's number and type, a result code for whether the
 * goods were delivered, and a remark. It is a serializable bean with plain accessors and no
 * checks, so fields left unset stay null.
 */
package com.jd.mrd.menu.bill.request;

import java.io.Serializable;

/**
 * Reports whether the goods of a bill were delivered.
 */
public class DeliveriedResultFeedBackRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    private Integer billType;
    /**
     * A code string rather than a boolean; its values come from the caller.
     */
    private String deliveredResultCode;
    private String remark;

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

    public String getDeliveredResultCode() {
        return deliveredResultCode;
    }

    public void setDeliveredResultCode(String deliveredResultCode) {
        this.deliveredResultCode = deliveredResultCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
