/*
 * A serializable bean carrying an order id with the bill's number and type. It is built either
 * empty and then filled through setters, or through the two-argument constructor.
 */
package com.jd.mrd.menu.bill.request;

import java.io.Serializable;

/**
 * Asks the server to verify an order number for a bill.
 */
public class OrderRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    private Integer billType;
    private String orderId;

    public OrderRequestDto() {
    }

    /**
     * Sets only the order id and bill type; billNo stays null until setBillNo is called.
     */
    public OrderRequestDto(String orderId, Integer billType) {
        this.orderId = orderId;
        this.billType = billType;
    }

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
}
