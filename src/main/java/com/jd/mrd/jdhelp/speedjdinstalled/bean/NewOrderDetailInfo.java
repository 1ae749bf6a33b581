/*
 * Plain data holder with one getter and one setter per field and no checks, so every value comes
 * back exactly as set, and a field never set stays null, or 0 for the three ints. Statuses, flags,
 * positions, distances and money are all kept as text, so a reader must compare them with equals
 * and parse the numbers. The only nested data is the charge list, held by reference. The class is
 * declared Serializable.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An install order as the feedback screens show it: the goods, the customer and the dispatching
 * customer, the delivery (status "1" while on the way) with the positions of the delivery man and
 * the customer ("lat,lng" or separate numbers as text), the order status ("7": delivered), the
 * satisfaction-pay rules, what the completion feedback requires, and the seconds left to reach
 * the customer.
 */
public class NewOrderDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private String productName;
    private String productCategoryName;
    private String productBrandName;
    private String productSKU;
    private String faultDesc;
    private String remark;
    private String serverCode;
    private String customerName;
    private String customerMobile;
    private String customerAddress;
    /**
     * One of the two ways a position is held here, beside clientLatitude and clientLongitude; each
     * setter writes only its own field, so the two forms can disagree, and a reader has to pick
     * one and fall back to the other when it is null.
     */
    private String customerPoints;
    /**
     * A second set of contact details beside the customer fields; the two sets are filled
     * independently, so either can be null while the other is set.
     */
    private String dispatchCustomerName;
    private String dispatchCustomerMobile;
    /**
     * Kept apart from dispatchCustomerMobile; both are plain text with no format check.
     */
    private String dispatchCustomerPhone;
    private String dispatchCustomerAddress;
    /**
     * A string code: compare it with equals, because == on strings compares references, not text.
     */
    private String deliveryStatus;
    /**
     * Both times are kept as text in whatever format they arrive in; nothing here parses or orders
     * them.
     */
    private String deliveryTime;
    private String estimatedDeliveryTime;
    /**
     * The delivery man's position in the single-string form; the separate-number form is in the
     * two fields below.
     */
    private String deliverystaffPoints;
    /**
     * Each half is set on its own, so a reader should require both before using either.
     */
    private String delieveredLatitude;
    private String delieveredLongitude;
    private String clientLatitude;
    private String clientLongitude;
    /**
     * Text, so parse it before comparing: as strings "1200" sorts before "900", because '1' comes
     * before '9'.
     */
    private String distanceToClient;
    /**
     * The status code itself; orderOrderStatusName is only its display text, and neither setter
     * touches the other, so logic should branch on this field.
     */
    private String orderOrderStatus;
    private String orderOrderStatusName;
    /**
     * A flag carried as text, not as a boolean, so it holds whatever value was set, or null when
     * absent; the same holds for isPictureRequired.
     */
    private String isBarcodeRequired;
    private String isPictureRequired;
    /**
     * Money as text, which keeps the digits exactly as given; parse it, for instance into
     * BigDecimal, before doing any sums.
     */
    private String totalCost;
    /**
     * An int, so an absent value reads as 0.
     */
    private int customerLevel;
    /**
     * An int flag that reads 0 when never set; it decides nothing inside this class.
     */
    private int satisfyPayFlag;
    /**
     * Seconds as an int: a missing value reads as 0, which cannot be told apart from no time left.
     */
    private int latestHomeTime;
    /**
     * Null until set; the getter returns this very list, so edits a caller makes to it change this
     * object.
     */
    private List<ChargeInfo> imBaseSatisfyPayRuleResultDtos;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductBrandName() {
        return productBrandName;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public String getProductSKU() {
        return productSKU;
    }

    public void setProductSKU(String productSKU) {
        this.productSKU = productSKU;
    }

    public String getFaultDesc() {
        return faultDesc;
    }

    public void setFaultDesc(String faultDesc) {
        this.faultDesc = faultDesc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerPoints() {
        return customerPoints;
    }

    public void setCustomerPoints(String customerPoints) {
        this.customerPoints = customerPoints;
    }

    public String getDispatchCustomerName() {
        return dispatchCustomerName;
    }

    public void setDispatchCustomerName(String dispatchCustomerName) {
        this.dispatchCustomerName = dispatchCustomerName;
    }

    public String getDispatchCustomerMobile() {
        return dispatchCustomerMobile;
    }

    public void setDispatchCustomerMobile(String dispatchCustomerMobile) {
        this.dispatchCustomerMobile = dispatchCustomerMobile;
    }

    public String getDispatchCustomerPhone() {
        return dispatchCustomerPhone;
    }

    public void setDispatchCustomerPhone(String dispatchCustomerPhone) {
        this.dispatchCustomerPhone = dispatchCustomerPhone;
    }

    public String getDispatchCustomerAddress() {
        return dispatchCustomerAddress;
    }

    public void setDispatchCustomerAddress(String dispatchCustomerAddress) {
        this.dispatchCustomerAddress = dispatchCustomerAddress;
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

    public String getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public void setEstimatedDeliveryTime(String estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public String getDeliverystaffPoints() {
        return deliverystaffPoints;
    }

    public void setDeliverystaffPoints(String deliverystaffPoints) {
        this.deliverystaffPoints = deliverystaffPoints;
    }

    public String getDelieveredLatitude() {
        return delieveredLatitude;
    }

    public void setDelieveredLatitude(String delieveredLatitude) {
        this.delieveredLatitude = delieveredLatitude;
    }

    public String getDelieveredLongitude() {
        return delieveredLongitude;
    }

    public void setDelieveredLongitude(String delieveredLongitude) {
        this.delieveredLongitude = delieveredLongitude;
    }

    public String getClientLatitude() {
        return clientLatitude;
    }

    public void setClientLatitude(String clientLatitude) {
        this.clientLatitude = clientLatitude;
    }

    public String getClientLongitude() {
        return clientLongitude;
    }

    public void setClientLongitude(String clientLongitude) {
        this.clientLongitude = clientLongitude;
    }

    public String getDistanceToClient() {
        return distanceToClient;
    }

    public void setDistanceToClient(String distanceToClient) {
        this.distanceToClient = distanceToClient;
    }

    public String getOrderOrderStatus() {
        return orderOrderStatus;
    }

    public void setOrderOrderStatus(String orderOrderStatus) {
        this.orderOrderStatus = orderOrderStatus;
    }

    public String getOrderOrderStatusName() {
        return orderOrderStatusName;
    }

    public void setOrderOrderStatusName(String orderOrderStatusName) {
        this.orderOrderStatusName = orderOrderStatusName;
    }

    public String getIsBarcodeRequired() {
        return isBarcodeRequired;
    }

    public void setIsBarcodeRequired(String isBarcodeRequired) {
        this.isBarcodeRequired = isBarcodeRequired;
    }

    public String getIsPictureRequired() {
        return isPictureRequired;
    }

    public void setIsPictureRequired(String isPictureRequired) {
        this.isPictureRequired = isPictureRequired;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public int getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
    }

    public int getSatisfyPayFlag() {
        return satisfyPayFlag;
    }

    public void setSatisfyPayFlag(int satisfyPayFlag) {
        this.satisfyPayFlag = satisfyPayFlag;
    }

    public int getLatestHomeTime() {
        return latestHomeTime;
    }

    public void setLatestHomeTime(int latestHomeTime) {
        this.latestHomeTime = latestHomeTime;
    }

    public List<ChargeInfo> getImBaseSatisfyPayRuleResultDtos() {
        return imBaseSatisfyPayRuleResultDtos;
    }

    /**
     * Stores the caller's list without copying it, so later changes to that list show up here.
     */
    public void setImBaseSatisfyPayRuleResultDtos(List<ChargeInfo> imBaseSatisfyPayRuleResultDtos) {
        this.imBaseSatisfyPayRuleResultDtos = imBaseSatisfyPayRuleResultDtos;
    }
}
