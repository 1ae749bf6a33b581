/*
 * Gives every RecyclerView item the same pixel inset on all four sides. Neighbouring items are
 * therefore separated by twice each value. For example, a verticalSpacing of 8 px gives 16 px
 * between rows, and 8 px before the first row.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 类的介绍: 列表项间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpacing;
    private int horizontalSpacing;

    public SpaceItemDecoration(int verticalSpacing, int horizontalSpacing) {
        this.verticalSpacing = verticalSpacing;
        this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
         outRect.top = verticalSpacing;
         outRect.left = horizontalSpacing;
         outRect.right = horizontalSpacing;
         outRect.bottom = verticalSpacing;
    }

}
