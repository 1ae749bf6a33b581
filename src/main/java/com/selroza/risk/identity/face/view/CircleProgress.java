/*
 * A View that draws a full track ring and, over it, a progress arc whose sweep is value / 100 of
 * 360 degrees. setValue clamps the value and invalidates the view, and onDraw recomputes the oval
 * from the current size on every pass.
 */
package com.selroza.risk.identity.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring around the face frame that fills clockwise from the top as the check progresses: value
 * from 0 to the max value (100).
 */
public class CircleProgress extends View {

    private static final float MAX_VALUE = 100f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4 dp converted to pixels; at density 2.0 the stroke is 8 px.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#FFE5E5E5"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FFE4393C"));
    }

    public float getMaxValue() {
        return MAX_VALUE;
    }

    public float getValue() {
        return value;
    }

    /** Clamped to 0..max. */
    public void setValue(float value) {
        // Out-of-range input is clamped, so 150 draws a full ring and -5 draws an empty one.
        this.value = Math.max(0f, Math.min(MAX_VALUE, value));
        invalidate();
    }

    public void reset() {
        setValue(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke because a stroke is centred on the oval's edge; at
        // 8 px the oval runs from 4 to width - 4, so nothing is clipped.
        float half = trackPaint.getStrokeWidth() / 2;
        bounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // The arc starts at -90 degrees, the top, and sweeps clockwise: value 25 gives 360 * 25 /
        // 100 = 90 degrees, ending at the right.
        canvas.drawArc(bounds, -90, 360 * value / MAX_VALUE, false, progressPaint);
    }
}
