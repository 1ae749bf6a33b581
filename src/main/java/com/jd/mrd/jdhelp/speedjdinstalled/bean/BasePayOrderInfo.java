/*
 * Twelve text fields with plain getters and setters and no checks. amount and tradeTime are kept
 * as text, so their format is whatever the caller sets. The object is Serializable so that it can
 * be handed on as one value.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import java.io.Serializable;

/**
 * The pay order handed to the cash desk with a satisfaction-pay url: merchant, trade number,
 * name and time, amount and currency, order type, industry category, the address told of the
 * payment, version and the order's signature.
 */
public class BasePayOrderInfo implements Serializable {

    /**
     * Kept fixed so that serialized orders stay readable while the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private String merchant;
    private String tradeNum;
    private String tradeName;
    private String tradeTime;
    /**
     * Text, not a number: no rounding or scale is applied here.
     */
    private String amount;
    private String orderType;
    private String version;
    /**
     * Stored as given; this class neither computes nor checks it.
     */
    private String sign;
    /**
     * Sent as text next to amount; nothing here checks that the two match.
     */
    private String currency;
    private String industryCategoryCode;
    /**
     * Stored as text; nothing here calls it or checks its form.
     */
    private String notifyUrl;
    private String userId;

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(String tradeNum) {
        this.tradeNum = tradeNum;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }

    public String getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(String tradeTime) {
        this.tradeTime = tradeTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getIndustryCategoryCode() {
        return industryCategoryCode;
    }

    public void setIndustryCategoryCode(String industryCategoryCode) {
        this.industryCategoryCode = industryCategoryCode;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /** The paying user's id, sent with the pay-on-behalf request. */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
