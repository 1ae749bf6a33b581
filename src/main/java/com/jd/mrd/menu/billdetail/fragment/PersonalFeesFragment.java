/*
 * Shows a paged list of personal incentive fee entries in a pull-to-refresh RecyclerView and opens
 * the detail screen for a tapped entry. The first onCreateView empties the list and requests page
 * 1, and scrolling to the end requests the next page while hasMore allows it. Results for both the
 * list and the bill-detail lookup come through one set of success, failure and error callbacks,
 * told apart by the suffix of the API name. pageIndex and hasMore are shared between the scroll
 * listener, refresh and callbacks, and a failed later page undoes its page increment.
 */
package com.jd.mrd.menu.billdetail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.base.view.swaprefresh.WLLoadMoreWrapper;
import com.jd.mrd.jdhelp.base.view.swaprefresh.WLRecyclerOnScrollListener;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.activity.BillDetailActivity;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.billdetail.adapter.FeesDetailListAdapter;
import com.jd.mrd.menu.billdetail.bean.ClearingReceiptDetailResponseDto;
import com.jd.mrd.menu.billdetail.request.OrderInfoRequestControl;
import com.jd.mrd.network_common.error.NetworkError;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PersonalFeesFragment extends BaseFragment {
    /**
     * Cached after the first inflate so later onCreateView calls hand back the same views and
     * loaded rows.
     */
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FeesDetailListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private WLLoadMoreWrapper loadMoreWrapper;
    private LinearLayout emptyView;
    /**
     * One-based page last requested; incremented before a load-more request and decremented if
     * that request fails.
     */
    private int pageIndex = 1;
    private boolean hasMore = true;
    /**
     * Filled from the tapped row and read when the getBillDetail reply succeeds, so a newer tap
     * overwrites what the intent will carry.
     */
    private String billNo = "";
    private int billType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_fees_list_common, container, false);
            // initViews must run first because the page-1 request in initData and the listeners in
            // initListeners use the adapter, wrapper and refresh layout it creates.
            initViews(savedInstanceState);
            initData(savedInstanceState);
            initListeners();
        }else {
            // The cached view may still be attached to an earlier container, and a View can have
            // only one parent, so it is removed first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void initViews(Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.fragment_fees);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_F0250F));
        recyclerView = rootView.findViewById(R.id.fragment_fees_list);
        layoutManager = new LinearLayoutManagerWrap(activity);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = rootView.findViewById(R.id.nocontent_ll);
        adapter = new FeesDetailListAdapter(activity);
        // Rows are given to the adapter and footer states to this wrapper, which is what the
        // RecyclerView displays.
        loadMoreWrapper = new WLLoadMoreWrapper(adapter);
        recyclerView.setAdapter(loadMoreWrapper);
    }

    public void initData(Bundle savedInstanceState) {
        refreshList();
    }

    public void initListeners() {
        loadMoreWrapper.bindRefreshLayout(recyclerView, refreshLayout);
        adapter.setOnItemClickListener(new FeesDetailListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (adapter != null) {
                    ClearingReceiptDetailResponseDto dto = adapter.getItem(position);
                    if (dto != null) {
                        BillRequestDto requestDto = new BillRequestDto();
                        billNo = dto.getBillNo();
                        billType = dto.getBillType();
                        requestDto.setBillNo(billNo);
                        requestDto.setBillType(billType);
                        // The reply comes back to this fragment's onSuccessCallBack under an API
                        // name ending in getBillDetail.
                        BillRequestControl.getBillDetail(requestDto, activity, PersonalFeesFragment.this);
                    }
                }
            }
        });
        // 刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
                postRefreshTotalData();
            }
        });
        // 加载更多
        recyclerView.addOnScrollListener(new WLRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (adapter != null) {
                    if (hasMore) {
                        // Cleared before requesting so repeated scroll events cannot fetch the
                        // same page twice while a request is pending. Only a full page, or a
                        // failed load-more request, sets it back to true.
                        hasMore = false;
                        // For example, after a full page 1 this scroll requests page 2.
                        pageIndex = pageIndex + 1;
                        // 加载中
                        loadMoreWrapper.setLoadState(1);
                        requestPersonalFees();
                        // The summary reload is triggered by load-more as well as by
                        // pull-to-refresh.
                        postRefreshTotalData();
                    } else {
                        // 没有更多数据
                        loadMoreWrapper.setLoadState(3);
                    }
                }
            }
        });

    }

    /**
     * 通知汇总数据重新请求
     */
    public void postRefreshTotalData() {
        MessageEvent messageEvent = new MessageEvent("refresh_total_data");
        // Posted on the default EventBus instance to whatever subscribers are registered at that
        // moment.
        EventBus.getDefault().post(messageEvent);
    }


    /**
     * 清空列表，请求第一页的数据
     */
    public void refreshList() {
        if(adapter!=null){
            // Rows are cleared before page 1 is requested, so the list is empty until the reply
            // arrives.
            adapter.clearData();
        }
        pageIndex = 1;
        // Keeps load-more disabled while page 1 is pending, so no page 2 request can overtake it.
        hasMore = false;
        requestPersonalFees();
    }

    /**
     * 请求个人激励费用列表
     */
    private void requestPersonalFees() {
        // Uses the current pageIndex, which callers set before calling.
        OrderInfoRequestControl.getPersonalEncourageCostList(pageIndex, activity, PersonalFeesFragment.this);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String api) {
        super.onSuccessCallBack(t, api);
        // Runs for every successful API, including getBillDetail.
        refreshLayout.setRefreshing(false);
        // 加载完成
        loadMoreWrapper.setLoadState(2);
        if (api.endsWith("getPersonalEncourageCostList")) {
            StringResponeBean stringResponeBean = (StringResponeBean) t;
            // 如果能请求到数据就去加载，并判断数据量是不是最后一页
            if (stringResponeBean.getResult() != null) {
                List<ClearingReceiptDetailResponseDto> responseDtos = JSON.parseArray(stringResponeBean.getResult(), ClearingReceiptDetailResponseDto.class);
                if (responseDtos == null || responseDtos.isEmpty()){
                    hasMore = false;
                } else {
                    // A first page replaces existing rows, and any later page is appended.
                    if (pageIndex == 1){
                        adapter.setData(responseDtos);
                    } else {
                        adapter.addData(responseDtos);
                    }
                    // 每页20条，满页说明可能还有下一页
                    if (responseDtos.size() == 20){
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                }
            }else {
                // With no result, paging stops but rows already loaded remain.
                hasMore = false;
            }
            // Checks all rows held, not just this page, so an empty later page keeps the list
            // showing.
            if (adapter != null && adapter.getData().isEmpty()) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        } else if (api.endsWith("getBillDetail")) {
            StringResponeBean stringResponeBean = (StringResponeBean) t;
            // Only a non-null result opens BillDetailActivity, and otherwise a toast is shown.
            if (stringResponeBean.getResult() != null) {
                Intent intent = new Intent(activity, BillDetailActivity.class);
                intent.putExtra("billNo", billNo);
                intent.putExtra("billType", billType);
                startActivity(intent);
            } else {
                showToast("您查看的服务单超出查看期限", Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onFailureCallBack(String errCode, String api) {
        super.onFailureCallBack(errCode, api);
        // 列表请求失败时结束加载状态
        if (api.endsWith("getPersonalEncourageCostList")) {
            // When page 2 fails, pageIndex returns to 1 and hasMore turns true, so the next scroll
            // retries page 2. A page-1 failure leaves hasMore false until a refresh.
            loadMoreWrapper.setLoadState(2);
            if (pageIndex > 1) {
                pageIndex = pageIndex - 1;
                hasMore = true;
            }
            if (refreshLayout!=null){
                refreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onError(NetworkError error, String type, String api) {
        super.onError(error, type, api);
        // Network errors undo the page step and reset the footer just as server failures do.
        if (api.endsWith("getPersonalEncourageCostList")) {
            loadMoreWrapper.setLoadState(2);
            if (pageIndex > 1) {
                pageIndex = pageIndex - 1;
                hasMore = true;
            }
            if (refreshLayout!=null){
                refreshLayout.setRefreshing(false);
            }
        }
    }
}
