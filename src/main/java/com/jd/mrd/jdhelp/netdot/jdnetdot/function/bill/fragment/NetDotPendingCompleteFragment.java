/*
 * Shows completed bills as a paged list with pull-to-refresh and loads the next page when the list
 * is scrolled to its end. reload, applyQuery and the refresh gesture all restart at page 1 through
 * loadData. loadData sends queryParams, or an empty query object, to
 * NetDotBillRequestControl.getFinishList. The result comes back through onSuccessCallBack, which
 * replaces or appends rows by page number, marks rows that repeat the previous row's order id, and
 * uses the page size to decide whether more pages exist. Each outcome is reported to an optional
 * BillStateListener with status 3.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillConditionsMessage;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotBillDetailActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotBillListAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteBillQueryParamRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.listener.BillStateListener;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.network_common.error.NetworkError;

import java.util.ArrayList;
import java.util.List;

public class NetDotPendingCompleteFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, NetDotBillListAdapter.OrderActionListener {
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NetDotBillListAdapter adapter;
    /**
     * The condition bar from the shared layout; initViews hides it on this page.
     */
    LinearLayout conditionLayout;

    private LinearLayoutManager layoutManager;
    /**
     * The 1-based page that loadData requests; reload resets it to 1, and each scroll-triggered
     * load raises it by one.
     */
    private int pageIndex = 1;
    /**
     * Gates scroll-triggered loading. It is cleared before each request so repeated scroll events
     * cannot request the same page twice. Only a success that returned a full page of 20 sets it
     * back to true. After a failure it stays false, so further pages load only after a reload.
     */
    private boolean hasMore = true;
    BillStateListener listener;
    /**
     * The query sent with every page; while it is null, an empty WebsiteBillQueryParamRequestDto
     * is sent instead.
     */
    WebsiteBillQueryParamRequestDto queryParams;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated and set up only once; on later calls the cached view is detached
        // from its old parent, since a view can have only one parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_netdot_bill_common, container, false);
            initViews(savedInstanceState);
            initData(savedInstanceState);
            setListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void initViews(Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_bill_srl);
        refreshLayout.setColorSchemeColors(Color.parseColor("#F0250F"));
        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_bill_list);
        layoutManager = new LinearLayoutManagerWrap(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NetDotBillListAdapter(activity);
        adapter.setActionListener(this);
        adapter.setOnItemClickListener(this);
        // Status 3 matches the code this page passes to listener.onDataLoaded and this page's tab
        // index in the parent.
        adapter.setStatus(3);
        recyclerView.setAdapter(adapter);

        conditionLayout = (LinearLayout) rootView.findViewById(R.id.select_condition_layout);
        conditionLayout.setVisibility(View.GONE);
    }

    public void setListener(BillStateListener billStateListener){
        listener=billStateListener;
    }

    public void initData(Bundle savedInstanceState) {
        // The first load runs after initViews has created the adapter, so it gets past the
        // null-adapter guard in reload.
        reload(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears the rows and the query without requesting anything; the next reload fetches
     * unfiltered data.
     */
    public void reset(){
        if(adapter != null)
            adapter.clearData();
        queryParams = null;
    }

    public void applyQuery(WebsiteBillQueryParamRequestDto requestDto){
        this.queryParams = requestDto;
        // The new query takes effect from page 1, because reload resets pageIndex before loadData
        // reads queryParams.
        reload(null);
    }

    public void reload(BillConditionsMessage billConditionsMessage){
        if (adapter == null) return; // the first load, when the view is built, uses queryParams
        if(adapter != null)
            adapter.clearData();
        // Filtering comes only from queryParams; hasMore stays false until the page-1 response
        // shows a full page.
        pageIndex = 1;
        hasMore = false;
        loadData();
    }

    public void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload(null);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter != null) {
                    int position = layoutManager.findLastVisibleItemPosition();
                    // The next page loads only when scrolling stops with the last row visible.
                    // Example: with 20 rows, last visible position 19 gives 19 + 1 == 20, so page
                    // 2 is requested if hasMore is true.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && position + 1 == adapter.getItemCount()) {
                        if (hasMore) {
                            hasMore = false;
                            pageIndex++;
                            loadData();
                        }
                    }
                }
            }
        });
    }
    private void loadData(){
        WebsiteBillQueryParamRequestDto requestDto = queryParams == null ? new WebsiteBillQueryParamRequestDto() : queryParams;
        NetDotBillRequestControl.getFinishList(pageIndex,requestDto,activity,this);
    }

    @Override
    public void onReserve(View view, int position) {

    }

    @Override
    public void onChangeReservation(View view, int position) {

    }

    @Override
    public void onCancelService(View view, int position) {

    }

    @Override
    public void onChangeDispatch(View view, int position) {

    }

    @Override
    public void onDispatchWork(View view, int position) {

    }

    @Override
    public void onRemindOrder(View view, int position) {

    }

    @Override
    public void onPhoneCall(View view, int position) {
        try {
            // The stored customer mobile is decrypted before dialing; any exception while
            // decrypting or calling is printed and the tap does nothing.
            CallUtils.callPhone(getActivity(), MobileNumberCipher.decrypt(((NetDotBillInfoResponseDto) adapter.getItem(position)).getCustomerMobile()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long lastClickTime = 0L;
    @Override
    public void onItemClick(View view, int position) {
        //连续点击时只开启一个订单
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        // Ignored taps do not move lastClickTime, so the window counts from the last accepted tap.
        // Taps at 1000 ms and 1300 ms open one bill, and a tap at 1600 ms opens another.
        lastClickTime = System.currentTimeMillis();

        Intent intent = new Intent(getActivity(), NetDotBillDetailActivity.class);
        // The detail screen receives the bill number and bill type of the tapped row.
        intent.putExtra("billNo", ((NetDotBillInfoResponseDto) adapter.getItem(position)).getBillNo());
        intent.putExtra("billType", ((NetDotBillInfoResponseDto) adapter.getItem(position)).getBillType());
        startActivity(intent);
    }

    private void markOrderFlags() {//与上一条订单号相同的标记为1，否则为0

        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }
        // Works on a copy of the rows and hands it back through setData. The first row is never
        // assigned a flag; for example, order ids A, A, B give row 1 flag 1 and row 2 flag 0.
        List<NetDotBillInfoResponseDto> lists = new ArrayList<>();
        lists.addAll(adapter.getData());
        for (int i = 1; i < lists.size(); i++) {
            if (lists.get(i-1).getOrderId().equals(lists.get(i).getOrderId()))
                lists.get(i).setShowOrderflag(1);
            else
                lists.get(i).setShowOrderflag(0);
        }
        adapter.setData(lists);
    }

    @Override
    public <T> void onSuccessCallBack(T result, String tag) {
        super.onSuccessCallBack(result, tag);
        // The spinner stops for any response tag, but only getFinishList results are read.
        refreshLayout.setRefreshing(false);
        if (tag.endsWith("getFinishList")) {
            JDBusinessCodeBean jdBusinessCodeBean = (JDBusinessCodeBean) result;
            if (jdBusinessCodeBean.getResult() != null) {
                List<NetDotBillInfoResponseDto> dtoList = (List<NetDotBillInfoResponseDto>) jdBusinessCodeBean.getResult();
                if (dtoList != null && !dtoList.isEmpty()) {
                    if(listener != null){
                        listener.onDataLoaded(3,true);
                    }
                    // Page 1 replaces the rows and later pages append. Flags are then recomputed
                    // over the whole list, so two rows of one order split across a page boundary
                    // are also marked.
                    if (pageIndex == 1) {
                        adapter.setData(dtoList);
                    } else {
                        adapter.addData(dtoList);
                    }
                    markOrderFlags();
                    // A page of exactly 20 rows means more may follow, and a shorter page ends
                    // paging. If the last page has exactly 20 rows, one more request is made, and
                    // its empty result stops paging.
                    if (dtoList.size() == 20) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    // An empty or null list leaves the current rows in place and reports no data.
                    if(listener != null){
                        listener.onDataLoaded(3,false);
                    }
                    hasMore = false;
                }
            } else {
                if(listener != null){
                    listener.onDataLoaded(3,false);
                }
                hasMore = false;
            }
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        // A failure reports no data and stops the spinner; rows already shown are kept.
        if(listener != null){
            listener.onDataLoaded(3,false);
        }
        if(refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(NetworkError error, String tag, String message) {
        super.onError(error, tag, message);
        // A network error is handled like a failure: the spinner stops, the listener is told there
        // is no data, and the shown rows stay.
        if(refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if(listener != null){
            listener.onDataLoaded(3,false);
        }
    }
}
