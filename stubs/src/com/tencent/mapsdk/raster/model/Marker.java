/*
 * Stand-in for the Tencent raster map SDK's Marker, a marker placed on a TencentMap. It is a
 * stand-in: it only holds the position and view it was added with, and the map's marker list
 * that remove() takes it off.
 */
package com.tencent.mapsdk.raster.model;

import android.view.View;

import java.util.List;

public class Marker {

    private final LatLng position;
    private final View markerView;
    private final List<Marker> mapMarkers;

    public Marker(MarkerOptions options, List<Marker> mapMarkers) {
        this.position = options.getPosition();
        this.markerView = options.getMarkerView();
        this.mapMarkers = mapMarkers;
    }

    public LatLng getPosition() {
        return position;
    }

    public View getMarkerView() {
        return markerView;
    }

    /**
     * Takes the marker off its map.
     */
    public void remove() {
        mapMarkers.remove(this);
    }
}
