/*
 * Carries the engineer's profile as returned by getEngineerInfo: identity numbers, photo
 * references for both ID card sides and the portrait, the review status, two counters, a star
 * level and the list of qualification certificates. It is a plain bean with no logic, so each
 * field name must match the server's JSON key exactly to be filled.
 */
package com.jd.mrd.menu.login.bean;

import java.util.List;

/**
 * 工程师基本信息（getEngineerInfo 的结果）
 * idCardStatus: 1 pending review, 3 rejected. The "enginner" spelling is the server's field name.
 */
public class EngineerBaseInfoResponseDto {
    private String enginnerNo;
    private String enginnerName;
    private String personId;
    /**
     * The three photo fields have the same names in EngineerRequiredInfoRequestDto, where the
     * engineer sends them when completing the profile.
     */
    private String personCardFrontPhoto;
    private String personCardBackPhoto;
    private String engineerPhoto;
    /**
     * A primitive int, so a missing status reads as 0, which is neither of the documented codes.
     */
    private int idCardStatus;
    /**
     * An Integer, unlike the counters beside it, so a missing rating stays null and callers must
     * check before unboxing.
     */
    private Integer starLevel;
    /**
     * serviceDays and billNum read as 0 when the server omits them.
     */
    private int serviceDays;
    private int billNum;
    /**
     * Null when the server sends no certificates; each entry is one EngineerQualifyCategoryDto.
     */
    private List<EngineerQualifyCategoryDto> categoryList;

    public String getEnginnerNo() {
        return enginnerNo;
    }

    public void setEnginnerNo(String enginnerNo) {
        this.enginnerNo = enginnerNo;
    }

    public String getEnginnerName() {
        return enginnerName;
    }

    public void setEnginnerName(String enginnerName) {
        this.enginnerName = enginnerName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonCardFrontPhoto() {
        return personCardFrontPhoto;
    }

    public void setPersonCardFrontPhoto(String personCardFrontPhoto) {
        this.personCardFrontPhoto = personCardFrontPhoto;
    }

    public String getPersonCardBackPhoto() {
        return personCardBackPhoto;
    }

    public void setPersonCardBackPhoto(String personCardBackPhoto) {
        this.personCardBackPhoto = personCardBackPhoto;
    }

    public String getEngineerPhoto() {
        return engineerPhoto;
    }

    public void setEngineerPhoto(String engineerPhoto) {
        this.engineerPhoto = engineerPhoto;
    }

    public int getIdCardStatus() {
        return idCardStatus;
    }

    public void setIdCardStatus(int idCardStatus) {
        this.idCardStatus = idCardStatus;
    }

    public Integer getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(Integer starLevel) {
        this.starLevel = starLevel;
    }

    public int getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(int serviceDays) {
        this.serviceDays = serviceDays;
    }

    public int getBillNum() {
        return billNum;
    }

    public void setBillNum(int billNum) {
        this.billNum = billNum;
    }

    public List<EngineerQualifyCategoryDto> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<EngineerQualifyCategoryDto> categoryList) {
        this.categoryList = categoryList;
    }
}
