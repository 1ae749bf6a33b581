/*
 * Carries the data the engineer submits to complete the profile: ID card photos, a portrait, the
 * ID number and the name, plus a flag telling the server which of the two text fields were typed
 * by hand.
 */
package com.jd.mrd.menu.login.request;

/**
 * 工程师必填信息（saveRequiredInformation 的参数）
 * manualModifyFlag: 0 nothing typed by hand, 1 the ID number, 2 the name, 3 both.
 */
public class EngineerRequiredInfoRequestDto {
    private String personCardFrontPhoto;
    private String personCardBackPhoto;
    private String engineerPhoto;
    private String personId;
    /**
     * Spelled engineerName here but enginnerName in the response bean, so values copied between
     * the two need explicit mapping.
     */
    private String engineerName;
    /**
     * Works as two bits: 1 for the ID number and 2 for the name, so both typed gives 1 + 2 = 3; an
     * unset flag stays 0.
     */
    private int manualModifyFlag;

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

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getEngineerName() {
        return engineerName;
    }

    public void setEngineerName(String engineerName) {
        this.engineerName = engineerName;
    }

    public int getManualModifyFlag() {
        return manualModifyFlag;
    }

    public void setManualModifyFlag(int manualModifyFlag) {
        this.manualModifyFlag = manualModifyFlag;
    }
}
