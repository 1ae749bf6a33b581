package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * The after-sales (repair) feedback of one bill.
 */
public class AsFeedbackRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    private Integer billType;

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
}
