/*
 * Carries the detail of one install-and-repair order as plain fields that are filled through
 * setters and read back through getters, with no checks or conversion in between. Every value is
 * text except the customer level, so coordinates, times and the distance stay in whatever form
 * they arrive in, and any parsing or formatting is left to the reader. Nothing here ties related
 * fields together: status code and name, customer and dispatch contacts, and delivered and client
 * positions are each set on their own.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.bean;

/**
 * 安维单详情：订单与其配送状态、客户（星级）与调度联系人、商品、故障描述、
 * 预约日期与时段、服务码、妥投与客户位置（经纬度文本）及距离（公里）
 */
public class OrderDetailInfo {

    /**
     * Client coordinates are kept as strings. Nothing here parses them or checks that a value lies
     * in a latitude or longitude range, and either one may be null while the other is set.
     */
    private String clientLatitude;
    private String clientLongitude;
    private String customerAddress;
    /**
     * An int, so an unset level reads as 0 and cannot be told apart from a level of 0 sent on
     * purpose.
     */
    private int customerLevel;
    private String customerMobile;
    private String customerName;
    /**
     * Delivered-point coordinates are held as text, like the client pair. The two pairs are
     * separate, and no distance is derived from them here.
     */
    private String delieveredLatitude;
    private String delieveredLongitude;
    /**
     * Actual and estimated delivery times are independent strings; nothing orders or compares
     * them.
     */
    private String deliveryTime;
    /**
     * Dispatch contact details sit beside the customer ones and are never copied from them, so
     * each set must be filled separately.
     */
    private String dispatchCustomerAddress;
    private String dispatchCustomerMobile;
    private String dispatchCustomerName;
    private String dispatchCustomerPhone;
    /**
     * Distance to the client, as text; it is stored as given, not worked out from the coordinate
     * fields.
     */
    private String distanceToClient;
    private String estimatedDeliveryTime;
    private String faultDesc;
    /**
     * The order id is stored unchecked; null or empty values are accepted.
     */
    private String orderId;
    /**
     * Status code and its display name are set separately, so a caller changing one must change
     * the other to keep them matching.
     */
    private String orderOrderStatus;
    private String orderOrderStatusName;
    private String productBrandName;
    private String productCategoryName;
    private String productSKU;
    private String remark;
    /**
     * Service code as plain text; RepairFeedbackInfo carries a field of the same name.
     */
    private String serverCode;
    /**
     * Service date and time slot are two strings, so a full appointment needs both read together.
     */
    private String serviceDate;
    private String serviceTime;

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

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public int getCustomerLevel() {
        return customerLevel;
    }

    public void setCustomerLevel(int customerLevel) {
        this.customerLevel = customerLevel;
    }

    public String getCustomerMobile() {
        return customerMobile;
    }

    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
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

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDispatchCustomerAddress() {
        return dispatchCustomerAddress;
    }

    public void setDispatchCustomerAddress(String dispatchCustomerAddress) {
        this.dispatchCustomerAddress = dispatchCustomerAddress;
    }

    public String getDispatchCustomerMobile() {
        return dispatchCustomerMobile;
    }

    public void setDispatchCustomerMobile(String dispatchCustomerMobile) {
        this.dispatchCustomerMobile = dispatchCustomerMobile;
    }

    public String getDispatchCustomerName() {
        return dispatchCustomerName;
    }

    public void setDispatchCustomerName(String dispatchCustomerName) {
        this.dispatchCustomerName = dispatchCustomerName;
    }

    public String getDispatchCustomerPhone() {
        return dispatchCustomerPhone;
    }

    public void setDispatchCustomerPhone(String dispatchCustomerPhone) {
        this.dispatchCustomerPhone = dispatchCustomerPhone;
    }

    public String getDistanceToClient() {
        return distanceToClient;
    }

    public void setDistanceToClient(String distanceToClient) {
        this.distanceToClient = distanceToClient;
    }

    public String getEstimatedDeliveryTime() {
        return estimatedDeliveryTime;
    }

    public void setEstimatedDeliveryTime(String estimatedDeliveryTime) {
        this.estimatedDeliveryTime = estimatedDeliveryTime;
    }

    public String getFaultDesc() {
        return faultDesc;
    }

    public void setFaultDesc(String faultDesc) {
        this.faultDesc = faultDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getProductBrandName() {
        return productBrandName;
    }

    public void setProductBrandName(String productBrandName) {
        this.productBrandName = productBrandName;
    }

    public String getProductCategoryName() {
        return productCategoryName;
    }

    public void setProductCategoryName(String productCategoryName) {
        this.productCategoryName = productCategoryName;
    }

    public String getProductSKU() {
        return productSKU;
    }

    public void setProductSKU(String productSKU) {
        this.productSKU = productSKU;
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
}
