/*
 * Stand-in for the Tencent raster map SDK's Marker, a marker placed on a TencentMap. It is a
 * stand-in: it only holds the position and view it was added with.
 */
package com.tencent.mapsdk.raster.model;

import android.view.View;

public class Marker {

    private final LatLng position;
    private final View markerView;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.markerView = options.getMarkerView();
    }

    public LatLng getPosition() {
        return position;
    }

    public View getMarkerView() {
        return markerView;
    }
}
