/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview, a zoomable ImageView; served only from
 * JitPack, not Maven Central). A plain ImageView that fits its image in the centre; no zooming.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The real PhotoView's setScale and getScale are absent here.
 */
public class PhotoView extends ImageView {
    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
