/*
 * Clips its picture to a rounded rectangle. Each onDraw rebuilds a path the size of the view,
 * clips the canvas to it, lets the image view draw, and then restores the canvas.
 */
package com.jd.mrd.menu.bill.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose picture is clipped to rounded corners (banners).
 */
public class CustomRoundAngleImageView extends AppCompatImageView {

    /** Corner radius in dp. */
    public static final float RADIUS_DP = 8f;

    /**
     * Reused across draws, so onDraw makes no new objects.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to px once; at density 2.0 the radius is 16 px.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving and restoring to this count keeps the clip from reaching whatever is drawn on the
        // canvas after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
