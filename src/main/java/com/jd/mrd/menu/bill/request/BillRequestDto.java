/*
 * Carries a bill's number and type, plus a service item, as a serializable bean with plain getters
 * and setters. Nothing is checked, so any field may still be null when the bean is sent.
 */
package com.jd.mrd.menu.bill.request;

import java.io.Serializable;

/**
 * Identifies one engineer bill in a request: its number and type.
 */
public class BillRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    /** The service item the request is about. */
    private Integer serviceItem;
    /**
     * Boxed, so a type that was never set stays null rather than 0.
     */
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

    public Integer getServiceItem() {
        return serviceItem;
    }

    public void setServiceItem(Integer serviceItem) {
        this.serviceItem = serviceItem;
    }
}
