/*
 * Plain holder of twelve text fields with getters and setters that store and return values
 * unchanged. Every field is null until set, and the class checks no format or value, including
 * isException. billNo and orderId are separate identifiers and are kept side by side.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean;

/**
 * An order to pick up at the carrier: its numbers, the carrier and where the goods wait, the goods,
 * and the customer. "1" in isException blocks the pick-up.
 */
public class PickGoodsOrderDetail {

    /**
     * Kept apart from orderId; neither is derived from the other here.
     */
    private String billNo;
    private String orderId;
    /**
     * Text, not a flag, so only the exact string "1" carries the meaning; null counts as any other
     * value.
     */
    private String isException;
    /**
     * Stored beside logisticsName; neither is checked against the other.
     */
    private String logisticsNo;
    private String logisticsName;
    /**
     * Kept as text, exactly as received.
     */
    private String ladeAddr;
    private String productName;
    /**
     * Category and brand are names as text, not codes.
     */
    private String productCategoryName;
    private String productBrandName;
    /**
     * Phone, name and address are stored unformatted; nothing here validates the phone number.
     */
    private String customerPhone;
    private String customerName;
    private String customerAddress;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getIsException() {
        return isException;
    }

    public void setIsException(String isException) {
        this.isException = isException;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
    }

    public String getLadeAddr() {
        return ladeAddr;
    }

    public void setLadeAddr(String ladeAddr) {
        this.ladeAddr = ladeAddr;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }
}
