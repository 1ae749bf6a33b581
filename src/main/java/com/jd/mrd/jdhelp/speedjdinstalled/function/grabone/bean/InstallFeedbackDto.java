/*
 * Collects the completion feedback for an install order; the class only stores values, so whoever
 * fills it decides what is required. Codes and money are strings, while payType and sourceSystem
 * are ints that read 0 when never set, which for sourceSystem is already the app case and for
 * payType is not satisfaction pay. The photo map and the charge list are kept by reference.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.bean;

import com.jd.mrd.jdhelp.speedjdinstalled.bean.ChargeInfo;
import java.util.List;
import java.util.Map;

/**
 * The completion feedback of an install order: what was done (feedback id and text, remark), the
 * scanned codes, the service code, the charges and what was paid (pay type 1: satisfaction pay),
 * the photos (name to url), where the engineer was, and the system it comes from (0: the app).
 */
public class InstallFeedbackDto {

    /**
     * Named orderno here, not orderId as in NewOrderDetailInfo, so a value copied between them has
     * to be moved by hand.
     */
    private String orderno;
    private String feedbackId;
    private String feedbackContent;
    /**
     * Each of the four codes is set on its own, and a code that was not scanned stays null.
     */
    private String insideCode;
    private String outsideCode;
    private String serialNum;
    private String installCardCode;
    private String remark;
    /**
     * Three amounts as text; nothing here checks that they add up, so parse them, for instance
     * with BigDecimal, before doing any sums.
     */
    private String installCharge;
    private String totalCost;
    private String actualCost;
    /**
     * Named serverCode, while OrderCacheBean calls its draft value serviceCode; copying between
     * them is done by hand.
     */
    private String serverCode;
    /**
     * The position as two separate strings; set both, because nothing here pairs them.
     */
    private String latitude;
    private String longitude;
    /**
     * Reads 0 when setPayType is never called, so a feedback built without it is never marked as
     * satisfaction pay.
     */
    private int payType;
    /**
     * 0 is the app, which is also the int default, so leaving this unset already gives the app
     * value.
     */
    private int sourceSystem;
    /**
     * Photo name to url; the map is kept as given, so any later puts by the caller also land here.
     */
    private Map<String, String> installPhotos;
    /**
     * Same element type as the charge list in NewOrderDetailInfo, so that list can be passed on
     * directly.
     */
    private List<ChargeInfo> imBaseSatisfyPayRuleResultDtos;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getFeedbackContent() {
        return feedbackContent;
    }

    public void setFeedbackContent(String feedbackContent) {
        this.feedbackContent = feedbackContent;
    }

    public String getInsideCode() {
        return insideCode;
    }

    public void setInsideCode(String insideCode) {
        this.insideCode = insideCode;
    }

    public String getOutsideCode() {
        return outsideCode;
    }

    public void setOutsideCode(String outsideCode) {
        this.outsideCode = outsideCode;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getInstallCardCode() {
        return installCardCode;
    }

    public void setInstallCardCode(String installCardCode) {
        this.installCardCode = installCardCode;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInstallCharge() {
        return installCharge;
    }

    public void setInstallCharge(String installCharge) {
        this.installCharge = installCharge;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    public String getActualCost() {
        return actualCost;
    }

    public void setActualCost(String actualCost) {
        this.actualCost = actualCost;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getSourceSystem() {
        return sourceSystem;
    }

    public void setSourceSystem(int sourceSystem) {
        this.sourceSystem = sourceSystem;
    }

    public Map<String, String> getInstallPhotos() {
        return installPhotos;
    }

    public void setInstallPhotos(Map<String, String> installPhotos) {
        this.installPhotos = installPhotos;
    }

    public List<ChargeInfo> getImBaseSatisfyPayRuleResultDtos() {
        return imBaseSatisfyPayRuleResultDtos;
    }

    public void setImBaseSatisfyPayRuleResultDtos(List<ChargeInfo> imBaseSatisfyPayRuleResultDtos) {
        this.imBaseSatisfyPayRuleResultDtos = imBaseSatisfyPayRuleResultDtos;
    }
}
