/*
 * Overrides layout so that any pinned edge replaces the coordinate the parent passes in. Each
 * setter stores one edge and requests a new layout pass, which calls layout again with the pinned
 * values.
 */
package com.jd.mrd.jdhelp.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain view whose edges can be pinned: each of left, top, right and bottom set to a value other
 * than -1 replaces the edge the parent lays it out at; -1 (the default) keeps the parent's edge.
 * TabView uses it for the indicator strip under its tabs.
 */
public class FreeView extends View {
    private int l = -1;
    private int t = -1;
    private int r = -1;
    private int b = -1;

    public FreeView(Context context) {
        super(context);
    }

    public FreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setL(int l) {
        this.l = l;
        requestLayout();
    }

    public void setT(int t) {
        this.t = t;
        requestLayout();
    }

    public void setR(int r) {
        this.r = r;
        requestLayout();
    }

    public void setB(int b) {
        this.b = b;
        requestLayout();
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        // Pinned values are in the parent's coordinates, like the arguments. Pinning only left to
        // 20 while the parent gives 0..100 lays the view out at 20..100.
        super.layout(l == -1 ? left : l, t == -1 ? top : t, r == -1 ? right : r, b == -1 ? bottom : b);
    }
}
