/*
 * Item decoration that reserves space for a divider strip on each child and paints it.
 * getItemOffsets widens each item's bottom edge (vertical) or right edge (horizontal) by height
 * pixels. onDraw fills exactly that reserved gap for every child currently attached. Along the
 * other axis the strip stops at the parent's padding.
 */
package com.jd.mrd.menu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A plain line between the rows of a RecyclerView: under each row of a vertical list (orientation
 * 0), or right of each column of a horizontal one (1), height pixels thick, in the given colour.
 */
public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    public static final int VERTICAL_LIST = 0;
    public static final int HORIZONTAL_LIST = 1;

    /**
     * Any value other than HORIZONTAL_LIST is treated as vertical.
     */
    private final int orientation;
    private final int height;
    private final Paint paint;

    public RecyclerViewDivider(Context context, int orientation, int height, int color) {
        this.orientation = orientation;
        this.height = height;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == HORIZONTAL_LIST) {
            // The offset applies to every item, the last one included, so a divider also follows
            // the final row or column.
            outRect.set(0, 0, height, 0);
        } else {
            outRect.set(0, 0, 0, height);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, so the cost follows the visible rows, not the adapter
        // size.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == HORIZONTAL_LIST) {
                // The strip starts past the child's right margin, where the offset gap begins. For
                // example, right 200, margin 8 and height 2 paint x from 208 to 210.
                int left = child.getRight() + params.rightMargin;
                canvas.drawRect(left, parent.getPaddingTop(), left + height,
                        parent.getHeight() - parent.getPaddingBottom(), paint);
            } else {
                // The same idea works vertically: bottom 300, margin 4 and height 1 fill y from
                // 304 to 305 across the padded width.
                int top = child.getBottom() + params.bottomMargin;
                canvas.drawRect(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + height, paint);
            }
        }
    }
}
