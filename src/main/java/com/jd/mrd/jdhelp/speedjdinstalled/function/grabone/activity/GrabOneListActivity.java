/*
 * Shows a paged list of orders the user can grab near their current position, with pull-down
 * refresh and pull-up load-more. Every load starts the same way: show the loading dialog and ask
 * for a location fix. The location callback builds the request from that fix and the shared
 * currentPage, and sends it with this activity as the callback. onSuccessCallBack clears the list
 * on page 1, appends the returned orders, advances currentPage and notifies the adapter.
 * grabOrders is the same list the adapter draws, so every change to it is followed by
 * notifyDataSetChanged; failures only stop the refresh indicators.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.view.PullToRefreshView;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.adapter.GrabOrderAdapter;
import com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.bean.BusinessCanGrabOrder;
import com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.bean.CanGrabOrder;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrabOneListActivity extends BaseActivity
		implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	//抢单列表
	private ListView grabListView;
	//下拉刷新组件
	private PullToRefreshView refreshLayout;
	//空值页面
	private RelativeLayout emptyViewLayout;
	//去抢单
	private TextView goGrabOrderTv;
	//重新加载
	private TextView againLoadingTv;
	//提示
	private TextView hintTv;
	
	/**
	 * Renders grabOrders and, on a successful grab, removes rows from the list it was given.
	 */
	private GrabOrderAdapter<CanGrabOrder> adapter;
	/**
	 * Handed to the adapter once in initData and then changed in place, so it must not be
	 * reassigned or the adapter would keep drawing the old list.
	 */
	private List<CanGrabOrder> grabOrders = new ArrayList<CanGrabOrder>();
	
	//分页请求
	private int currentPage = 1;
	
	//位置信息
	private LocationHelper locator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.activity.GrabOneListActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speedjdinstalled_grab_one_main_list_activity);
		initViews(savedInstanceState);
		initData(savedInstanceState);
		initListeners();
	}
	
	@Override
	public void initViews(Bundle savedInstanceState) {
		grabListView = (ListView) findViewById(R.id.grab_one_list);
		refreshLayout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		emptyViewLayout = (RelativeLayout) findViewById(R.id.empty_view_layout);
		goGrabOrderTv = (TextView) findViewById(R.id.go_grab_order_tv);
		againLoadingTv = (TextView) findViewById(R.id.again_loading_tv);
		hintTv = (TextView) findViewById(R.id.hint_tv);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		setBarTitle(getString(R.string.speedjdinstalled_grab_one));
		initTitleBar();
		// The empty layout appears whenever the adapter has no rows, for example when page 1 comes
		// back empty.
		grabListView.setEmptyView(emptyViewLayout);
		goGrabOrderTv.setVisibility(View.GONE);
		
		adapter = new GrabOrderAdapter<CanGrabOrder>(grabOrders, this);
		grabListView.setAdapter(adapter);
		// The helper must exist before requestLocation runs, because requestLocation calls locator
		// directly.
		createLocationCallback();
		requestLocation();
		StatService.trackCustomKVEvent(this, "event1", null);
	}
	
	@Override
	public void initListeners() {
		refreshLayout.setOnHeaderRefreshListener(this);
		refreshLayout.setOnFooterRefreshListener(this);
		againLoadingTv.setOnClickListener(this);
	}
	
	
	private void createLocationCallback() {
		locator = new LocationHelper(this) {

			@Override
			protected void onSuccess(LocationInfo info) {
				// currentPage is read when the fix arrives, not when the load starts, so a
				// pull-down that reset it to 1 still requests page 1.
				SpeedJdOrderRequests.fetchCanGrabOrders(buildRequestParams(info.getLatitude(), info.getLongitude())
						, GrabOneListActivity.this, GrabOneListActivity.this);
			}

			@Override
			protected void onFail(int errorCode, String errorReason) {
				// No request is sent on this path, so the dialog and any running refresh indicator
				// have to be stopped here; currentPage stays unchanged.
				NetworkConstant.getDialog().dismissDialog(GrabOneListActivity.this);
				hintTv.setText("定位失败，请检查手机设置");
				if (refreshLayout.isHeaderRefreshing()) {
					refreshLayout.onHeaderRefreshComplete();
				}
				if (refreshLayout.isFooterRefreshing()) {
					refreshLayout.onFooterRefreshComplete();
				}
			}
		};
	}
	
	private void requestLocation() {
		// The only explicit dismissal of this dialog in this class is in onFail.
		NetworkConstant.getDialog().showDialog(this);
		locator.startLocation(30000L, true);
	}




	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.again_loading_tv) {
			//重新加载
			requestLocation();
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// currentPage is not changed here; after a successful page it already points at the next
		// page, e.g. 2 after page 1 loaded.
		requestLocation();
	}


	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resetting to 1 makes the next response replace the list instead of appending to it.
		currentPage = 1;
		requestLocation();
	}
	
	
	
	private Map<String, String> buildRequestParams(double lat, double lon) {
		Map<String, String> maps = new HashMap<String, String>();
		// pageNum is always "10", while currentPage changes; coordinates are sent as Java's
		// default double-to-string text.
		maps.put("pageNum", "10");
		maps.put("currentPage", "" + currentPage);
		maps.put("lng", "" + lon);
		maps.put("lat", "" + lat);
		maps.put("gisType", "5");
		return maps;
	}
	
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> void onSuccessCallBack(T result, String method) {
		super.onSuccessCallBack(result, method);
		// Other responses delivered to this activity only go through the base class handling.
		if (method.endsWith("getCanGrabOrderList")) {
			// The list is cleared before the result is checked, so an empty or missing page 1
			// leaves the list empty and the empty view showing.
			if (currentPage == 1) {
				//刷新
				grabOrders.clear();
			} 
			
			// Both indicators are stopped whichever gesture started the load, because
			// onHeaderRefresh and onFooterRefresh share one request path.
			if (refreshLayout.isHeaderRefreshing()) {
				refreshLayout.onHeaderRefreshComplete();
			}
			
			if (refreshLayout.isFooterRefreshing()) {
				refreshLayout.onFooterRefreshComplete();
			}
			
			BusinessCanGrabOrder canGrabOrder = (BusinessCanGrabOrder) result;
			if (canGrabOrder != null) {
				if (canGrabOrder.getCanGrabOrders() != null) {
					// An empty page returns without advancing currentPage, so the next load-more
					// asks for the same page again, e.g. page 3 stays 3.
					if (canGrabOrder.getCanGrabOrders().isEmpty()) {
						// the list may have been cleared above, so the view still has to be updated
						if (grabOrders.isEmpty()) {
							hintTv.setText(getString(R.string.speedjdinstalled_listview_empty_hint));
						}
						adapter.notifyDataSetChanged();
						return;
					}
					grabOrders.addAll(canGrabOrder.getCanGrabOrders());
				}
			}
			// After a page with rows is appended, e.g. page 1 with 10 orders, currentPage becomes
			// 2 for the next footer refresh.
			currentPage++;
			if (grabOrders.isEmpty()) {
				hintTv.setText(getString(R.string.speedjdinstalled_listview_empty_hint));
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onFailureCallBack(String method, String message) {
		super.onFailureCallBack(method, message);
		// The list and currentPage are left as they were, so a retry asks for the same page.
		if (refreshLayout.isHeaderRefreshing()) {
			refreshLayout.onHeaderRefreshComplete();
		}
		
		if (refreshLayout.isFooterRefreshing()) {
			refreshLayout.onFooterRefreshComplete();
		}
	}
	
	
	@Override
	public void onError(NetworkError JDError, String s, String s1) {
		super.onError(JDError, s, s1);
		if (refreshLayout.isHeaderRefreshing()) {
			refreshLayout.onHeaderRefreshComplete();
		}
		
		if (refreshLayout.isFooterRefreshing()) {
			refreshLayout.onFooterRefreshComplete();
		}
	}
}
