/*
 * Carries what applyParts sends: the bill, the chosen catalogue part by code and name, the product
 * SKU and how many are asked for.
 */
package com.jd.mrd.menu.parts.bean;

import java.io.Serializable;

/**
 * An application for a part for a bill.
 */
public class PartsApplyRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    private String partsCode;
    private String partsName;
    private String productSku;
    /**
     * An Integer, so null when not set; ApplyDialog hands the count over as trimmed text, which
     * has to be turned into this number before sending.
     */
    private Integer partsCount;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getPartsCode() {
        return partsCode;
    }

    public void setPartsCode(String partsCode) {
        this.partsCode = partsCode;
    }

    public String getPartsName() {
        return partsName;
    }

    public void setPartsName(String partsName) {
        this.partsName = partsName;
    }

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public Integer getPartsCount() {
        return partsCount;
    }

    public void setPartsCount(Integer partsCount) {
        this.partsCount = partsCount;
    }
}
