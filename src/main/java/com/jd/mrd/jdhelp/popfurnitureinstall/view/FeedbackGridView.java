/*
 * Only onMeasure changes GridView's behaviour. The parent's height spec is replaced with a very
 * large AT_MOST spec, so the grid measures every row and reports their total height.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The picture grid of the feedback forms. It sits in a scrolling form, so it does not scroll
 * itself: it is always as tall as all its rows.
 */
public class FeedbackGridView extends GridView {

    public FeedbackGridView(Context context) {
        super(context);
    }

    public FeedbackGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedbackGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted right by two because a MeasureSpec keeps its mode in the top two bits, so the
        // size has to fit in the other 30.
        int allRows = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, allRows);
    }
}
