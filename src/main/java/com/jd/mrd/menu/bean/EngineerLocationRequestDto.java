/*
 * A Serializable request holder for one position, stored as two doubles.
 */
package com.jd.mrd.menu.bean;

import java.io.Serializable;

/**
 * The engineer's position sent to EngineerJsfService.sendLocation, in degrees.
 */
public class EngineerLocationRequestDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both values default to 0.0, so a request sent before the setters run reports the point 0, 0
     * instead of failing.
     */
    private double latitude;
    private double longitude;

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
}
