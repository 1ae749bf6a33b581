/*
 * A plain holder that is filled through its setters and read back through its getters, with no
 * checks or conversion, so every field starts as null until set.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean;

/**
 * The engineer's answer about a delivery the order shows as done: the order and the result code.
 */
public class DeliveriedResultFeedBackDto {

    /**
     * Each field is stored and returned exactly as set, so empty or null values pass through;
     * neither order field is derived from the other.
     */
    private String orderno;
    private String orderId;
    private String deliveriedResult;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeliveriedResult() {
        return deliveriedResult;
    }

    public void setDeliveriedResult(String deliveriedResult) {
        this.deliveriedResult = deliveriedResult;
    }
}
