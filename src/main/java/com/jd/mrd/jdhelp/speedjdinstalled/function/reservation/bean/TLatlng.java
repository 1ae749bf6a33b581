/*
 * A mutable bean: the no-argument constructor leaves every field at its default, the other
 * constructor sets only the position, and setters fill in the rest, which is the shape
 * TencentMapFragment's JSON parsing fills.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean;

/**
 * A point to mark on the order map: where it is, what it is (TYPE_CUSTOMER, TYPE_DELIVERING: the
 * delivery man on his way, TYPE_DELIVERED: where the goods were delivered) and a text shown beside
 * it (the distance to the customer), if any. Screens hand a list of them to TencentMapFragment as
 * JSON.
 */
public class TLatlng {

    public static final int TYPE_CUSTOMER = 1;
    public static final int TYPE_DELIVERING = 2;
    public static final int TYPE_DELIVERED = 3;

    private double latitude;
    private double longitude;
    /**
     * Defaults to 0, which matches none of the TYPE_ constants; TencentMapFragment draws any type
     * other than customer or delivered with the delivery-man icon.
     */
    private int type;
    /**
     * Null or empty means the marker shows only its icon.
     */
    private String contextStr;

    public TLatlng() {
    }

    public TLatlng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContextStr() {
        return contextStr;
    }

    public void setContextStr(String contextStr) {
        this.contextStr = contextStr;
    }
}
