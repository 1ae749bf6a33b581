/*
 * Filled in full by queryOrderBills in the pending-appointment list from the bill the action
 * started on, then sent through getBillListByOrder.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean;

import java.io.Serializable;

/**
 * Asks which bills share the order of one bill before the action named by button runs on them.
 */
public class NetDotBillHandleQueryRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * billNo and billType together name the bill, the same pair every NetDotBillRequestDto
     * carries.
     */
    private String billNo;
    private int billType;
    /** A BillActionType code */
    private String button;
    private String orderId;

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

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
