/*
 * Wraps one NewOrderDetailInfo together with the reply's code and message. setResult and
 * setOrderDetail write the same field, so whichever runs last wins. Unlike the info it holds, this
 * class is not Serializable.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

/**
 * Reply of the install order detail calls: the order in orderDetail.
 */
public class NewOrderDetailResponseBean {

    private int code;
    private String message;
    private NewOrderDetailInfo orderDetail;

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

    public NewOrderDetailInfo getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(NewOrderDetailInfo orderDetail) {
        this.orderDetail = orderDetail;
    }

    /**
     * The gateway's reply carries the detail under "result".
     */
    public void setResult(NewOrderDetailInfo result) {
        // Unlike GateWayKeyAndUrlResponseBean, a null result here does clear an earlier detail.
        this.orderDetail = result;
    }
}
