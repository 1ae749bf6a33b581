package com.jd.mrd.jdhelp.base.view;

import android.widget.BaseAdapter;

/**
 * Lets an adapter lock swiping per row. By default every row can swipe.
 */
public abstract class SwipeEnabledAdapter extends BaseAdapter
{
    /**
     * Whether swiping is enabled for the specified position
     * 
     * @param position is the position of the item
     */
    public boolean isSwipeEnabled(int position)
    {
        return true;
    }
}
