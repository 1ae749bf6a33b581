/*
 * Fills a popup list with string options, highlighting at most one of them. Rows are recycled
 * through a holder kept in each view's tag, and the highlighted index is fixed when the adapter is
 * built.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.abnormal.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.popfurnitureinstall.R;

import java.util.List;

public class PopItemAdapter extends BaseListAdapter<String> {
	/**
	 * -1 means no row is highlighted. In this class the value is set only by the constructor.
	 */
	private int selectedPosition = -1;

	public PopItemAdapter(List<String> list, BaseActivity activity,
			int selectedPosition) {
		super(list, activity);
		this.selectedPosition = selectedPosition;
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) 
	{
		PopItemHolder holder = null;
		// A new row is inflated and its holder stored as the tag, while a recycled row reuses its
		// holder. Because rows are reused, both the colour and the icon visibility are set on
		// every call, which clears state left from a previous position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popfurnitureinstall_abnormal_pop_item, null);
			holder = new PopItemHolder();
			holder.text = (TextView) convertView
					.findViewById(R.id.tc_pop_item_tv);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.tc_pop_item_iv);
			convertView.setTag(holder);
		} else {
			holder = (PopItemHolder) convertView.getTag();
		}

		holder.text.setText(list.get(position));
		// The chosen row gets the theme select colour and a visible icon. Every other row gets
		// grey text and a hidden icon.
		if (selectedPosition != -1 && selectedPosition == position)
		{
			holder.text.setTextColor(context.getResources().getColor(
					R.color.base_tc_state_rbgroup_select_color));
			holder.icon.setVisibility(View.VISIBLE);
		} 
		else 
		{
			holder.text.setTextColor(Color.parseColor("#818181"));
			holder.icon.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class PopItemHolder 
	{
		TextView text;
		ImageView icon;
	}
}
