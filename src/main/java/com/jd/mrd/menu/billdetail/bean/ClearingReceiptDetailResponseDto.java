/*
 * Holds one row of the fee statement as a plain bean, filled from the JSON page the fee requests
 * return and passed whole to the row adapter.
 */
package com.jd.mrd.menu.billdetail.bean;

import java.io.Serializable;

/**
 * One fee credited to the engineer for a bill: which bill, what fee, how much (decimal text) and
 * when it was settled.
 */
public class ClearingReceiptDetailResponseDto implements Serializable {
    /**
     * Fixed so serialized rows stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    private String billNo;
    /**
     * Carried with the row, but the row views do not display it.
     */
    private int billType;
    private String feeName;
    /**
     * Kept as text so the server's decimal is shown as sent, free of floating-point rounding.
     */
    private String amount;
    private String clearingTime;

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

    public String getFeeName() {
        return feeName;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getClearingTime() {
        return clearingTime;
    }

    public void setClearingTime(String clearingTime) {
        this.clearingTime = clearingTime;
    }
}
