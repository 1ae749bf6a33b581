/*
 * Shows a paged list of material fee entries in a pull-to-refresh RecyclerView and opens the
 * detail screen for a tapped entry. The first onCreateView clears the list and requests page 1,
 * and each scroll to the end requests the next page while hasMore is true. One set of success,
 * failure and error callbacks serves both the list and the bill-detail requests, routing by the
 * suffix of the API name. pageIndex and hasMore are shared by the scroll listener, refresh and
 * callbacks, and a failed later page rolls pageIndex back so the same page is asked for again.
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

public class MaterialFeesFragment extends BaseFragment {

    /**
     * Kept after the first inflate so that later onCreateView calls reuse the same views, adapter
     * and loaded rows instead of rebuilding them.
     */
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FeesDetailListAdapter adapter;
    private WLLoadMoreWrapper loadMoreWrapper;
    private LinearLayout emptyView;
    /**
     * One-based number of the page most recently requested; raised before a load-more request and
     * lowered again if that request fails.
     */
    private int pageIndex = 1;
    private boolean hasMore = true;
    /**
     * Set from the tapped row and read back in the getBillDetail success branch, so a second tap
     * before the first reply arrives replaces the values the intent will carry.
     */
    private String billNo = "";
    private int billType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_fees_list_common, container, false);
            // Order matters: initViews creates the adapter, wrapper and refresh layout that the
            // page-1 request's callbacks and initListeners both dereference.
            initViews(savedInstanceState);
            initData(savedInstanceState);
            initListeners();
        }else {
            // A View can have only one parent, so the cached view is detached from its old
            // container before being returned, or re-adding it would throw IllegalStateException.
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
        // The RecyclerView gets the wrapper, not the adapter: rows go into the adapter, while the
        // footer state is set on the wrapper.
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
                        // The reply arrives in onSuccessCallBack with an API name ending in
                        // getBillDetail, and only then is the detail screen opened.
                        BillRequestControl.getBillDetail(requestDto, activity, MaterialFeesFragment.this);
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
                        // Cleared before the request so further scroll events do not fetch the
                        // same page again while it is in flight. Only a full page in the success
                        // callback, or a failed load-more request, sets it back to true.
                        hasMore = false;
                        // For example, after page 1 returned 20 rows, hasMore is true and this
                        // scroll requests page 2.
                        pageIndex = pageIndex + 1;
                        // 加载中
                        loadMoreWrapper.setLoadState(1);
                        requestMaterialFees();
                        // The summary is asked to reload on every load-more as well as on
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
        // Posted on the default EventBus instance, reaching whatever subscribers are registered
        // there at that moment.
        MessageEvent messageEvent = new MessageEvent("refresh_total_data");
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * 清空列表，请求第一页的数据
     */
    public void refreshList() {
        if(adapter!=null){
            adapter.clearData();
        }
        pageIndex = 1;
        // hasMore stays false while page 1 is in flight, so scroll events cannot request page 2
        // before page 1 arrives.
        hasMore = false;
        requestMaterialFees();
    }


    /**
     * 请求已满足的物料费用列表
     */
    private void requestMaterialFees() {
        // pageIndex is read when the call is made, so it must already hold the page wanted.
        OrderInfoRequestControl.getSatifyMaterialsCostList(pageIndex, activity, this);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String api) {
        super.onSuccessCallBack(t, api);
        // The spinner and footer are reset for any successful API, including getBillDetail.
        refreshLayout.setRefreshing(false);
        // 加载完成
        loadMoreWrapper.setLoadState(2);
        if (api.endsWith("getSatifyMaterialsCostList")) {
            StringResponeBean stringResponeBean = (StringResponeBean) t;
            // 如果能请求到数据就去加载，并判断数据量是不是最后一页
            if (stringResponeBean.getResult() != null) {
                List<ClearingReceiptDetailResponseDto> responseDtos = JSON.parseArray(stringResponeBean.getResult(), ClearingReceiptDetailResponseDto.class);
                if (responseDtos == null || responseDtos.isEmpty()){
                    hasMore = false;
                } else {
                    // Page 1 replaces the adapter's rows, and later pages are appended after them.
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
                // A null result stops paging but keeps any rows already shown.
                hasMore = false;
            }

            // The choice depends on every row the adapter holds, so an empty later page still
            // keeps the list visible.
            if (adapter != null && adapter.getData().isEmpty()) {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }else if (api.endsWith("getBillDetail")) {
            StringResponeBean stringResponeBean = (StringResponeBean) t;
            // A null result shows the toast and opens nothing.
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
        if (api.endsWith("getSatifyMaterialsCostList")) {
            // When page 3 fails, pageIndex goes back to 2 and hasMore becomes true, so the next
            // scroll asks for page 3 again. When page 1 fails, hasMore stays false and only a
            // refresh can load again.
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
        // Network errors get the same rollback and footer reset as server-reported failures.
        if (api.endsWith("getSatifyMaterialsCostList")) {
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
