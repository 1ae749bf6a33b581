/*
 * Shows the engineer's finished bills as a refreshable list that loads further pages when scrolled
 * to the end. refresh resets to page 1 and loadFinishList asks for the page in pageNo from one of
 * two requests, chosen by the today flag. The answer comes back through the BaseFragment
 * callbacks. Those callbacks set or append the rows, derive hasMore from the page size, and on
 * failure step pageNo back so the same page is asked again. The view is inflated once and reused,
 * and refresh needs that view (listAdapter) to exist.
 */
package com.jd.mrd.menu.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.base.view.swaprefresh.WLRecyclerOnScrollListener;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.activity.BillDetailActivity;
import com.jd.mrd.menu.bill.adapter.BillNewListAdapter;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.network_common.error.NetworkError;

import java.util.List;

/**
 * Lists finished bills, 20 a page, in the adapter's finished rows: all of them (getFinishListExtend),
 * or only today's (getCurrentDateFinishList) once showToday was called. A row opens the bill's
 * detail (BillDetailActivity); the phone calls the customer.
 */
public class FinishedNewFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener,
        BillNewListAdapter.OnBillOperationListener {

    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private BillNewListAdapter listAdapter;
    /**
     * One-based page of the next request, raised by the scroll listener and stepped back on
     * failure.
     */
    private int pageNo = 1;
    /**
     * True only after a full page of 20 arrived; it gates the scroll listener so a short page ends
     * paging.
     */
    private boolean hasMore = false;
    /**
     * Set once by showToday and never cleared; it picks both the request and the tag the callbacks
     * accept.
     */
    private boolean today = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view survives between calls; a second onCreateView reuses it without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bill_common, container, false);
            refreshLayout = rootView.findViewById(R.id.fragment_bill_srl);
            refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_F0250F));
            RecyclerView recyclerView = rootView.findViewById(R.id.fragment_bill_list);
            recyclerView.setLayoutManager(new LinearLayoutManagerWrap(getActivity()));
            listAdapter = new BillNewListAdapter(getActivity());
            listAdapter.setListener(this);
            listAdapter.setOnItemClickListener(this);
            listAdapter.setViewMode(2);
            recyclerView.setAdapter(listAdapter);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refresh();
                }
            });
            recyclerView.addOnScrollListener(new WLRecyclerOnScrollListener() {
                @Override
                public void onLoadMore() {
                    // hasMore is cleared before asking so further scroll events cannot request the
                    // same page twice while the answer is pending.
                    if (hasMore) {
                        hasMore = false;
                        pageNo++;
                        loadFinishList();
                    }
                }
            });
            // First load; a showToday call made before this point has already set today, so the
            // right list is asked for.
            refresh();
        } else {
            // The cached view may still hang in its old container, and a view with a parent cannot
            // be added to a new one.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /** From now on lists only the bills finished today, reloading when the list is there. */
    public void showToday() {
        today = true;
        // Before onCreateView there is no adapter to clear, so only the flag is set and the first
        // load uses it.
        if (listAdapter != null) {
            refresh();
        }
    }

    /**
     * Needs listAdapter, so it may only run after onCreateView.
     */
    public void refresh() {
        // Rows go at once, so a refresh that fails or returns nothing leaves the list empty.
        listAdapter.clearData();
        pageNo = 1;
        hasMore = false;
        loadFinishList();
    }

    private void loadFinishList() {
        if (today) {
            BillRequestControl.getCurrentDateFinishList(pageNo, activity, this);
        } else {
            BillRequestControl.getFinishListExtend(pageNo, activity, this);
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        // The bill number and type are what the detail screen reads to load the bill.
        BillInfoResponseDto bill = listAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), BillDetailActivity.class);
        intent.putExtra("billNo", bill.getBillNo());
        intent.putExtra("billType", bill.getBillType());
        startActivity(intent);
    }

    @Override
    public void onPhoneClick(View v, int position) {
        try {
            // The list carries the mobile number encrypted; a failed decrypt or call is only
            // logged and no call starts.
            CallUtils.callPhone(getActivity(), MobileNumberCipher.decrypt(listAdapter.getItem(position).getCustomerMobile()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReservationClick(View v, int position) {
    }

    @Override
    public void onConfirmClick(View v, int position) {
    }

    @Override
    public void onChangeClick(View v, int position) {
    }

    @Override
    public void onCancelClick(View v, int position) {
    }

    @Override
    public <T> void onSuccessCallBack(T t, String method) {
        super.onSuccessCallBack(t, method);
        // Ends the pull-to-refresh spinner for every answer, including ones dropped below.
        refreshLayout.setRefreshing(false);
        // An answer of the other list (asked before showToday) is dropped.
        if (method.endsWith(today ? "getCurrentDateFinishList" : "getFinishListExtend")) {
            String result = ((StringResponeBean) t).getResult();
            // A null result leaves list null, which counts as no rows and no further pages.
            List<BillInfoResponseDto> list = result == null ? null : JSON.parseArray(result, BillInfoResponseDto.class);
            if (list != null && !list.isEmpty()) {
                // Page 1 replaces the rows and later pages append; an empty page changes nothing,
                // as refresh cleared the rows already.
                if (pageNo == 1) {
                    listAdapter.setData(list);
                } else {
                    listAdapter.addData(list);
                }
            }
            // Example: 20 rows give hasMore true and the next scroll asks page 2; 7 rows give
            // false and paging stops.
            hasMore = list != null && list.size() == 20;
        }
    }

    @Override
    public void onFailureCallBack(String errorMsg, String method) {
        super.onFailureCallBack(errorMsg, method);
        // A failed later page is undone, e.g. page 3 fails, pageNo goes back to 2 and hasMore lets
        // the next scroll retry page 3. Page 1 is never stepped below 1.
        if (method.endsWith(today ? "getCurrentDateFinishList" : "getFinishListExtend") && pageNo > 1) {
            pageNo--;
            hasMore = true;
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onError(NetworkError error, String errorMsg, String method) {
        super.onError(error, errorMsg, method);
        // Same rollback as a failure answer, so a network error also lets the next scroll retry
        // the page.
        if (method.endsWith(today ? "getCurrentDateFinishList" : "getFinishListExtend") && pageNo > 1) {
            pageNo--;
            hasMore = true;
        }
        refreshLayout.setRefreshing(false);
    }
}
