/*
 * Draws each grab order as a row and sends the grab request when the row's button is tapped; when
 * that request succeeds, the order is removed and the list redrawn. getItemView stores each row's
 * order as the button's tag. onClick reads that tag back into selectedOrder, which
 * onSuccessCallBack then removes. list, inflater and activity are inherited from the base adapter.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.bean.CanGrabOrder;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;
import com.tencent.stat.StatService;

import java.util.List;

public class GrabOrderAdapter<T> extends BaseListAdapter<T> {
	
	/**
	 * Set on every button tap and read when a grab succeeds; a later tap before the response
	 * replaces it, so the removed row is the most recently tapped one.
	 */
	private CanGrabOrder selectedOrder;
	
	public GrabOrderAdapter(List<T> datas, BaseActivity activity) {
		super(datas, activity);
	}
	

	@Override
	public void onClick(View v) {
		// The tag is the CanGrabOrder set in getItemView; the request is sent only when that order
		// and its ImOrderId are both non-null.
		selectedOrder = (CanGrabOrder) v.getTag();
		if (v.getId() == R.id.right_btn) {
			if (selectedOrder != null && selectedOrder.getImOrderId() != null) {
				StatService.trackCustomKVEvent(activity, "event2", null);
				SpeedJdOrderRequests.grabOrder(selectedOrder.getImOrderId(), activity, this);
			}
		}
	}
	
	
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up once per new row and cached in a holder on the row's
		// tag; recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.speedjdinstalled_grab_one_list_item, null);
			holder = new ViewHolder();
			holder.speedTv = (TextView) convertView.findViewById(R.id.speed_tv);
			holder.newIconTv = (TextView) convertView.findViewById(R.id.new_icon_tv);
			holder.goodNameTv = (TextView) convertView.findViewById(R.id.good_name_tv);
            holder.distanceTv = (TextView) convertView.findViewById(R.id.distance_tv);
            holder.addressTv = (TextView) convertView.findViewById(R.id.right_one_tv);
            holder.serviceTimeTv = (TextView) convertView.findViewById(R.id.right_two_tv);
            holder.deliveryTimeTv = (TextView) convertView.findViewById(R.id.right_three_tv);
            holder.rightBtn = (TextView) convertView.findViewById(R.id.right_btn);
            holder.deliveryLayout = (LinearLayout) convertView.findViewById(R.id.three_layout);
            holder.arrivalTimeLayout = (LinearLayout) convertView.findViewById(R.id.estimated_arrival_time_layout);
            convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The cast assumes the adapter was created with CanGrabOrder items, as in
		// GrabOneListActivity.
		CanGrabOrder order = (CanGrabOrder) list.get(position);
		holder.goodNameTv.setText(order.getProductcategoryName());
		holder.distanceTv.setText(order.getCustomerDistance());
		holder.addressTv.setText(order.getCustomerAddress());
		
		// The arrival row is hidden only when both date and time are empty; if either is present
		// it is shown.
		if (TextUtils.isEmpty(order.getServiceDate()) && TextUtils.isEmpty(order.getServiceTime())) {
			holder.arrivalTimeLayout.setVisibility(View.GONE);
		} else {
			holder.arrivalTimeLayout.setVisibility(View.VISIBLE);
			holder.serviceTimeTv.setText(order.getServiceDate() + " " + order.getServiceTime());
		}
		
		// Comparing from the literal side means a null status simply hides the delivery row.
		if ("1".equals(order.getDeliveryStatus())) {
			holder.deliveryLayout.setVisibility(View.VISIBLE);
			holder.deliveryTimeTv.setText(order.getDeliveryTime());
		} else {
			holder.deliveryLayout.setVisibility(View.GONE);
		}
		
		// Every branch sets visibility and color both ways, because a recycled row otherwise keeps
		// the previous order's badge and color.
		if ("1".equals(order.getSpeedFlag())) {
			holder.speedTv.setVisibility(View.VISIBLE);
			holder.goodNameTv.setTextColor(activity.getResources().getColor(R.color.speedjdinstalled_grab_one_item_title_color));
		} else {
			holder.speedTv.setVisibility(View.GONE);
			holder.goodNameTv.setTextColor(activity.getResources().getColor(R.color.speedjdinstalled_grab_one_item_second_title_color));
		}
		
		// Re-set on every bind so a recycled button always points at the order now in its row.
		holder.rightBtn.setTag(order);
		holder.rightBtn.setOnClickListener(this);
		return convertView;
	}
	
	
	@Override
	public <T> void onSuccessCallBack(T result, String method) {
		super.onSuccessCallBack(result, method);
		// Only grab responses are handled here; the removal uses the order stored by the last tap.
		if (method.endsWith("getGrabOrder")) {
			StatService.trackCustomKVEvent(activity, "event3", null);
			list.remove(selectedOrder);
			notifyDataSetChanged();
			activity.showToast("抢单成功", 1);
		}
	}
	
	class ViewHolder {
		TextView speedTv, newIconTv, goodNameTv, distanceTv, addressTv, serviceTimeTv, deliveryTimeTv, rightBtn;
		LinearLayout deliveryLayout, arrivalTimeLayout;
	}

}
