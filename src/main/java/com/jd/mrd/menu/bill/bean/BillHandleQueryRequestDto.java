/*
 * Serializable request naming the starting bill (number and type), its order id and the action's
 * code. There is no validation, and every field may stay null.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * Asks which bills of the same order go with an action (button) on one bill.
 */
public class BillHandleQueryRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    private Integer billType;
    private String orderId;
    /**
     * Holds one of the action codes from BillConstants, such as FINISH or CANCEL, compared as
     * text.
     */
    private String button;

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }
}
