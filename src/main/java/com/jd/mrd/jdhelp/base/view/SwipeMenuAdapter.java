/*
 * A ListAdapter wrapper that places each row of another adapter inside a SwipeMenuLayout, next to
 * a swipe menu. Data calls, observers and view-type queries all go straight to the wrapped
 * adapter, so changes it announces reach the list unchanged. getView builds a menu only when a row
 * is first created and keeps that menu when the row is recycled. Menu button clicks come back
 * through onItemClick, which turns them into a row position for the list's listener.
 */
package com.jd.mrd.jdhelp.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class SwipeMenuAdapter implements WrapperListAdapter,
		SwipeMenuView.OnSwipeItemClickListener {
	private android.widget.ListAdapter wrappedAdapter;
	private Context context;
	private SwipeMenuListView.OnMenuItemClickListener onItemClickListener;

	public SwipeMenuAdapter(Context context, ListAdapter adapter) {
		wrappedAdapter = adapter;
		this.context = context;
	}

	@Override
	public int getCount() {
		return wrappedAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrappedAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrappedAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout = null;
		// A new row: the wrapped adapter creates the content view, and a fresh menu and menu view
		// are built around it. The parent must be a SwipeMenuListView, since it is cast to one.
		if (convertView == null) {
			View contentView = wrappedAdapter.getView(position, convertView,
					parent);
			SwipeMenu menu = new SwipeMenu(context);
			menu.setViewType(getItemViewType(position));
			addMenuItems(menu);
			SwipeMenuView menuView = new SwipeMenuView(menu,
					(SwipeMenuListView) parent);
			menuView.setOnSwipeItemClickListener(this);
			SwipeMenuListView listView = (SwipeMenuListView) parent;
			layout = new SwipeMenuLayout(contentView, menuView,
					listView.getCloseInterpolator(),
					listView.getOpenInterpolator());
			layout.setPosition(position);
		} else {
			// A recycled row keeps its layout and menu. reset is called before reuse, and the
			// wrapped adapter rebinds the existing content view. Its return value is ignored, so
			// the wrapped adapter must fill the view it is given rather than create a new one.
			layout = (SwipeMenuLayout) convertView;
			layout.reset();
			layout.setPosition(position);
			wrappedAdapter.getView(position, layout.getContentView(),
					parent);
		}
        // Only an adapter that extends SwipeEnabledAdapter can turn swiping off for individual
        // rows.
        if (wrappedAdapter instanceof SwipeEnabledAdapter) {
            layout.setSwipEnable(((SwipeEnabledAdapter)wrappedAdapter).isSwipeEnabled(position));
        }
        
		return layout;
	}

	// 菜单布局
	public void addMenuItems(SwipeMenu menu) {
		SwipeMenuItem item1 = new SwipeMenuItem(context);
		item1.setTitle("Item 1");
		item1.setBackground(new ColorDrawable(Color.GRAY));
		item1.setWidth(300);
		menu.addMenuItem(item1);
		SwipeMenuItem item2 = new SwipeMenuItem(context);
		item2.setTitle("Item 2");
		item2.setBackground(new ColorDrawable(Color.RED));
		item2.setWidth(300);
		menu.addMenuItem(item2);
	}

	@Override
	public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
		// listView中点击按钮的响应
		if (onItemClickListener != null) {
			onItemClickListener.onItemClick(view.getPosition(), menu, index);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrappedAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrappedAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrappedAdapter.isEnabled(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrappedAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrappedAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return wrappedAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return wrappedAdapter.isEmpty();
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrappedAdapter;
	}
}
