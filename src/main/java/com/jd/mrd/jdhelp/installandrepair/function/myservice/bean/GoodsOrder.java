/*
 * Holds one goods entry of an order as two strings, a service order id and a category name, with
 * plain getters and setters and no checks.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

/**
 * 组合清洗单中的一件商品：其服务单号与品类名称
 */
public class GoodsOrder {

    private String imOrderId;
    private String productcategoryName;

    public String getImOrderId() {
        return imOrderId;
    }

    public void setImOrderId(String imOrderId) {
        this.imOrderId = imOrderId;
    }

    public String getProductcategoryName() {
        return productcategoryName;
    }

    public void setProductcategoryName(String productcategoryName) {
        this.productcategoryName = productcategoryName;
    }
}
