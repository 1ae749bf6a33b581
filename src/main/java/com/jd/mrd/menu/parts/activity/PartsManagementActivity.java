/*
 * Shows a server-paged list of applicable parts orders, searchable by bill number, and opens a
 * detail screen for a chosen order. Every resume, pull-to-refresh, search or clear restarts at
 * page 1 through queryOrders. queryOrders records the request in requestDto so that
 * scroll-triggered loads of later pages reuse the same filter. Results come back through
 * onSuccessCallBack when the flag ends with "queryPartsApplicableOrderListPro". Page 1 replaces
 * the adapter's data and later pages append to it. A full page of 20 marks that more may exist.
 * The failure and error callbacks stop the loading indicators and undo the page increment so the
 * same page can be requested again.
 */
package com.jd.mrd.menu.parts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.view.swaprefresh.WLLoadMoreWrapper;
import com.jd.mrd.jdhelp.base.view.swaprefresh.WLRecyclerOnScrollListener;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.parts.adapter.PartsManagementListAdapter;
import com.jd.mrd.menu.parts.bean.PartsApplicableOrderDto;
import com.jd.mrd.menu.parts.request.PartsRequestControl;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.List;

/**
 * 配件管理
 */
public class PartsManagementActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener, PartsManagementListAdapter.OnDetailClickListener {
	private SwipeRefreshLayout swipeRefreshLayout;//刷新
	private EditText searchInput;//搜索
	private ImageView deleteInputButton;//清空输入框图标
	private TextView searchButton;//搜索
	private RecyclerView recyclerView;
	private PartsManagementListAdapter listAdapter;
	private LinearLayoutManager layoutManager;
	private LinearLayout emptyLayout;//无数据
	private WLLoadMoreWrapper loadMoreWrapper;//加载更多
	/**
	 * One-based page number sent with each query. It is raised before a next-page load and lowered
	 * again when that load fails.
	 */
	private int pageIndex=1;
	/**
	 * Whether another page may exist; set from the size of the last non-empty page and checked by
	 * onLoadMore.
	 */
	private boolean hasMore = true;
	/**
	 * Filter of the most recent search, reused by loadNextPage so later pages match the same bill
	 * number even if the input text has since changed.
	 */
	private BillRequestDto requestDto=new BillRequestDto();//请求dto
	/**
	 * Time in milliseconds of the last accepted detail click, used to ignore repeats within 500
	 * ms.
	 */
	private long lastClickTime =0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.parts.activity.PartsManagementActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_manage_list);
		initViews(savedInstanceState);
		initData(savedInstanceState);
		setBarTitle("配件管理");
		initTitleBar();
		setListeners();
	}

	public void initViews(Bundle savedInstanceState) {
		swipeRefreshLayout =  findViewById(R.id.parts_fragment_bill_srl);
		swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_F0250F));
		searchInput =  findViewById(R.id.parts_manage_search_input_et);
		searchButton =  findViewById(R.id.parts_manage_search_search_tv);
		deleteInputButton =  findViewById(R.id.parts_manage_search_deleteInput_iv);
		recyclerView =  findViewById(R.id.parts_manage_search_list);
		emptyLayout =  findViewById(R.id.parts_manage_search_nocontent_ll);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		listAdapter = new PartsManagementListAdapter(this);
		loadMoreWrapper = new WLLoadMoreWrapper(listAdapter);
		recyclerView.setAdapter(loadMoreWrapper);
	}

	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including returning from the detail screen, so the list always
		// restarts from page 1 with the current input text.
		refreshList();
	}

	/**
	 * 下拉刷新，清空集合重新加载
	 */
	public void refreshList(){
		// The adapter is cleared before the request, so the list stays empty until page 1 arrives.
		if (listAdapter != null) {
			((PartsManagementListAdapter) listAdapter).clearData();
		}
		pageIndex=1;
		hasMore = true;
		String searchKeyword= searchInput.getText().toString();
		pageIndex=1;
		queryOrders(searchKeyword);
	}
	
	public void setListeners() {
		// Links the load-more footer to the list and the refresh layout.
		loadMoreWrapper.bindRefreshLayout(recyclerView,swipeRefreshLayout);
		//刷新事件
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			/**
			 * 刷新时调用方法
			 */
			public void onRefresh() {
				//向应用服务器请求第1页
				refreshList();
			}
		});
		//  加载更多
		recyclerView.addOnScrollListener(new WLRecyclerOnScrollListener(){
			@Override
			public void onLoadMore() {
				// Fires when scrolling reaches the end. With more pages the page number is raised
				// and the footer shows loading (state 1); otherwise the footer shows no more data
				// (state 3).
				if (listAdapter != null) {
					if (hasMore) {
						pageIndex++;
						loadMoreWrapper.setLoadState(1);//加载中
						loadNextPage();
					} else {
						loadMoreWrapper.setLoadState(3);//没有更多
					}
				}
			}
		});
		deleteInputButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		listAdapter.setOnDetailClickListener((PartsManagementListAdapter.OnDetailClickListener) this);
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					DeviceUtil2.hideKeyboard(v,PartsManagementActivity.this);
					pageIndex=1;
					// Unlike refreshList, this does not clear the adapter first. Page 1's result
					// replaces the data in onSuccessCallBack anyway.
					queryOrders(searchInput.getText().toString());
				}
				return false;
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().trim().length()>0){
					deleteInputButton.setVisibility(View.VISIBLE);
					searchButton.setVisibility(View.VISIBLE);
				}else{
					deleteInputButton.setVisibility(View.GONE);
					searchButton.setVisibility(View.GONE);
				}
			}
		});
	}
	
	//查询
	private void queryOrders(String searchKeyword) {
		// Builds a new request each time; an empty or null keyword leaves the bill number unset,
		// which queries without a filter.
		BillRequestDto request = new BillRequestDto();
		if(!TextUtils.isEmpty(searchKeyword)){
			request.setBillNo(searchKeyword);
		}
		requestDto=request;
		PartsRequestControl.queryPartsApplicableOrderList(pageIndex, request, this, this);
	}

	/**
	 * 加载下一页数据
	 */
	private void loadNextPage(){
		// Sends the saved requestDto with the already-incremented pageIndex.
		PartsRequestControl.queryPartsApplicableOrderList(pageIndex, requestDto, this, this);
	}

	@Override
	public void onDetailClick(View v, final int position) {
		//防止重复点击
		if (System.currentTimeMillis() - lastClickTime < 500) {

		} else {
			// Only an accepted click updates the timestamp. For example, clicks at 0 ms, 300 ms
			// and 600 ms open details at 0 and 600, and the click at 300 is ignored.
			lastClickTime = System.currentTimeMillis();
			openOrderDetail(position);
		}
	}

	@Override
	public void onItemClick(View view, final int position) {
		openOrderDetail(position);
	}

	@Override
	public <T> void onSuccessCallBack(T data, String flag) {
		super.onSuccessCallBack(data, flag);
		// Both spinners are stopped before the flag check, so any successful callback ends the
		// refresh and load-more indicators.
		swipeRefreshLayout.setRefreshing(false);
		loadMoreWrapper.setLoadState(2);//停止加载
		if (flag.endsWith("queryPartsApplicableOrderListPro")) {
			StringResponeBean responeBean = (StringResponeBean) data;
			if (responeBean.getResult() != null) {
				List<PartsApplicableOrderDto> orderList =  JSON.parseArray(responeBean.getResult(),PartsApplicableOrderDto.class);
				// An empty or unparsable page ends paging. The empty view only replaces the list
				// on page 1, so an empty later page keeps the rows already shown.
				if(orderList==null ||orderList.isEmpty()){
					hasMore = false;
					if (pageIndex == 1) {
						emptyLayout.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
				}else{
					emptyLayout.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					if (pageIndex == 1) {
						listAdapter.setData(orderList);
					} else {
						listAdapter.addData(orderList);
					}
					// The page size is taken to be 20. For example, 20 rows on page 2 leave
					// hasMore true, and a later page with 7 rows sets it to false, so the next
					// onLoadMore shows the no-more footer.
					if(orderList.size()==20){
						hasMore = true;
					}else{
						hasMore = false;
					}
					// A short first page sets the no-more footer at once, without waiting for a
					// scroll to the end.
					if(pageIndex==1 && listAdapter.getData().size()<20) {
						loadMoreWrapper.setLoadState(3);//没有更多
					}
				}
			}else {
				// A null result is treated as no data on any page, hiding the list even if earlier
				// pages were shown.
				hasMore = false;
				emptyLayout.setVisibility(View.VISIBLE);
				recyclerView.setVisibility(View.GONE);
			}
		}
	}


	@Override
	public void onFailureCallBack(String flag, String message) {
		super.onFailureCallBack(flag, message);
		// The page is rolled back only when the message ends with the query's name and a later
		// page was being loaded. Page 1 is never decremented.
		if (message != null && message.endsWith("queryPartsApplicableOrderListPro") && pageIndex > 1) {
			pageIndex--;
		}
		loadMoreWrapper.setLoadState(2);//停止加载
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onError(NetworkError error, String flag, String message) {
		super.onError(error, flag, message);
		if (message != null && message.endsWith("queryPartsApplicableOrderListPro") && pageIndex > 1) {
			pageIndex--;
		}
		loadMoreWrapper.setLoadState(2);//停止加载
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == searchButton) {
			String searchKeyword= searchInput.getText().toString();
			pageIndex=1;
			queryOrders(searchKeyword);
		}else if(v == deleteInputButton){
			searchInput.setText("");
			deleteInputButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			pageIndex=1;
			// After clearing, requests the first page with no bill number filter, which also
			// replaces requestDto for later pages.
			queryOrders(null);
		}
	}

	//打开单据详情
	private void openOrderDetail(int position) {
		// The position indexes the adapter's current rows. The bill number, bill type, product SKU
		// and category name are passed as extras to PartsDetailActivity.
		final PartsApplicableOrderDto orderDto = ((PartsApplicableOrderDto) listAdapter.getItem(position));
		Intent intent = new Intent(PartsManagementActivity.this,PartsDetailActivity.class);
		intent.putExtra("billNo",orderDto.getBillNo());
		intent.putExtra("billType",orderDto.getBillType());
		intent.putExtra("productSku",orderDto.getProductSku());
		intent.putExtra("categoryName",orderDto.getCategoryName());
		startActivity(intent);
	}
}
