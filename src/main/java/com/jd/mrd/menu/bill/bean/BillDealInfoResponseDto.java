/*
 * Holds one task calendar row exactly as received, with no logic. UnreservedBillAdapter reads the
 * bill number, the product and customer names to clean, the address to decrypt, and the encrypted
 * mobile for the phone action. billType is boxed, so it can be null, unlike the primitive int in
 * BillDetailResponseDto.
 */
package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * One bill of a day in the engineer's task calendar: the bill, its order, the customer (mobile and address encrypted) and the product.
 */
public class BillDealInfoResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    private Integer billType;
    /**
     * Carried along but never read by the calendar row binding.
     */
    private String orderId;
    private String customerName;
    /**
     * Stays encrypted; the adapter passes it unchanged to SelectCallback.onSelected.
     */
    private String customerMobile;
    /**
     * Encrypted; the adapter decrypts it for display and shows an empty address if decryption
     * throws.
     */
    private String customerAddress;
    /**
     * Shown after AfterSalesGuard.sanitizeName, like customerName.
     */
    private String productName;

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

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
