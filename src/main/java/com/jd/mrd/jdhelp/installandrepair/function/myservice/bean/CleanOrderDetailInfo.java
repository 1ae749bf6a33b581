/*
 * Plain holder of a clean order's detail as filled from a reply. Every value, the amount included,
 * is a string stored as given, and nothing is parsed or checked here.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

import java.util.ArrayList;

/**
 * 快清快洗订单详情：清洗类型（"2" 为组合清洗）、客户、品类、金额、预约日期与时段，组合清洗时的商品列表
 */
public class CleanOrderDetailInfo {

    /**
     * Kept as a string and compared as one; no set of allowed values is enforced here.
     */
    private String cleanType;
    private String customerName;
    private String customerMobile;
    private String customerAddress;
    private String productCategoryName;
    /**
     * A string, so any sum or comparison must parse it first.
     */
    private String amount;
    /**
     * The date and the time section are kept apart as two strings, each null until set.
     */
    private String serviceDate;
    private String serviceTime;
    /**
     * Goods of the order, null until set.
     */
    private ArrayList<GoodsOrder> productList;

    public String getCleanType() {
        return cleanType;
    }

    public void setCleanType(String cleanType) {
        this.cleanType = cleanType;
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

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public ArrayList<GoodsOrder> getProductList() {
        return productList;
    }

    public void setProductList(ArrayList<GoodsOrder> productList) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show here.
        this.productList = productList;
    }
}
