/*
 * An immutable fix of latitude and longitude in degrees; only code in this package can create one,
 * because the constructor is package-private.
 */
package com.jd.mrd.common;

/**
 * One location fix, as LocationHelper reports it: degrees of latitude and longitude (WGS84, as
 * Android's LocationManager gives them).
 */
public class LocationInfo {

    private final double latitude;
    private final double longitude;

    LocationInfo(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
