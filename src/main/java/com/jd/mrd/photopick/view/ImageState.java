/*
 * Snapshot of an image's display geometry: four rectangles plus rotation, scale and scale type,
 * held in package-private fields.
 */
package com.jd.mrd.photopick.view;

import android.graphics.RectF;
import android.widget.ImageView;

public class ImageState {

    float scale;

    RectF baseRect = new RectF();

    RectF startRect = new RectF();

    RectF endRect = new RectF();

    RectF currentRect = new RectF();

    float rotation;

    ImageView.ScaleType scaleType;

    public ImageState(RectF baseRect, RectF startRect, RectF endRect, RectF currentRect, float rotation, float scale, ImageView.ScaleType scaleType) {
        // Each set copies coordinates, so later edits to the caller's rectangles leave this
        // snapshot unchanged.
        this.baseRect.set(baseRect);
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.currentRect.set(currentRect);
        this.rotation = rotation;
        this.scaleType = scaleType;
        this.scale = scale;
    }
}
