/*
 * Plain holder: setters store the value and getters return it unchanged. The check flag is not
 * part of the order data; it starts false for each new object and only setCheck changes it.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean;

/**
 * One order of goods to pick up, shown as a child row under its PickGoodsOrdersVo. The check
 * state is kept here so that it survives row reuse in the list.
 */
public class PickGoodOrder {

    private String billNo;
    private String productName;
    /** "1" marks an exception order, which cannot be picked up. */
    private String isException;
    /**
     * Starts false; a new list of orders therefore starts with nothing checked.
     */
    private boolean check;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getIsException() {
        return isException;
    }

    public void setIsException(String isException) {
        this.isException = isException;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
