/*
 * Extends the service point's bill row with two more serializable fields, so these rows can be
 * used wherever the parent type is read.
 */
package com.jd.mrd.menu.bill.bean;

import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;

/**
 * One row of a engineer's bill list (the bill tabs, the batch screen and the single reservation
 * screen): the service point's bill row plus the bill's channel and its SKU.
 */
public class BillInfoResponseDto extends NetDotBillInfoResponseDto {

    private static final long serialVersionUID = 1L;

    private String productSku;
    /**
     * Boxed, so it is null when the reply leaves it out, and unboxing it then throws.
     */
    private Integer billChannel;

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public Integer getBillChannel() {
        return billChannel;
    }

    public void setBillChannel(Integer billChannel) {
        this.billChannel = billChannel;
    }
}
