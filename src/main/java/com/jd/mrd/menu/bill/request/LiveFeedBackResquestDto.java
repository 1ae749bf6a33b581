/*
 * A serializable bean of four plain fields: bill number, bill type, latitude and longitude. They
 * are set and read through accessors with no checks.
 */
package com.jd.mrd.menu.bill.request;

import java.io.Serializable;

/**
 * Asks for the live feedback result of a bill, with where the engineer stands.
 */
public class LiveFeedBackResquestDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String billNo;
    /**
     * Boxed, so it stays null when unset.
     */
    private Integer billType;
    /**
     * Coordinates are strings, so no number range is enforced. Both stay null until set, and
     * nothing ties them to each other.
     */
    private String feedbackLatitude;
    private String feedbackLongitude;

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
}
