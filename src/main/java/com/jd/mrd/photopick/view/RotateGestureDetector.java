/*
 * Turns two-finger movement into rotation steps: each move reports the change in angle of the line
 * through the first two pointers, pivoting on their midpoint.
 */
package com.jd.mrd.photopick.view;

import android.view.MotionEvent;

public class RotateGestureDetector {

    private float lastSlope;

    private float currentSlope;

    private float x0;

    private float x1;

    private float y0;

    private float y1;

    private RotationListener listener;

    public RotateGestureDetector(RotationListener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    currentSlope = calculateSlope(event);
                    double degrees = Math.toDegrees(Math.atan(currentSlope))
                            - Math.toDegrees(Math.atan(lastSlope));
                    // Steps over 120 degrees, e.g. 85 to -85 as the line passes vertical, are
                    // dropped, not reported.
                    if (Math.abs(degrees) <= 120 && listener != null) {
                        listener.onRotate((float) degrees, (x1 + x0) / 2, (y1 + y0) / 2);
                    }
                    lastSlope = currentSlope;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2) {
                    // Resets the baseline when a second finger lands or one of two lifts, so later
                    // moves measure from there.
                    lastSlope = calculateSlope(event);
                }
                break;
        }
    }

    private float calculateSlope(MotionEvent event) {
        x0 = event.getX(0);
        y0 = event.getY(0);
        x1 = event.getX(1);
        y1 = event.getY(1);
        // Equal x values yield an infinite slope, which atan maps to ±90 degrees.
        return (y1 - y0) / (x1 - x0);
    }
}
