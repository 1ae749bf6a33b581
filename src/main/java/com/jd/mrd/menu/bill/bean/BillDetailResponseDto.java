/*
 * Holds every field of one service bill's detail as the server sends it, with no logic beyond
 * getters and setters. The fields fall into groups: identity and type flags, the customer and
 * their location, the expected and reserved visit slots, the product, service items and feedback,
 * delivery and live position, engineers, prices and charges, scanned codes and photos, exception
 * fees, and faults and parts. Being Serializable lets the whole object move between screens in one
 * piece. Most flags are primitive ints that read 0 when missing, while standardBillType,
 * billChannel and interceptType are boxed and can be null, so they need a null check before being
 * compared.
 */
package com.jd.mrd.menu.bill.bean;

import com.jd.mrd.menu.parts.bean.PartsApplyDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Full detail of one service bill, as shown on the detail screens and handed to the trace map.
 */
public class BillDetailResponseDto implements Serializable {

    /**
     * Fixed, so serialized copies stay readable as long as fields are only added.
     */
    private static final long serialVersionUID = 1L;

    private String billNo;
    /**
     * A primitive int, so a missing value reads 0, where the calendar and feedback classes use a
     * nullable Integer for the same value.
     */
    private int billType;
    /**
     * Several bills can share one order id, which is what an interceptType of 1 waits on.
     */
    private String orderId;
    /** 5 shows the purchase (yumi) card */
    private Integer standardBillType;
    /**
     * Display text that goes with standardBillType.
     */
    private String standardBillTypeName;
    /** 5 routes actions through the order lookup and shows the price card */
    private Integer billChannel;
    /**
     * This and the int flags down to payType read 0 when the server leaves them out, so 0 cannot
     * be told apart from a missing value.
     */
    private int afterSalesHandleFlag;
    /**
     * Text rather than a flag; its content is not interpreted here.
     */
    private String buttonDisabled;
    private int isIkea;
    private int isServicePlus;
    private int isFast;
    private int isFreeInstall;
    private int isScheduled;
    /**
     * A count rather than a flag; it reads 0 when missing.
     */
    private int remindCount;
    private int payType;
    /** 1 waits for other bills of the order, 2 waits for the customer to pay */
    private Integer interceptType;
    /**
     * Stored as given; the calendar rows pass names through AfterSalesGuard.sanitizeName before
     * showing them.
     */
    private String customerName;
    /** Encrypted */
    private String customerMobile;
    /** Encrypted */
    private String customerAddress;
    /**
     * The address coordinates are text that readers must parse; a missing value stays null.
     */
    private String customerAddressLatitude;
    private String customerAddressLongitude;
    private String customerRemark;
    /**
     * A separate remark from the customer's and from reservationRemark.
     */
    private String websiteRemark;
    /**
     * The expected slot, kept as text beside the reserved date and period below so both can be
     * shown.
     */
    private String expectDate;
    private String expectPeriod;
    private String reservationDate;
    private String reservationPeriod;
    /**
     * reservationReason and otherReservationReason are separate strings; nothing here decides
     * which one applies.
     */
    private String reservationReason;
    private String otherReservationReason;
    private String reservationResultDesc;
    private String productCategoryName;
    private String productBrandName;
    private String productSkuName;
    private String productSkuUrl;
    /**
     * These are names only, for display; the feedback request sends the actual items as ids.
     */
    private List<String> expectServiceItemNameList;
    private List<String> actualServiceItemNameList;
    private String serviceContent;
    private String faultDesc;
    /**
     * Text, where the feedback request sends a feedbackResultCode.
     */
    private String feedbackResult;
    private String logisticsNo;
    private String logisticsName;
    /**
     * An int status that reads 0 when missing; delivery times beside it are text.
     */
    private int deliveryStatus;
    private String deliveryTime;
    private String estDeliveryTime;
    /**
     * The order's live position, kept apart from the customer's address coordinates and also
     * stored as text.
     */
    private String orderRealTimeLatitude;
    private String orderRealTimeLongitude;
    private String firstEngineerName;
    /** Encrypted */
    private String firstEngineerPhone;
    private String secondEngineerName;
    /** Encrypted */
    private String secondEngineerPhone;
    /**
     * Spelled as the server sends it; renaming the field would break name-based mapping, such as
     * JSON parsing, and the serialized form.
     */
    private String plateformName;
    /**
     * A second order id beside orderId; this class does not relate the two.
     */
    private String sourceOrderId;
    private String purchaseDate;
    /**
     * Prices and costs from here down are all text; nothing here parses them, so any sum or
     * comparison falls to the reader.
     */
    private String jdPrice;
    private String preferentialAmount;
    /**
     * Order-level totals, kept apart from the bill's own totalCost and actualCost below.
     */
    private String serviceOrderTotalCost;
    private String serviceOrderActualCost;
    private String actualCost;
    private String totalCost;
    /**
     * Same element type as AsFeedbackRequestDto's installChargeItems, so the list can be passed to
     * it as it is.
     */
    private List<InstallChargeDto> installChargeItems;
    /** Barcodes by kind: "0" inner unit, "1" outer unit, "2" machine */
    private Map<String, String> billCodeMap;
    /** Feedback picture URLs by kind "0" to "7" */
    private Map<String, List<String>> billPicMap;
    /**
     * The SKU id itself, beside productSkuName and productSkuUrl above.
     */
    private String productSku;
    private String billStatusDesc;
    /**
     * The exception fee items; their photos are URLs in exceptionFeePicList.
     */
    private List<ExceptionFeeItemDto> exceptionFeeItemList;
    private List<String> exceptionFeePicList;
    /**
     * A second fault text beside faultDesc, with faultReason after it; nothing here says which one
     * is filled.
     */
    private String faultDescribe;
    private String faultReason;
    /**
     * A time as text, not parsed here.
     */
    private String homePunchTime;
    /**
     * Same element type as AsFeedbackRequestDto's partsList.
     */
    private List<PartsApplyDto> partsApplyList;
    private String reservationRemark;
    /** How the repair is authorised: 1 by the brand (quality type, fault and parts are then asked for), 0 not. */
    private int authorizationMode;
    /** When the bill was created (yyyy-MM-dd HH:mm:ss). */
    private String createTime;
    /** For Yunmi bills (standard type 5): 0 when the service items are preselected. */
    private int isYunMiAuth;
    /** 1: the customer pays through the satisfied-pay cash desk. */
    private int isSatisfyPay;
    /**
     * A plain string; nothing here checks its format.
     */
    private String verificationCode;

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

