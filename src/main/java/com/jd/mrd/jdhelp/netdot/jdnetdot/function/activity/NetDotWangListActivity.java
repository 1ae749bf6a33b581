/*
 * Lists broadcast items page by page from NetDotBillRequestControl.getWangNewsPageList. The first
 * page is requested when the screen is built, and each next one when scrolling stops and the list
 * can no longer scroll down. pageNo, hasMore and isLoading are shared by the scroll listener and
 * the network callbacks, so one request is pending at a time and loading stops after an empty or
 * short page. Replies are appended to NetDotWangAdapter, which starts from the empty
 * broadcastList.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.ServiceNames;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBroadcastResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.adapter.NetDotWangAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

public class NetDotWangListActivity extends BaseActivity {

    private NetDotWangAdapter wangAdapter;

    private ArrayList<NetDotBroadcastResponseDto> broadcastList = new ArrayList<>();

    private int pageNo = 1;

    private boolean hasMore = true;

    // True while a page request is pending, so the same page is not requested twice.
    private boolean isLoading = false;

    /**
     * Builds the launch intent, carrying the given broadcasts under the WANG_BROADCAST extra.
     */
    public static Intent createIntent(Context context,
            ArrayList<NetDotBroadcastResponseDto> list) {
        Intent intent = new Intent(context, NetDotWangListActivity.class);
        intent.putParcelableArrayListExtra("WANG_BROADCAST", list);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWangListActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_menu_wang_list_activity);
        initView(savedInstanceState);
        // initView must come first, because it creates wangAdapter, which initData attaches and
        // the first reply fills.
        initData(savedInstanceState);
        setListener();
    }

    public void initView(Bundle savedInstanceState) {
        wangAdapter = new NetDotWangAdapter(this);
        wangAdapter.setData(broadcastList);
    }

    public void initData(Bundle savedInstanceState) {
        TextView titleTv = findViewById(R.id.netdot_top_bar_title_tv);
        titleTv.setText("汪汪头条");
        ImageView backIv = findViewById(R.id.netdot_top_bar_back_iv);
        backIv.setOnClickListener(this);
        RecyclerView broadcastRv = (RecyclerView)findViewById(
                R.id.netdot_mwla_broadcast_list_rv);
        broadcastRv.setLayoutManager(new LinearLayoutManagerWrap(this));
        broadcastRv.setAdapter(wangAdapter);
        broadcastRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // canScrollVertically(1) returning false means the list is at its bottom, so
                    // the next page is due.
                    if (!recyclerView.canScrollVertically(1)) {
                        if (hasMore && !isLoading) {
                            isLoading = true;
                            NetDotBillRequestControl.getWangNewsPageList(NetDotWangListActivity.this,
                                    NetDotWangListActivity.this,pageNo);
                        }
                    }
                }
            }
        });

        // Set before the first request so that a scroll before its reply cannot repeat page 1.
        isLoading = true;
        NetDotBillRequestControl.getWangNewsPageList(this,this,pageNo);
    }

    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.netdot_top_bar_back_iv) {
            finish();
        }
    }

    @Override
    public <T> void onSuccessCallBack(T result, String iRequestName) {
        super.onSuccessCallBack(result, iRequestName);
        if (iRequestName.contains("getWangNewsPageList")) {
            isLoading = false;
            List list = (List) ((JDBusinessCodeBean) result).getResult();
            if (list == null || list.isEmpty()) {
                hasMore = false;
                return;
            }

            // A page shorter than DEFAULT_PAGE_SIZE is taken as the last one, but its items are
            // still added.
            if (list.size() < ServiceNames.DEFAULT_PAGE_SIZE.intValue()) {
                hasMore = false;
            }

            wangAdapter.addData(list);
            wangAdapter.notifyDataSetChanged();
            // pageNo advances only after a non-empty page has been added, so an empty reply leaves
            // it unchanged.
            pageNo++;
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        // A failure keeps pageNo, so the next scroll to the bottom retries the same page.
        isLoading = false;
    }

    @Override
    public void onError(NetworkError error, String message, String tag) {
        super.onError(error, message, tag);
        isLoading = false;
    }
}
