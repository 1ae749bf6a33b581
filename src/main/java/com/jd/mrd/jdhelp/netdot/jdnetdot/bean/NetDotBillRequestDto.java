/*
 * Serializable pair of bill number and bill type that names one bill in a request; there are no
 * checks, billNo is null until set and billType reads 0.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.bean;

import java.io.Serializable;

/**
 * Identifies one service bill in a request: its number and type.
 */
public class NetDotBillRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    private int billType;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }
}
