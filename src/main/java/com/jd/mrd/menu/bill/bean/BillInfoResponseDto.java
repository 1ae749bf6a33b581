package com.jd.mrd.menu.bill.bean;

import java.io.Serializable;

/**
 * One row of a engineer's bill list (the bill tabs, the batch screen and the
 * single reservation screen). operationType, showOrderflag and check are kept on the client only:
 * the row action waiting for its order lookup, the same-order-as-previous-row mark and the batch
 * selection.
 */
public class BillInfoResponseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    /** 0, 1 or 2; picks the colour of the bill number */
    private int billType;
    private String orderId;
    /** 4 shows the SKU name instead of the category */
    private int standardBillType;
    private String standardBillTypeName;
    /** 1 or 2 puts a refund warning before every action; 2 also marks a refund */
    private int afterSalesHandleFlag;
    /** Comma separated BillActionType codes whose buttons are hidden */
    private String buttonDisabled;
    private int isIkea;
    private int isServicePlus;
    private int isFast;
    private int isFreeInstall;
    private int isScheduled;
    private Integer isFinish;
    private int remindCount;
    private int payType;
    private String customerName;
    /** Encrypted */
    private String customerMobile;
    /** Encrypted */
    private String customerAddress;
    private String expectDate;
    private String expectPeriod;
    private String reservationDate;
    private String reservationPeriod;
    private String productCategoryName;
    private String productBrandName;
    private String productSkuName;
    /** 1 once delivered */
    private int deliveryStatus;
    private String deliveryTime;
    private String estDeliveryTime;
    private String firstEngineerName;
    private String secondEngineerName;
    private String operationType;
    private int showOrderflag;
    private boolean check;
    private String productSku;
    private Integer billChannel;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public int getBillType() {
        return billType;
    }

    public void setBillType(int billType) {
        this.billType = billType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getStandardBillType() {
        return standardBillType;
    }

    public void setStandardBillType(int standardBillType) {
        this.standardBillType = standardBillType;
    }

    public String getStandardBillTypeName() {
        return standardBillTypeName;
    }

    public void setStandardBillTypeName(String standardBillTypeName) {
        this.standardBillTypeName = standardBillTypeName;
    }

    public int getAfterSalesHandleFlag() {
        return afterSalesHandleFlag;
    }

    public void setAfterSalesHandleFlag(int afterSalesHandleFlag) {
        this.afterSalesHandleFlag = afterSalesHandleFlag;
    }

    public String getButtonDisabled() {
        return buttonDisabled;
    }

    public void setButtonDisabled(String buttonDisabled) {
        this.buttonDisabled = buttonDisabled;
    }

    public int getIsIkea() {
        return isIkea;
    }

    public void setIsIkea(int isIkea) {
        this.isIkea = isIkea;
    }

    public int getIsServicePlus() {
        return isServicePlus;
    }

    public void setIsServicePlus(int isServicePlus) {
        this.isServicePlus = isServicePlus;
    }

    public int getIsFast() {
        return isFast;
    }

    public void setIsFast(int isFast) {
        this.isFast = isFast;
    }

    public int getIsFreeInstall() {
        return isFreeInstall;
    }

    public void setIsFreeInstall(int isFreeInstall) {
        this.isFreeInstall = isFreeInstall;
    }

    public int getIsScheduled() {
        return isScheduled;
    }

    public void setIsScheduled(int isScheduled) {
        this.isScheduled = isScheduled;
    }

    public Integer getIsFinish() {
        return isFinish;
    }

    public void setIsFinish(Integer isFinish) {
        this.isFinish = isFinish;
    }

    public int getRemindCount() {
        return remindCount;
    }

    public void setRemindCount(int remindCount) {
        this.remindCount = remindCount;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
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

    public String getExpectDate() {
        return expectDate;
    }

    public void setExpectDate(String expectDate) {
        this.expectDate = expectDate;
    }

    public String getExpectPeriod() {
        return expectPeriod;
    }

    public void setExpectPeriod(String expectPeriod) {
        this.expectPeriod = expectPeriod;
    }

    public String getReservationDate() {
        return reservationDate;
    }

    public void setReservationDate(String reservationDate) {
        this.reservationDate = reservationDate;
    }

    public String getReservationPeriod() {
        return reservationPeriod;
    }

    public void setReservationPeriod(String reservationPeriod) {
        this.reservationPeriod = reservationPeriod;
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

    public String getProductSkuName() {
        return productSkuName;
    }

    public void setProductSkuName(String productSkuName) {
        this.productSkuName = productSkuName;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getEstDeliveryTime() {
        return estDeliveryTime;
    }

    public void setEstDeliveryTime(String estDeliveryTime) {
        this.estDeliveryTime = estDeliveryTime;
    }

    public String getFirstEngineerName() {
        return firstEngineerName;
    }

    public void setFirstEngineerName(String firstEngineerName) {
        this.firstEngineerName = firstEngineerName;
    }

    public String getSecondEngineerName() {
        return secondEngineerName;
    }

    public void setSecondEngineerName(String secondEngineerName) {
        this.secondEngineerName = secondEngineerName;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public int getShowOrderflag() {
        return showOrderflag;
    }

    public void setShowOrderflag(int showOrderflag) {
        this.showOrderflag = showOrderflag;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public Integer getBillChannel() {
        return billChannel;
    }

    public void setBillChannel(Integer billChannel) {
        this.billChannel = billChannel;
    }
}
