/*
 * Holds one qualification certificate from the engineer's profile: its category code and name, the
 * certificate number, the validity text and a photo reference.
 */
package com.jd.mrd.menu.login.bean;

/**
 * 工程师资质证件：engineerCategoryCode 1 高空作业证，2 燃气作业证
 */
public class EngineerQualifyCategoryDto {
    /**
     * A primitive int, so a missing code reads as 0, which matches neither listed category.
     */
    private int engineerCategoryCode;
    private String paperworkNo;
    private String validTime;
    private String certificatePhoto;
    /**
     * The server's own name for the category, so the code need not be mapped to a label here.
     */
    private String engineerCategoryName;

    public int getEngineerCategoryCode() {
        return engineerCategoryCode;
    }

    public void setEngineerCategoryCode(int engineerCategoryCode) {
        this.engineerCategoryCode = engineerCategoryCode;
    }

    public String getPaperworkNo() {
        return paperworkNo;
    }

    public void setPaperworkNo(String paperworkNo) {
        this.paperworkNo = paperworkNo;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public String getCertificatePhoto() {
        return certificatePhoto;
    }

    public void setCertificatePhoto(String certificatePhoto) {
        this.certificatePhoto = certificatePhoto;
    }

    public String getEngineerCategoryName() {
        return engineerCategoryName;
    }

    public void setEngineerCategoryName(String engineerCategoryName) {
        this.engineerCategoryName = engineerCategoryName;
    }
}
