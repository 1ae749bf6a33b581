package com.jd.mrd.jdhelp.base.view;

import android.graphics.RectF;
import android.widget.ImageView;

public class ImageTransformState
{

    /** Position of the view before the transformation. */
    RectF startRect = new RectF();

    /** Position of the view after the transformation. */
    RectF endRect = new RectF();

    /** Clip offsets of the view before the transformation. */
    RectF startClip = new RectF();

    /** Clip offsets of the view after the transformation. */
    RectF endClip = new RectF();

    /** Scale factor applied to the view. */
    float scale;

    ImageView.ScaleType scaleType;

    float angle;

    /**
     * The four rects are copied with set(), so callers may reuse or change theirs afterwards.
     */
    public ImageTransformState(RectF startRect, RectF endRect, RectF startClip, RectF endClip, float scale, float angle, ImageView.ScaleType scaleType)
    {
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.startClip.set(startClip);
        this.endClip.set(endClip);
        this.scale = scale;
        this.scaleType = scaleType;
        this.angle = angle;
    }

}
