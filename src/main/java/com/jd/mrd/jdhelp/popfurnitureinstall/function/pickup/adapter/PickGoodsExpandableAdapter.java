/*
 * Feeds an ExpandableListView with one group row per PickGoodsOrdersVo and one child row per
 * PickGoodOrder in that group's getPuckGoodsOrders list. Group and child views are inflated once
 * and then reused through holder objects stored as the view tag. Each child row has a checkbox
 * bound to its item's check flag. Toggling it writes the flag back into the list the owner passed
 * in and posts message 100 to the owner's handler. The adapter keeps the caller's list by
 * reference, so changes the owner makes to it appear after notifyDataSetChanged.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodOrder;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodsOrdersVo;
import com.jd.mrd.mrdframework.core.MrdApplication;

import java.util.ArrayList;
import java.util.List;

public class PickGoodsExpandableAdapter extends BaseExpandableListAdapter {

	/**
	 * The constructor replaces this initial list with the caller's list; the assignment keeps the
	 * same object and does not copy it.
	 */
	private List<PickGoodsOrdersVo> orders = new ArrayList<>();
	/**
	 * Receives an empty message with what = 100 each time a child checkbox changes.
	 */
	private Handler handler;

	public PickGoodsExpandableAdapter(List<PickGoodsOrdersVo> orders, Handler handler) {
		this.orders = orders;
		this.handler = handler;
	}

	@Override
	public int getGroupCount() {
		return orders.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes straight from the group's list, which PickGoodsOrdersVo starts out
		// empty, so a group with no items shows no children.
		return orders.get(groupPosition).getPuckGoodsOrders().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return orders.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return orders.get(groupPosition).getPuckGoodsOrders().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions and change when the list changes, which is why hasStableIds
		// returns false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new GroupViewHolder();
			// Inflated with the application context and no parent, so layout params on the XML
			// root are not applied.
			convertView = LayoutInflater.from(MrdApplication.getInstance()).inflate(R.layout.popfurnitureinstall_pick_up_group_item, null);
			viewHolder.orderNoView = (TextView) convertView.findViewById(R.id.order_no_tv);
			viewHolder.arrivalTimeView = (TextView) convertView.findViewById(R.id.arrival_time_tv);
			viewHolder.carrierView = (TextView) convertView.findViewById(R.id.super_carrier_tv);
			viewHolder.carrierLayout = (LinearLayout) convertView.findViewById(R.id.super_carrier_layout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		PickGoodsOrdersVo goodsOrdersVo = orders.get(groupPosition);
		viewHolder.orderNoView.setText(goodsOrdersVo.getOrderId());
		// getArrivalTime already formats the stored timestamp as yyyy-MM-dd, or returns "" when it
		// is unset.
		viewHolder.arrivalTimeView.setText(goodsOrdersVo.getArrivalTime());
		// The carrier row shows only for a non-null, non-empty logistics name. The else branch
		// hides it with GONE and also resets a recycled row that showed a carrier before.
		if(goodsOrdersVo.getLogisticsName() != null && !"".equals(goodsOrdersVo.getLogisticsName())){
			viewHolder.carrierView.setText(goodsOrdersVo.getLogisticsName());
			viewHolder.carrierLayout.setVisibility(View.VISIBLE);
		}else{
			viewHolder.carrierLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(MrdApplication.getInstance()).inflate(R.layout.popfurnitureinstall_pick_up_child_item, null);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.pick_up_checkbox);
			viewHolder.productNameView = (TextView) convertView.findViewById(R.id.good_name_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		final PickGoodOrder order = orders.get(groupPosition).getPuckGoodsOrders().get(childPosition);
		viewHolder.productNameView.setText(order.getProductName());
		// Clear the listener before setChecked. On a recycled row it still points at the previous
		// item, and setChecked would otherwise write this item's state into that item and post a
		// message.
		viewHolder.checkBox.setOnCheckedChangeListener(null);
		viewHolder.checkBox.setChecked(order.isCheck());
		viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				order.setCheck(isChecked);
				// By the time the handler gets the message, the item's flag already holds the new
				// state.
				handler.sendEmptyMessage(100);
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves as selectable, so taps on them are delivered.
		return true;
	}

	/**
	 * Caches a row's views so findViewById runs only when the row is first inflated.
	 */
	class GroupViewHolder{
		TextView orderNoView;
		TextView arrivalTimeView;
		LinearLayout carrierLayout;
		TextView carrierView;
	}
	
	class ChildViewHolder{
		CheckBox checkBox;
		TextView productNameView;
	}
}
