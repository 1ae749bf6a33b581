/*
 * Gathers everything an engineer reports on finishing a bill's service into one serializable bean.
 * It holds the result code and remark, the actual and total cost, the pay type, the service items
 * actually done, maps of codes and photos, extra-fee items with their photos, install charges, the
 * position and a time in milliseconds. Every field is set and read through plain accessors. The
 * setters keep the caller's lists and maps as given, so changing them after a set also changes
 * what the bean carries. The VioMi feedback and the draft-only photo paths travel in the same
 * object.
 */
package com.jd.mrd.menu.bill.request;

import com.jd.mrd.menu.bill.bean.ExceptionFeeItemDto;
import com.jd.mrd.menu.bill.bean.InstallChargeDto;
import com.jd.mrd.menu.bill.bean.VioMiFeedBackDto;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The finish-service feedback of one bill: result, costs, pay type, service items, photos and codes, place and time.
 */
public class FeedbackRequestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    private Integer billType;
    /**
     * Costs are kept as strings, so their number format is up to the caller; nothing here adds or
     * compares them.
     */
    private String actualCost;
    private String totalCost;
    /**
     * Primitive int, so an unset pay type reads as 0 rather than null, unlike billType.
     */
    private int payType;
    /**
     * Ids of the service items actually done; null until it is set.
     */
    private List<Integer> actualServiceItemIdList;
    /**
     * One string value per string key.
     */
    private Map<String, String> billCodeMap;
    /**
     * Unlike billCodeMap, one key here can hold several pictures.
     */
    private Map<String, List<String>> billPicMap;
    /**
     * Extra-fee items; their pictures are kept apart in exceptionFeePicList.
     */
    private List<ExceptionFeeItemDto> exceptionFeeItemList;
    private List<String> exceptionFeePicList;
    /**
     * Latitude and longitude are strings, so no range is checked here.
     */
    private String feedbackLatitude;
    private String feedbackLongitude;
    private String feedbackRemark;
    private String feedbackResultCode;
    private List<InstallChargeDto> installChargeItems;
    /**
     * Primitive long, so it reads 0 when unset. The accessors keep the same spelling,
     * getMillseconds and setMillseconds.
     */
    private long millseconds;
    private String verificationCode;
    private String faultCode;
    /**
     * A separate bean nested whole inside this one; null unless set.
     */
    private VioMiFeedBackDto vioMiFeedBackDto;
    /** Local paths of the other photos by slot, kept only for the draft. */
    private Map<Integer, String> otherPhotos;
    /** Local path of the engineer's own photo, kept only for the draft. */
    private String selfWorkDonePhoto;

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

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public List<Integer> getActualServiceItemIdList() {
        return actualServiceItemIdList;
    }

    public void setActualServiceItemIdList(List<Integer> actualServiceItemIdList) {
        this.actualServiceItemIdList = actualServiceItemIdList;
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

    public List<InstallChargeDto> getInstallChargeItems() {
        return installChargeItems;
    }

    public void setInstallChargeItems(List<InstallChargeDto> installChargeItems) {
        this.installChargeItems = installChargeItems;
    }

    public long getMillseconds() {
        return millseconds;
    }

    public void setMillseconds(long millseconds) {
        this.millseconds = millseconds;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }

    public VioMiFeedBackDto getVioMiFeedBackDto() {
        return vioMiFeedBackDto;
    }

    public void setVioMiFeedBackDto(VioMiFeedBackDto vioMiFeedBackDto) {
        this.vioMiFeedBackDto = vioMiFeedBackDto;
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
}
