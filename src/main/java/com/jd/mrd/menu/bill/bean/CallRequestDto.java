/*
 * Serializable request naming a bill by number and type, plus a phone number. All three are plain
 * properties with no checks.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * Asks the server to connect the engineer with the customer of a bill.
 */
public class CallRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    private Integer billType;
    /**
     * Sent as given; the class checks neither its format nor whether it belongs to the bill's
     * customer.
     */
    private String userPhone;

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

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }
}
