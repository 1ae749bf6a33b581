/*
 * Two different codes are involved here: this int code says whether the query itself worked, while
 * the String code inside orderDetail says whether the order is paid, so a caller needs to check
 * both, and orderDetail for null in between.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

/**
 * Reply of the pay result query: code 0 when the query worked, with the pay order's state in
 * orderDetail.
 */
public class PayOrderResultResponseBean {

    private int code;
    private String message;
    private PayOrderResultBean orderDetail;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PayOrderResultBean getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(PayOrderResultBean orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * The gateway's reply carries the pay order's state under "result".
     */
    public void setResult(PayOrderResultBean result) {
        // Writes the same field as setOrderDetail; a null result clears it.
        this.orderDetail = result;
    }
}
