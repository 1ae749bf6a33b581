/*
 * A response holder for one bill row. The kind of bill decides how reservedOrFeedbackTime is read,
 * because one field serves both kinds. Every value except billType is a string, and the holder
 * does no formatting or checking.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * One bill of the seven-day lists (BillInfoJsfService.sevenDaysToDealList): who, when, what and
 * where; the time is the reservation time for appointments and the feedback time for feedbacks.
 */
public class OrdersResponseDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String billNo;
    /**
     * A numeric bill kind whose codes are not defined in this class; it defaults to 0 when the
     * value is absent.
     */
    private int billType;
    private String customerName;
    /**
     * One text field holds two kinds of time, so read it together with billType, never on its own.
     */
    private String reservedOrFeedbackTime;
    private String productCategoryName;
    private String customerAdress;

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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getReservedOrFeedbackTime() {
        return reservedOrFeedbackTime;
    }

    public void setReservedOrFeedbackTime(String reservedOrFeedbackTime) {
        this.reservedOrFeedbackTime = reservedOrFeedbackTime;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getCustomerAdress() {
        return customerAdress;
    }

    public void setCustomerAdress(String customerAdress) {
        this.customerAdress = customerAdress;
    }
}
