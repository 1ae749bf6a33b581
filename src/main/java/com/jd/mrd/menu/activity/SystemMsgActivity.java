/*
 * Shows system notices as an endless list, loaded one page at a time. The first page is requested
 * while the adapter is built. Later pages are requested by the scroll listener when scrolling
 * stops with the last item visible. `isLoading` and `hasMore` decide whether a request may start.
 * A successful response advances `pageIndex` and appends its items. A short or empty page ends
 * paging for good. Failure and error callbacks only clear `isLoading`, so the next scroll to the
 * bottom retries the same page.
 */
package com.jd.mrd.menu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.adapter.SysMsgAdapter;
import com.jd.mrd.menu.bean.SysNoticeResponseDto;
import com.jd.mrd.menu.utils.MenuUtils;
import com.jd.mrd.menu.utils.PageConfig;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.List;

/**
 * 系统通知
 */
public class SystemMsgActivity extends BaseActivity {

    private SysMsgAdapter adapter;

    /**
     * One-based number of the next page to request; it is advanced only in the success callback.
     */
    private int pageIndex = 1;
    /**
     * Becomes false once a page arrives empty or shorter than `PageConfig.PAGE_SIZE`, and is never
     * set back to true.
     */
    private boolean hasMore = true;

    // True while a page request is pending, so the same page is not requested twice.
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.SystemMsgActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity_system_msg);

        initAdapter(savedInstanceState);
        initViews(savedInstanceState);
        initExtra();
    }

    public void initAdapter(Bundle savedInstanceState) {

        // adapter
        adapter = new SysMsgAdapter(this);

        // data
        isLoading = true;
        // The first page is requested before any view exists; `onSuccessCallBack` appends it to
        // the adapter the recycler is given in `initViews`.
        MenuUtils.requestSysNoticeList(this, this, pageIndex);
    }

    public void initViews(Bundle savedInstanceState) {
        TextView titleTv = (TextView) findViewById(R.id.top_bar_title_tv);
        titleTv.setText("系统通知");
        titleTv.setOnClickListener(this);
        ImageView backIv = (ImageView) findViewById(R.id.top_bar_back_iv);
        backIv.setOnClickListener(this);

        RecyclerView sysMsgRv = (RecyclerView) findViewById(R.id.masm_sys_msg_rv);
        sysMsgRv.setLayoutManager(new LinearLayoutManagerWrap(this));
        sysMsgRv.setAdapter(adapter);
        sysMsgRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) { // 静止
                    // 计算是否已经滑动到最后一条
                    // item
                    int adapterCoutn = adapter.getItemCount();
                    // last item
                    LinearLayoutManager manager = (LinearLayoutManager) sysMsgRv.getLayoutManager();
                    int last = manager.findLastVisibleItemPosition();
                    // size
                    int childCount = sysMsgRv.getChildCount();

                    // With an empty list, `findLastVisibleItemPosition` returns -1 and the adapter
                    // count is 0, so -1 == 0 - 1 holds; the `childCount > 0` check keeps that case
                    // from firing a request.
                    if (last == adapterCoutn - 1 && childCount > 0) {
                        if (hasMore && !isLoading) {
                            // Set before the request so further idle events, while it is pending,
                            // do not send the same page again.
                            isLoading = true;
                            MenuUtils.requestSysNoticeList(SystemMsgActivity.this, SystemMsgActivity.this, pageIndex);
                        }
                    }
                }
            }
        });
    }

    public void initExtra() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.top_bar_back_iv) {
            finish();
        }
    }

    @Override
    public <T> void onSuccessCallBack(T data, String api) {
        super.onSuccessCallBack(data, api);

        if (api.contains("sysNoticeList")) {
            // 系统消息
            isLoading = false;
            // Advanced before the body is parsed, so an empty page also moves `pageIndex` on.
            pageIndex = pageIndex + 1;
            StringResponeBean response = (StringResponeBean) data;
            List<SysNoticeResponseDto> responseDtoList = JSON.parseArray(response.getResult(), SysNoticeResponseDto.class);
            if (responseDtoList != null && !responseDtoList.isEmpty()) {
                // For example, if `PAGE_SIZE` were 20 and a page came back with 7 items, those 7
                // are still appended but no further page is requested.
                if (responseDtoList.size() < PageConfig.PAGE_SIZE) {
                    hasMore = false;
                }
                adapter.addData(responseDtoList);
                adapter.notifyDataSetChanged();
            } else {
                showToast("没有更多了", 0);
                hasMore = false;
            }
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        // Because only success advances `pageIndex`, the next bottom-of-list idle event requests
        // the same page again.
        isLoading = false;
    }

    @Override
    public void onError(NetworkError error, String message, String tag) {
        super.onError(error, message, tag);
        isLoading = false;
    }
}
