/*
 * Holds an order number and the feedback position as text, set and read through plain accessors
 * with no conversion or checks.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean;

/**
 * Where the engineer is when giving a feedback, sent to check that he is at the customer's.
 */
public class LiveFeedBackDto {

    private String orderno;
    /**
     * Latitude and longitude are kept as strings rather than numbers, so their format is whatever
     * the caller writes; nothing here parses or range-checks them.
     */
    private String feedbackLatitude;
    private String feedbackLongitude;

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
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
