/*
 * Holds the items of one row's swipe menu in the order they are added, along with the context used
 * to build them and the row's adapter view type. getMenuItems returns the live list, not a copy.
 */
package com.jd.mrd.jdhelp.base.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
	
    private Context context;
    private List<SwipeMenuItem> menuItems;
    private int viewType;

    public SwipeMenu(Context context) {
        this.context = context;
        menuItems = new ArrayList<SwipeMenuItem>();
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
