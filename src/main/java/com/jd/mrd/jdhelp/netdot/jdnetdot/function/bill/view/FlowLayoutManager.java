/*
 * Places RecyclerView items in wrapping rows. onLayoutChildren scraps every attached view, then
 * walks all positions in order, measuring each item with its margins and moving a pen to the right
 * along the row. When the next item would not fit, the pen drops to a new row by the tallest
 * height seen in the current one. With auto-measure on, the RecyclerView can size itself around
 * the rows laid out here.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out left to right and starts a new row when the next item does not fit the width,
 * like words in a paragraph (tag and condition chips). Rows are as high as their highest item.
 * It does not scroll: every item is laid out, so it suits short lists.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scrapping first means each pass starts from an empty layout; getViewForPosition below
        // takes views back from the scrap, so repeated passes do not pile up duplicate children.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount == 0) {
            return;
        }
        int left = getPaddingLeft();
        // With a width of 0, every item after the first in a row wraps, because x has moved past
        // left by then.
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The footprint counts the decorations and both margins, the same box
            // layoutDecoratedWithMargins expects below, so x advances past the whole item.
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // An item that would cross the right edge opens a new row, unless it is the first of
            // its row (an item wider than the list keeps a row to itself).
            if (x + width > right && x > left) {
                x = left;
                // Example with no padding: in a 300px list, items 120 and 100 wide fill the row to
                // x = 220 with rowHeight 40; a third item 90 wide gives 220 + 90 > 300, so it
                // starts at x = 0 and y = 40.
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + width, y + height);
            x += width;
            // The height is taken after any wrap, so a wrapped item starts the new row's height
            // instead of raising the old row's.
            rowHeight = Math.max(rowHeight, height);
        }
    }
}
