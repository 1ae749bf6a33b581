/*
 * A response holder for one product that can be promoted, filled field by field by setters or
 * deserialisation, with no logic of its own. Only owner is numeric. skuId and all four prices are
 * strings, so comparing or adding prices needs parsing first, for example turning "12.50" into a
 * BigDecimal.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * One service product the engineer can promote (JdSmallServerJsfService.queryJdSmallServerDetail):
 * name, picture, prices and the engineer's rebate. owner 1 marks a JD self-run product. Prices
 * come as decimal text.
 */
public class JdSmallServerProductDetailResponseDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String skuId;
    private String skuName;
    private String imgUrl;
    /**
     * Defaults to 0 when the value is absent, so such a product reads as not self-run; only 1
     * carries the meaning given above.
     */
    private int owner;
    /**
     * salePrice, referPrice, couponPrice and rebatePrice are independent strings; nothing here
     * derives one from another or checks that any of them is present.
     */
    private String salePrice;
    private String referPrice;
    private String couponPrice;
    private String rebatePrice;

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public String getSkuName() {
        return skuName;
    }

    public void setSkuName(String skuName) {
        this.skuName = skuName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public String getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(String salePrice) {
        this.salePrice = salePrice;
    }

    public String getReferPrice() {
        return referPrice;
    }

    public void setReferPrice(String referPrice) {
        this.referPrice = referPrice;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getRebatePrice() {
        return rebatePrice;
    }

    public void setRebatePrice(String rebatePrice) {
        this.rebatePrice = rebatePrice;
    }
}
