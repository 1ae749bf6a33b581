/*
 * Plain holder of one grab-list row, with one getter and one setter per field and no logic. Every
 * field is text and null until set, so whoever reads it must compare flags with equals and parse
 * distances.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.bean;

/**
 * An order open for grabbing near the engineer: the goods, the customer's address and distance, the
 * service date and time, the delivery (status "1": on the way, with its time) and the speed flag
 * ("1": an express order).
 */
public class CanGrabOrder {

    private String imOrderId;
    private String productcategoryName;
    /**
     * Text, so parse it before sorting by distance: as strings "1200" sorts before "900".
     */
    private String customerDistance;
    private String customerAddress;
    /**
     * Date and time are held apart; any display that joins them must handle either one being null.
     */
    private String serviceDate;
    private String serviceTime;
    /**
     * A string code: compare it with equals, never with ==.
     */
    private String deliveryStatus;
    /**
     * Time as text in whatever format it was set; nothing here parses it.
     */
    private String deliveryTime;
    /**
     * Test it with "1".equals(speedFlag), which is also false on null without a separate check.
     */
    private String speedFlag;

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

    public String getCustomerDistance() {
        return customerDistance;
    }

    public void setCustomerDistance(String customerDistance) {
        this.customerDistance = customerDistance;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getServiceDate() {
        return serviceDate;
    }

    public void setServiceDate(String serviceDate) {
        this.serviceDate = serviceDate;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getSpeedFlag() {
        return speedFlag;
    }

    public void setSpeedFlag(String speedFlag) {
        this.speedFlag = speedFlag;
    }
}
