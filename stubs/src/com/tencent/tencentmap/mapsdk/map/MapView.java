/*
 * Stand-in for the Tencent raster map SDK's MapView, the view that shows a map. It is a stand-in:
 * a plain FrameLayout that draws no map; it owns one TencentMap and takes the activity lifecycle
 * calls the SDK needs forwarded to it.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final TencentMap map = new TencentMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TencentMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Drops the markers, as the map they were on is gone.
     */
    public void onDestroy() {
        map.clear();
    }
}
