/*
 * Wraps one SatisfyPayUrlBean together with the reply's int code and message; setResult and
 * setOrderDetail write the same field, so the last call wins, and orderDetail can be null even
 * when code is 0.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

/**
 * Reply of the satisfaction-pay url call: code 0 on success, with the pay order in orderDetail.
 */
public class SatisfyPayUrlResponseBean {

    private int code;
    private String message;
    private SatisfyPayUrlBean orderDetail;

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

    public SatisfyPayUrlBean getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(SatisfyPayUrlBean orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * The gateway's reply carries the pay order under "result".
     */
    public void setResult(SatisfyPayUrlBean result) {
        // A null result clears an earlier pay order, so read orderDetail only after a null check.
        this.orderDetail = result;
    }
}
