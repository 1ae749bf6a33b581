/*
 * Holds one bill row of the parts management list. billNo, categoryName and productName are what
 * the row shows. productSku is the same kind of value that the catalogue search and the apply
 * request carry.
 */
package com.jd.mrd.menu.parts.bean;

import java.io.Serializable;

/**
 * A bill of the engineer for which parts may be applied.
 */
public class PartsApplicableOrderDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    /**
     * A primitive int, so it reads 0 when not set.
     */
    private int billType;
    private String productSku;
    private String productName;
    private String categoryName;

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

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
