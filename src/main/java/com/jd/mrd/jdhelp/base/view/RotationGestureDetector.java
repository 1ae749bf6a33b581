/*
 * Turns two-finger touch events into rotation steps. It stores the slope of the line between the
 * first two pointers when a second finger lands or lifts. On each move it reports the change in
 * that line's angle to the listener, together with the midpoint of the two pointers.
 */
package com.jd.mrd.jdhelp.base.view;

import android.view.MotionEvent;

public class RotationGestureDetector
{

    private float currentSlope;

    private float lastSlope;

    private float x0;

    private float y0;

    private float x1;

    private float y1;

    private RotationListener listener;

    public RotationGestureDetector(RotationListener listener)
    {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event)
    {
        switch (event.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerCount() == 2)
                {
                    lastSlope = calculateSlope(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1)
                {
                    currentSlope = calculateSlope(event);
                    // atan maps each slope to -90..90 degrees. For example, a last slope of 0 (0°)
                    // and a current slope of 1 (45°) report a step of 45.
                    double angle = Math.toDegrees(Math.atan(currentSlope)) - Math.toDegrees(Math.atan(lastSlope));
                    // Steps larger than 120 degrees are dropped, for example when the line passes
                    // vertical and atan jumps by about 180. The baseline still moves on.
                    if (Math.abs(angle) <= 120 && listener != null)
                    {
                        listener.onRotate((float)angle, (x1 + x0) / 2f, (y1 + y0) / 2f);
                    }
                    lastSlope = currentSlope;
                }
                break;

            default:
                break;
        }
    }

    private float calculateSlope(MotionEvent event)
    {
        x0 = event.getX(0);
        y0 = event.getY(0);
        x1 = event.getX(1);
        y1 = event.getY(1);

        return (y1 - y0) / (x1 - x0);
    }

}
