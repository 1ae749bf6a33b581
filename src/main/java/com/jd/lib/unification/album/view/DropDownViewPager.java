/*
 * A plain ViewPager with one static helper. captureValues measures a view's place on screen into a
 * Bundle under "left", "top", "width" and "height", which can travel in an Intent.
 */
package com.jd.lib.unification.album.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The preview's pager. captureValues records where a tapped cell is on screen, so the preview can
 * open from it.
 */
public class DropDownViewPager extends ViewPager {
    public DropDownViewPager(Context context) {
        super(context);
    }

    public DropDownViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** left, top (on screen), width and height of the view, in pixels. */
    public static Bundle captureValues(View view) {
        Bundle values = new Bundle();
        int[] location = new int[2];
        // The coordinates are absolute on the screen, not relative to the window. Width and height
        // are 0 until the view has been laid out.
        view.getLocationOnScreen(location);
        values.putInt("left", location[0]);
        values.putInt("top", location[1]);
        values.putInt("width", view.getWidth());
        values.putInt("height", view.getHeight());
        return values;
    }
}
