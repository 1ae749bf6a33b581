/*
 * A Scroller whose scroll durations are multiplied by a settable factor, which defaults to 1. For
 * example, a 250 ms scroll with factor 2 runs for 500 ms, with the product truncated to int.
 */
package com.jd.mrd.jdhelp.base.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {
    private double scaleFactor = 1;

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(final double factor) {
        scaleFactor = factor;
    }

    @Override
    public void startScroll(final int startX, final int startY, final int dx, final int dy, final int duration) {
        double s = duration * scaleFactor;
        super.startScroll(startX, startY, dx, dy, (int) s);
    }
}