    public Integer getStandardBillType() {
        return standardBillType;
    }

    public void setStandardBillType(Integer standardBillType) {
        this.standardBillType = standardBillType;
    }

    public String getStandardBillTypeName() {
        return standardBillTypeName;
    }

    public void setStandardBillTypeName(String standardBillTypeName) {
        this.standardBillTypeName = standardBillTypeName;
    }

    public Integer getBillChannel() {
        return billChannel;
    }

    public void setBillChannel(Integer billChannel) {
        // Accepts null, so code comparing the channel with 5 must check for null before unboxing.
        this.billChannel = billChannel;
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

    public Integer getInterceptType() {
        return interceptType;
    }

    public void setInterceptType(Integer interceptType) {
        // Accepts null, so code testing for 1 or 2 must check for null before unboxing.
        this.interceptType = interceptType;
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

    public String getCustomerAddressLatitude() {
        return customerAddressLatitude;
    }

    public void setCustomerAddressLatitude(String customerAddressLatitude) {
        this.customerAddressLatitude = customerAddressLatitude;
    }

    public String getCustomerAddressLongitude() {
        return customerAddressLongitude;
    }

    public void setCustomerAddressLongitude(String customerAddressLongitude) {
        this.customerAddressLongitude = customerAddressLongitude;
    }

    public String getCustomerRemark() {
        return customerRemark;
    }

    public void setCustomerRemark(String customerRemark) {
        this.customerRemark = customerRemark;
    }

    public String getWebsiteRemark() {
        return websiteRemark;
    }

    public void setWebsiteRemark(String websiteRemark) {
        this.websiteRemark = websiteRemark;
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

    public String getReservationReason() {
        return reservationReason;
    }

    public void setReservationReason(String reservationReason) {
        this.reservationReason = reservationReason;
    }

    public String getOtherReservationReason() {
        return otherReservationReason;
    }

    public void setOtherReservationReason(String otherReservationReason) {
        this.otherReservationReason = otherReservationReason;
    }

    public String getReservationResultDesc() {
        return reservationResultDesc;
    }

    public void setReservationResultDesc(String reservationResultDesc) {
        this.reservationResultDesc = reservationResultDesc;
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

    public String getProductSkuUrl() {
        return productSkuUrl;
    }

    public void setProductSkuUrl(String productSkuUrl) {
        this.productSkuUrl = productSkuUrl;
    }

    public List<String> getExpectServiceItemNameList() {
        return expectServiceItemNameList;
    }

    public void setExpectServiceItemNameList(List<String> expectServiceItemNameList) {
        this.expectServiceItemNameList = expectServiceItemNameList;
    }

    public List<String> getActualServiceItemNameList() {
        return actualServiceItemNameList;
    }

    public void setActualServiceItemNameList(List<String> actualServiceItemNameList) {
        this.actualServiceItemNameList = actualServiceItemNameList;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }

    public String getFaultDesc() {
        return faultDesc;
    }

    public void setFaultDesc(String faultDesc) {
        this.faultDesc = faultDesc;
    }

    public String getFeedbackResult() {
        return feedbackResult;
    }

    public void setFeedbackResult(String feedbackResult) {
        this.feedbackResult = feedbackResult;
    }

    public String getLogisticsNo() {
        return logisticsNo;
    }

    public void setLogisticsNo(String logisticsNo) {
        this.logisticsNo = logisticsNo;
    }

    public String getLogisticsName() {
        return logisticsName;
    }

    public void setLogisticsName(String logisticsName) {
        this.logisticsName = logisticsName;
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

    public String getOrderRealTimeLatitude() {
        return orderRealTimeLatitude;
    }

    public void setOrderRealTimeLatitude(String orderRealTimeLatitude) {
        this.orderRealTimeLatitude = orderRealTimeLatitude;
    }

    public String getOrderRealTimeLongitude() {
        return orderRealTimeLongitude;
    }

    public void setOrderRealTimeLongitude(String orderRealTimeLongitude) {
        this.orderRealTimeLongitude = orderRealTimeLongitude;
    }

    public String getFirstEngineerName() {
        return firstEngineerName;
    }

    public void setFirstEngineerName(String firstEngineerName) {
        this.firstEngineerName = firstEngineerName;
    }

    public String getFirstEngineerPhone() {
        return firstEngineerPhone;
    }

    public void setFirstEngineerPhone(String firstEngineerPhone) {
        this.firstEngineerPhone = firstEngineerPhone;
    }

    public String getSecondEngineerName() {
        return secondEngineerName;
    }

    public void setSecondEngineerName(String secondEngineerName) {
        this.secondEngineerName = secondEngineerName;
    }

    public String getSecondEngineerPhone() {
        return secondEngineerPhone;
    }

    public void setSecondEngineerPhone(String secondEngineerPhone) {
        this.secondEngineerPhone = secondEngineerPhone;
    }

    public String getPlateformName() {
        return plateformName;
    }

    public void setPlateformName(String plateformName) {
        this.plateformName = plateformName;
    }

    public String getSourceOrderId() {
        return sourceOrderId;
    }

    public void setSourceOrderId(String sourceOrderId) {
        this.sourceOrderId = sourceOrderId;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getJdPrice() {
        return jdPrice;
    }

    public void setJdPrice(String jdPrice) {
        this.jdPrice = jdPrice;
    }

    public String getPreferentialAmount() {
        return preferentialAmount;
    }

    public void setPreferentialAmount(String preferentialAmount) {
        this.preferentialAmount = preferentialAmount;
    }

    public String getServiceOrderTotalCost() {
        return serviceOrderTotalCost;
    }

    public void setServiceOrderTotalCost(String serviceOrderTotalCost) {
        this.serviceOrderTotalCost = serviceOrderTotalCost;
    }

    public String getServiceOrderActualCost() {
        return serviceOrderActualCost;
    }

    public void setServiceOrderActualCost(String serviceOrderActualCost) {
        this.serviceOrderActualCost = serviceOrderActualCost;
    }

    public String getActualCost() {
        return actualCost;
    }

    public void setActualCost(String actualCost) {
        this.actualCost = actualCost;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public List<InstallChargeDto> getInstallChargeItems() {
        return installChargeItems;
    }

    public void setInstallChargeItems(List<InstallChargeDto> installChargeItems) {
        this.installChargeItems = installChargeItems;
    }

    public Map<String, String> getBillCodeMap() {
        return billCodeMap;
    }

    public void setBillCodeMap(Map<String, String> billCodeMap) {
        // Stores the caller's map itself, so later changes the caller makes show up here.
        this.billCodeMap = billCodeMap;
    }

    public Map<String, List<String>> getBillPicMap() {
        return billPicMap;
    }

    public void setBillPicMap(Map<String, List<String>> billPicMap) {
        // As with the code map, the caller's map and its lists are stored as they are, with no
        // copy made.
        this.billPicMap = billPicMap;
    }

    public String getProductSku() {
        return productSku;
    }

    public void setProductSku(String productSku) {
        this.productSku = productSku;
    }

    public String getBillStatusDesc() {
        return billStatusDesc;
    }

    public void setBillStatusDesc(String billStatusDesc) {
        this.billStatusDesc = billStatusDesc;
    }

    public List<ExceptionFeeItemDto> getExceptionFeeItemList() {
        return exceptionFeeItemList;
    }

    public void setExceptionFeeItemList(List<ExceptionFeeItemDto> exceptionFeeItemList) {
        this.exceptionFeeItemList = exceptionFeeItemList;
    }

    public List<String> getExceptionFeePicList() {
        return exceptionFeePicList;
    }

    public void setExceptionFeePicList(List<String> exceptionFeePicList) {
        this.exceptionFeePicList = exceptionFeePicList;
    }

    public String getFaultDescribe() {
        return faultDescribe;
    }

    public void setFaultDescribe(String faultDescribe) {
        this.faultDescribe = faultDescribe;
    }

    public String getFaultReason() {
        return faultReason;
    }

    public void setFaultReason(String faultReason) {
        this.faultReason = faultReason;
    }

    public String getHomePunchTime() {
        return homePunchTime;
    }

    public void setHomePunchTime(String homePunchTime) {
        this.homePunchTime = homePunchTime;
    }

    public List<PartsApplyDto> getPartsApplyList() {
        return partsApplyList;
    }

    public void setPartsApplyList(List<PartsApplyDto> partsApplyList) {
        this.partsApplyList = partsApplyList;
    }

    public String getReservationRemark() {
        return reservationRemark;
    }

    public void setReservationRemark(String reservationRemark) {
        this.reservationRemark = reservationRemark;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public int getAuthorizationMode() {
        // A primitive int, so a missing value reads 0, the same as an explicit 0.
        return authorizationMode;
    }

    public void setAuthorizationMode(int authorizationMode) {
        this.authorizationMode = authorizationMode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getIsYunMiAuth() {
        return isYunMiAuth;
    }

    public void setIsYunMiAuth(int isYunMiAuth) {
        this.isYunMiAuth = isYunMiAuth;
    }

    public int getIsSatisfyPay() {
        // Returns 0 when the server left the flag out, which cannot be told apart from an explicit
        // 0.
        return isSatisfyPay;
    }

    public void setIsSatisfyPay(int isSatisfyPay) {
        this.isSatisfyPay = isSatisfyPay;
    }
}
