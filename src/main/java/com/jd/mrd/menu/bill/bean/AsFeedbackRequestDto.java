/*
 * Carries one bill's repair feedback: the result code and remark, the service items done, the
 * fault and measure codes, parts, charges, scanned codes, photos and the place it was sent from.
 * Screens fill it step by step through the setters, and it holds local photo paths for the draft
 * next to the uploaded photo URLs. Every field except qualityAssuranceType starts as null, so a
 * reader must handle fields that were never set. The getters return the stored lists and maps
 * themselves, so a change made through a getter changes this object too.
 */
package com.jd.mrd.menu.bill.bean;

import com.jd.mrd.menu.parts.bean.PartsApplyDto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The after-sales (repair) feedback of one bill.
 */
public class AsFeedbackRequestDto implements Serializable {

    /**
     * Fixed, so copies serialized earlier can still be read as long as fields are only added.
     */
    private static final long serialVersionUID = 1L;

    private String billNo;
    /**
     * Boxed, so it stays null until set, unlike the primitive int billType in
     * BillDetailResponseDto.
     */
    private Integer billType;
    private String feedbackRemark;
    private String feedbackResultCode;
    /**
     * Ids of the items actually done; BillDetailResponseDto only carries names for these, not ids.
     */
    private List<Integer> actualServiceItemIdList;
    /** 0 until a quality type is chosen (the finish screens test it against 0, 1 and 2). */
    private Integer qualityAssuranceType = 0;
    private String faultCode;
    private String measuresCode;
    private String purchaseDate;
    /**
     * Boxed, unlike the int in BillDetailResponseDto, so it is null until copied over, and
     * unboxing it before then throws NullPointerException.
     */
    private Integer authorizationMode;
    /**
     * Latitude and longitude are kept as text in whatever form the setter got; nothing here parses
     * or range-checks them.
     */
    private String feedbackLatitude;
    private String feedbackLongitude;
    /**
     * Same element type as BillDetailResponseDto's partsApplyList, so the detail's list can be
     * handed over as it is.
     */
    private List<PartsApplyDto> partsList;
    /**
     * A nested block kept apart from the common fields; null until set.
     */
    private VioMiFeedBackDto vioMiFeedBackDto;
    /** Barcodes read on site by kind. */
    private Map<String, String> billCodeMap;
    /** Uploaded photo URLs by photo kind (e.g. "7": the engineer's own photo). */
    private Map<String, List<String>> billPicMap;
    /** Local paths of the other photos by slot, kept only for the draft. */
    private Map<Integer, String> otherPhotos;
    /** Local path of the engineer's own photo, kept only for the draft. */
    private String selfWorkDonePhoto;
    /** The charges handed back by the charge detail screen (FeedbackChargeDetailActivity). */
    private String actualCost;
    /**
     * Like actualCost, this is a text amount that nothing here parses, so its format is whatever
     * the charge screen sets.
     */
    private String totalCost;
    /**
     * The itemised charges behind the two totals; same element type as the detail's
     * installChargeItems.
     */
    private List<InstallChargeDto> installChargeItems;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public Integer getBillType() {
        return billType;
    }

    public void setBillType(Integer billType) {
        this.billType = billType;
    }

    public String getFeedbackRemark() {
        return feedbackRemark;
    }

    public void setFeedbackRemark(String feedbackRemark) {
        this.feedbackRemark = feedbackRemark;
    }

    public String getFeedbackResultCode() {
        return feedbackResultCode;
    }

    public void setFeedbackResultCode(String feedbackResultCode) {
        this.feedbackResultCode = feedbackResultCode;
    }

    public List<Integer> getActualServiceItemIdList() {
        return actualServiceItemIdList;
    }

    public void setActualServiceItemIdList(List<Integer> actualServiceItemIdList) {
        this.actualServiceItemIdList = actualServiceItemIdList;
    }

    public Integer getQualityAssuranceType() {
        return qualityAssuranceType;
    }

    public void setQualityAssuranceType(Integer qualityAssuranceType) {
        // Accepts null, which overwrites the default 0; code comparing the value with 0, 1 or 2
        // then has to check for null before unboxing.
        this.qualityAssuranceType = qualityAssuranceType;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public String getMeasuresCode() {
        return measuresCode;
    }

    public void setMeasuresCode(String measuresCode) {
        this.measuresCode = measuresCode;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public Integer getAuthorizationMode() {
        return authorizationMode;
    }

    public void setAuthorizationMode(Integer authorizationMode) {
        this.authorizationMode = authorizationMode;
    }

    public String getFeedbackLatitude() {
        return feedbackLatitude;
    }

    public void setFeedbackLatitude(String feedbackLatitude) {
        this.feedbackLatitude = feedbackLatitude;
    }

    public String getFeedbackLongitude() {
        return feedbackLongitude;
    }

    public void setFeedbackLongitude(String feedbackLongitude) {
        this.feedbackLongitude = feedbackLongitude;
    }

    public List<PartsApplyDto> getPartsList() {
        return partsList;
    }

    public void setPartsList(List<PartsApplyDto> partsList) {
        this.partsList = partsList;
    }

    public VioMiFeedBackDto getVioMiFeedBackDto() {
        return vioMiFeedBackDto;
    }

    public void setVioMiFeedBackDto(VioMiFeedBackDto vioMiFeedBackDto) {
        this.vioMiFeedBackDto = vioMiFeedBackDto;
    }

    public Map<String, String> getBillCodeMap() {
        return billCodeMap;
    }

    public void setBillCodeMap(Map<String, String> billCodeMap) {
        this.billCodeMap = billCodeMap;
    }

    public Map<String, List<String>> getBillPicMap() {
        return billPicMap;
    }

    public void setBillPicMap(Map<String, List<String>> billPicMap) {
        this.billPicMap = billPicMap;
    }

    public Map<Integer, String> getOtherPhotos() {
        return otherPhotos;
    }

    public void setOtherPhotos(Map<Integer, String> otherPhotos) {
        this.otherPhotos = otherPhotos;
    }

    public String getSelfWorkDonePhoto() {
        return selfWorkDonePhoto;
    }

    public void setSelfWorkDonePhoto(String selfWorkDonePhoto) {
        this.selfWorkDonePhoto = selfWorkDonePhoto;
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
}
