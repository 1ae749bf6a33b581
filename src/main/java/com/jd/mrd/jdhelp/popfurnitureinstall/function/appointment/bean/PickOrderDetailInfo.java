/*
 * Holds one order detail as plain strings filled through its setters. The base appointment screen
 * keeps one and makes an empty one when the reply has no result, so every getter here may return
 * null.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean;

import java.io.Serializable;

/**
 * A home-service order as the order-detail call answers it: its numbers, the exception flag ("1"
 * blocks every action), the verification flag passed on to the completion feedback, and the
 * reservation date ("yyyy-MM-dd") with its period id.
 */
public class PickOrderDetailInfo implements Serializable {

    /**
     * A fixed serialization version keeps already serialized orders readable after compatible
     * field changes.
     */
    private static final long serialVersionUID = 1L;

    private String billNo;
    private String orderId;
    private String isException;
    private String verificationFlag;
    private String reservationTime;
    /**
     * Printed after the date on the appointment screen; when it is null, only the date and a
     * trailing space are shown.
     */
    private String reservationRanage;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getIsException() {
        return isException;
    }

    public void setIsException(String isException) {
        this.isException = isException;
    }

    public String getVerificationFlag() {
        return verificationFlag;
    }

    public void setVerificationFlag(String verificationFlag) {
        this.verificationFlag = verificationFlag;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    public String getReservationRanage() {
        return reservationRanage;
    }

    public void setReservationRanage(String reservationRanage) {
        this.reservationRanage = reservationRanage;
    }
}
