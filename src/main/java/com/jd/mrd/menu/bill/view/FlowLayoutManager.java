/*
 * Lays out every adapter item in one pass of onLayoutChildren. Each child is measured and placed
 * at the running x on the current row. When a child would cross the right padding, it moves to a
 * new row below the tallest item so far. Auto-measure lets the RecyclerView size itself from this
 * layout.
 */
package com.jd.mrd.menu.bill.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the items out like words in a paragraph: left to right, wrapping to a new row when the
 * next item does not fit the width. The list grows to hold all rows (meant for short lists such as
 * service-item chips, inside a scrolling screen).
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Children with no layout params of their own wrap their content.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // All views are scrapped and re-added on each pass, so no position carries over between
        // layouts.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        // The usable row runs from the left padding to the width minus the right padding.
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child);
            int h = getDecoratedMeasuredHeight(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int fullW = w + lp.leftMargin + lp.rightMargin;
            int fullH = h + lp.topMargin + lp.bottomMargin;
            // The x > left check keeps an item wider than the row on a row of its own instead of
            // wrapping it again. For example, with no padding, a right edge of 300, x at 250 and
            // an item 80 wide, 330 > 300, so the item starts a new row at x 0.
            if (x > left && x + fullW > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + fullW, y + fullH);
            x += fullW;
            // Row height is the tallest full height so far; the next row starts below it.
            rowHeight = Math.max(rowHeight, fullH);
        }
    }
}
