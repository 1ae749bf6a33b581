/*
 * Stand-in for the Tencent raster map SDK's MarkerOptions, the builder describing a marker to add
 * to a TencentMap: where it sits and the view shown for it.
 */
package com.tencent.mapsdk.raster.model;

import android.view.View;

public class MarkerOptions {

    private LatLng position;
    private View markerView;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions markerView(View markerView) {
        this.markerView = markerView;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public View getMarkerView() {
        return markerView;
    }
}
