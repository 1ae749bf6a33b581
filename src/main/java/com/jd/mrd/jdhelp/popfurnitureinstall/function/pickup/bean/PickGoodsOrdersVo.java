/*
 * Holds one order in the pick-up list: its id, arrival time, exception flag, carrier name, count
 * and the items to collect. The arrival time is the only value changed on the way out.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean;

import android.text.TextUtils;

import com.jd.mrd.jdhelp.popfurnitureinstall.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class PickGoodsOrdersVo {
	private String orderId;
	private String arrivalTime;
	private String isException;
	private String logisticsName;
	private String orderCount;
	/**
	 * Starts empty, so the adapter can count children before any list has been set.
	 */
	private List<PickGoodOrder> puckGoodsOrders = new ArrayList<>();

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getArrivalTime() {
		// arrivalTime is kept as a millisecond timestamp string and returned as yyyy-MM-dd through
		// SystemUtils.formatDate. Null or empty gives "". A non-numeric value makes Long.valueOf
		// throw NumberFormatException.
		if(!TextUtils.isEmpty(arrivalTime)){
			return SystemUtils.formatDate(Long.valueOf(arrivalTime));
		}else {
			return "";
		}
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public String getIsException() {
		return isException;
	}

	public void setIsException(String isException) {
		this.isException = isException;
	}

	public String getLogisticsName() {
		return logisticsName;
	}

	public void setLogisticsName(String logisticsName) {
		this.logisticsName = logisticsName;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public List<PickGoodOrder> getPuckGoodsOrders() {
		return puckGoodsOrders;
	}

	public void setPuckGoodsOrders(List<PickGoodOrder> puckGoodsOrders) {
		this.puckGoodsOrders = puckGoodsOrders;
	}
}
