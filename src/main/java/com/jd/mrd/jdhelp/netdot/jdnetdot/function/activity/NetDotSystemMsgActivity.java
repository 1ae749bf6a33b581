/*
 * Shows system notices page by page in a RecyclerView. The first page is requested while the views
 * are set up, and each later page when scrolling stops with the last item visible. pageIndex,
 * hasMore and isLoading are shared by the scroll listener and the network callbacks, so only one
 * request is pending at a time and paging stops after a short or empty page. Replies are appended
 * to NetDotSysMsgAdapter. Failures and errors only clear isLoading, so a later scroll retries the
 * same page.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.ServiceNames;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.adapter.NetDotSysMsgAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.List;

public class NetDotSystemMsgActivity extends BaseActivity {
    // 系统消息适配器
    private NetDotSysMsgAdapter msgAdapter;

    /**
     * Next page to request, starting at 1. It advances on every successful notice reply, empty
     * ones included.
     */
    private int pageIndex = 1;

    /**
     * Cleared once a page comes back empty or shorter than DEFAULT_PAGE_SIZE; after that no scroll
     * sends a request.
     */
    private boolean hasMore = true;

    // True while a page request is pending, so the same page is not requested twice.
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotSystemMsgActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_menu_activity_system_msg);
        // initView must run first, because it creates msgAdapter, which initData attaches to the
        // RecyclerView.
        initView(savedInstanceState);
        initData(savedInstanceState);
        setListener();
    }

    public void initView(Bundle savedInstanceState) {
        msgAdapter = new NetDotSysMsgAdapter(this);
        // Set before the first request so that an early scroll cannot ask for the same page again.
        isLoading = true;
        NetDotBillRequestControl.getNoticeList(this,this,pageIndex);
    }

    public void initData(Bundle savedInstanceState) {
        // 设置标题头
        TextView titleTv = findViewById(R.id.netdot_top_bar_title_tv);
        titleTv.setText("系统通知");
        titleTv.setOnClickListener(this);
        ImageView backIv = findViewById(R.id.netdot_top_bar_back_iv);
        backIv.setOnClickListener(this);
        RecyclerView msgRv = (RecyclerView)findViewById(R.id.netdot_masm_sys_msg_rv);
        msgRv.setLayoutManager(new LinearLayoutManagerWrap(this));
        msgRv.setAdapter(msgAdapter);
        msgRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int count = msgAdapter.getItemCount();
                    int lastPosition = ((LinearLayoutManager) msgRv.getLayoutManager())
                            .findLastVisibleItemPosition();
                    int childrenCount = msgRv.getChildCount();
                    // Loads more only when the adapter's last item is visible, the list has
                    // children, more pages remain and nothing is pending. For example, with 20
                    // items the last visible position must be 19.
                    if (lastPosition == count - 1 && childrenCount > 0 && hasMore && !isLoading) {
                        isLoading = true;
                        NetDotBillRequestControl.getNoticeList(NetDotSystemMsgActivity.this,NetDotSystemMsgActivity.this,pageIndex);
                    }
                }
            }
        });
    }

    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.netdot_top_bar_back_iv){
            finish();
        }
    }

    @Override
    public <T> void onSuccessCallBack(T result, String iRequestName) {
        super.onSuccessCallBack(result, iRequestName);
        if (iRequestName.contains("getNoticeList")) {
          isLoading = false;
          // The index advances before the empty check, so an empty page still moves it on, though
          // hasMore then stops further requests.
          pageIndex++;
          List msgList = (List) ((JDBusinessCodeBean) result).getResult();
          if (msgList == null || msgList.isEmpty()) {
            hasMore = false;
            return;
          }

          if (msgList.size() < ServiceNames.DEFAULT_PAGE_SIZE.intValue()) {
            hasMore = false;
          }

          msgAdapter.addData(msgList);
          msgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        // pageIndex is not advanced on failure, so the next qualifying scroll asks for the same
        // page.
        isLoading = false;
    }

    @Override
    public void onError(NetworkError error, String message, String tag) {
        super.onError(error, message, tag);
        isLoading = false;
    }

}
