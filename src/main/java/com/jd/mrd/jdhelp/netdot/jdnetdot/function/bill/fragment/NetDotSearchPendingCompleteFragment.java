/*
 * Shows a paged list of completed bills for a search query: queryFirstPage resets and fetches page
 * 1, and scrolling to the end fetches later pages of 20. Replies arrive in onSuccessCallBack as
 * the getFinishList action, which fills the adapter, marks rows that share an order id and posts a
 * list event of type 3. A tap opens the bill detail screen, and returning from it reloads page 1.
 * The only row action is the phone button, which dials the customer's decrypted mobile directly.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotBillDetailActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotBillListAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteBillQueryParamRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.network_common.error.NetworkError;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 已完成列表fragment
 */
public class NetDotSearchPendingCompleteFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, NetDotBillListAdapter.OrderActionListener{
    /**
     * Inflated once and reused so the list and its state survive the fragment's view being
     * recreated.
     */
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NetDotBillListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Page requested next; hasMore blocks scroll loading while a request is pending or after a
     * short page.
     */
    private int pageNo = 1;
    private boolean hasMore = true;
    /**
     * Last search passed to queryFirstPage; refresh and returning screens reuse it.
     */
    private WebsiteBillQueryParamRequestDto queryParam = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_netdot_bill_common, container, false);
            initView(savedInstanceState);
            initData(savedInstanceState);
            setListeners();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before being returned.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }

    public void initView(Bundle savedInstanceState){
        refreshLayout = rootView.findViewById(R.id.fragment_bill_srl);
        refreshLayout.setColorSchemeColors(Color.parseColor("#F0250F"));
        recyclerView = rootView.findViewById(R.id.fragment_bill_list);
        layoutManager = new LinearLayoutManagerWrap(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NetDotBillListAdapter(activity);
        adapter.setActionListener(this);
        adapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) this);
        // 3 matches the list type this fragment posts in postRefreshEvent.
        adapter.setStatus(3);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 根据输入条件刷新页面
     * @param param
     */
    public void queryFirstPage(WebsiteBillQueryParamRequestDto param){
        // A null query is ignored, so refreshing before any search does nothing.
        if (null != param ) {
            queryParam = param;
            if (null != adapter) {
                adapter.clearData();
            }
            pageNo = 1;
            // Kept false until the page-1 reply sets it, so scrolling cannot start a parallel
            // load.
            hasMore = false;
            loadPage(param);
        }
    }

    public void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                queryFirstPage(queryParam);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (null == adapter) {
                    return;
                }

                // Example: with 20 rows loaded, the last visible index 19 plus 1 equals 20, so
                // page 2 is requested.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItemPosition = lastVisibleItemPosition + 1;
                    if (lastVisibleItemPosition == adapter.getItemCount() && hasMore) {
                        // Cleared before the request so repeated idle events cannot fetch the same
                        // page twice.
                        hasMore = false;
                        ++pageNo;
                        loadPage(queryParam);
                    }
                }
            }
        });
    }

    /**
     * 根据输入内容重新请求网络
     * @param param
     */
    private void loadPage(WebsiteBillQueryParamRequestDto param){
        // The reply comes back as the getFinishList action with the rows of pageNo.
        NetDotBillRequestControl.getFinishList(pageNo, param, activity, this);
    }


    @Override
    public void onReserve(View v, int position) {

    }

    @Override
    public void onChangeReservation(View v, int position) {

    }

    @Override
    public void onCancelService(View v, int position) {

    }

    @Override
    public void onChangeDispatch(View v, int position) {

    }

    @Override
    public void onDispatchWork(View v, int position) {

    }

    @Override
    public void onPhoneCall(View v, int position) {
        try {
            // Decrypts the stored customer mobile and dials it; any exception is printed and no
            // call is made.
            CallUtils.callPhone(getActivity(), MobileNumberCipher.decrypt(((NetDotBillInfoResponseDto)adapter.getItem(position)).getCustomerMobile()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRemindOrder(View v, int position) {

    }

    @Override
    public void onItemClick(View v, int position) {
        /**跳转详情界面，点击运单号进入详情界面*/
        Intent intent = new Intent(getActivity(), NetDotBillDetailActivity.class);
        // Only the bill number and type are passed to the detail screen.
        intent.putExtra("billNo", ((NetDotBillInfoResponseDto)adapter.getItem(position)).getBillNo());
        intent.putExtra("billType", ((NetDotBillInfoResponseDto) adapter.getItem(position)).getBillType());
        // Request code 100 makes onActivityResult reload page 1 on return.
        startActivityForResult(intent,100);
    }




    /**
     * 标记相同订单号
     */
    private void markOrderFlags(){
        // Example: order ids A, A, B flag the second row 1 and the third 0; the first row's flag
        // is left unchanged.
        if (null != adapter.getData() && !adapter.getData().isEmpty()) {
            List<NetDotBillInfoResponseDto> dataList = new ArrayList<>();
            dataList.addAll(adapter.getData());

            // Starts at index 1 because each row is compared with the row before it.
            for (int i = 1; i < dataList.size(); i++) {
                if (dataList.get(i - 1).getOrderId().equals(dataList.get(i).getOrderId())) {
                    dataList.get(i).setShowOrderflag(1);
                } else {
                    dataList.get(i).setShowOrderflag(0);
                }
            }
            adapter.setData(dataList);
        }
    }

    /**
     * 发送携带列表类型的消息事件
     * @param type
     */
    public void postRefreshEvent(int type) {
        // Posts event code 107 with list type 3 for subscribers of list loads.
        EventBus.getDefault().post(new MessageEvent(107, type));
    }


    @Override
    public <T> void onSuccessCallBack(T response, String action) {
        super.onSuccessCallBack(response, action);
        // Every successful reply stops the refresh spinner before its rows are handled.
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }

        if (action.endsWith("getFinishList")) {
            JDBusinessCodeBean jdBusinessCodeBean = (JDBusinessCodeBean) response;
            if (null != jdBusinessCodeBean.getResult()) {
                List<NetDotBillInfoResponseDto> list = (List<NetDotBillInfoResponseDto>) jdBusinessCodeBean.getResult();

                if (null != list && !list.isEmpty()) {
                    postRefreshEvent(3);
                    // Page 1 replaces the list and later pages append to it.
                    if (pageNo == 1) {
                        adapter.setData(list);
                    } else {
                        adapter.addData(list);
                    }
                    markOrderFlags();
                    // A page of exactly 20 rows is treated as full and enables the next load;
                    // fewer rows end paging.
                    if (list.size() == 20) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
        }
    }

    @Override
    public void onFailureCallBack(String errCode, String errMessage) {
        super.onFailureCallBack(errCode, errMessage);
        // On failure only the spinner stops, so pageNo and hasMore keep their values.
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(NetworkError error, String netTag, String errMessage) {
        super.onError(error, netTag, errMessage);
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the detail screen reloads page 1 whatever the result code.
        if (requestCode == 100){
            if (queryParam != null){
                queryFirstPage(queryParam);
            }
        }
    }

    public void initData(Bundle savedInstanceState) {

    }
}
