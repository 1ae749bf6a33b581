/*
 * Carries an engineer's qualification profile as received: identity fields, a star level, counts
 * and scores, plus certified categories in two forms. Every number is boxed, so any of them may be
 * null when the data lacks it, and nothing here computes totals or checks that counts and scores
 * agree.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 工程师资质：基础信息、星级，以及各项计数与得分
 */
public class EngineerQualifiyDto implements Serializable {
    /** 姓名 */
    private String enginnerName;
    /** 身份证号 */
    private String personId;
    /** 头像地址 */
    private String engineerPhoto;
    /** 星级 */
    private Integer starLevel;
    /** 服务天数 */
    private Integer serviceDays;
    /** 完成服务单量 */
    private Integer billNum;
    /** 好评数 */
    private Integer favourNum;
    /** 认证数 */
    private Integer qualifiyNum;
    /** 差评数 */
    private Integer negateNum;
    /** 虚假单量 */
    private Integer shamBillNum;
    /** 总分 */
    private Double totalScore;
    /** 服务单得分 */
    private Double billScore;
    /** 好评得分 */
    private Double favourScore;
    /** 差评得分 */
    private Double negateScore;
    /** 虚假单得分 */
    private Double shamBillScore;
    /** 认证得分 */
    private Double qualifiyScore;
    /** 认证类别名称，以逗号分隔 */
    private String categories;
    /** 带证书照片的认证类别 */
    private List<EngineerCategoryDto> categoryList;

    public String getEnginnerName() {
        return enginnerName;
    }

    public void setEnginnerName(String enginnerName) {
        this.enginnerName = enginnerName;
    }

    /**
     * The identity number is kept as plain text with no format check.
     */
    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getEngineerPhoto() {
        return engineerPhoto;
    }

    public void setEngineerPhoto(String engineerPhoto) {
        this.engineerPhoto = engineerPhoto;
    }

    /**
     * Returns the boxed value. Unboxing a null result into an int throws NullPointerException, so
     * check it first.
     */
    public Integer getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(Integer starLevel) {
        this.starLevel = starLevel;
    }

    /**
     * Days are a count only; no dates are kept to recompute them.
     */
    public Integer getServiceDays() {
        return serviceDays;
    }

    public void setServiceDays(Integer serviceDays) {
        this.serviceDays = serviceDays;
    }

    /**
     * Count fields such as this one return null when never set; the same unboxing caution applies
     * to all of them.
     */
    public Integer getBillNum() {
        return billNum;
    }

    public void setBillNum(Integer billNum) {
        this.billNum = billNum;
    }

    public Integer getFavourNum() {
        return favourNum;
    }

    public void setFavourNum(Integer favourNum) {
        this.favourNum = favourNum;
    }

    public Integer getQualifiyNum() {
        return qualifiyNum;
    }

    public void setQualifiyNum(Integer qualifiyNum) {
        this.qualifiyNum = qualifiyNum;
    }

    public Integer getNegateNum() {
        return negateNum;
    }

    public void setNegateNum(Integer negateNum) {
        this.negateNum = negateNum;
    }

    public Integer getShamBillNum() {
        return shamBillNum;
    }

    public void setShamBillNum(Integer shamBillNum) {
        this.shamBillNum = shamBillNum;
    }

    /**
     * The total score is stored as given, not summed from the part scores below, so the two can
     * disagree.
     */
    public Double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(Double totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * Part scores are Double and may likewise be null.
     */
    public Double getBillScore() {
        return billScore;
    }

    public void setBillScore(Double billScore) {
        this.billScore = billScore;
    }

    public Double getFavourScore() {
        return favourScore;
    }

    public void setFavourScore(Double favourScore) {
        this.favourScore = favourScore;
    }

    public Double getNegateScore() {
        return negateScore;
    }

    public void setNegateScore(Double negateScore) {
        this.negateScore = negateScore;
    }

    public Double getShamBillScore() {
        return shamBillScore;
    }

    public void setShamBillScore(Double shamBillScore) {
        this.shamBillScore = shamBillScore;
    }

    public Double getQualifiyScore() {
        return qualifiyScore;
    }

    public void setQualifiyScore(Double qualifiyScore) {
        this.qualifiyScore = qualifiyScore;
    }

    /**
     * Names held as one string. It is kept apart from categoryList, and nothing keeps the two in
     * step.
     */
    public String getCategories() {
        return categories;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    /**
     * Holds the element type that EngineerCategoryAdapter binds, so this list can be handed to it
     * directly; it may be null when absent.
     */
    public List<EngineerCategoryDto> getCategoryList() {
        return categoryList;
    }

    /**
     * Keeps the caller's list by reference, not a copy.
     */
    public void setCategoryList(List<EngineerCategoryDto> categoryList) {
        this.categoryList = categoryList;
    }
}
