package com.jd.mrd.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.adapter.WangAdapter;
import com.jd.mrd.menu.bean.BroadcastResponseDto;
import com.jd.mrd.menu.utils.MenuUtils;
import com.jd.mrd.menu.utils.PageConfig;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 汪汪头条: the broadcast headlines, a page at a time; the next page loads when scrolling stops at
 * the bottom. Headlines handed over by the caller show until the first page arrives and replaces
 * them. Opened with the extra "from_promotion" from the promotion screen.
 */
public class WangListActivity extends BaseActivity {

    public static final String EXTRA_BROADCAST = "WANG_BROADCAST";
    public static final String EXTRA_FROM_PROMOTION = "from_promotion";

    private WangAdapter adapter;

    /**
     * Page to request next; it advances only after a non-empty page.
     */
    private int pageNo = 1;
    private boolean hasMore = true;

    // True while a page request is pending, so the same page is not requested twice.
    private boolean isLoading = false;

    public static Intent newIntent(Context context, ArrayList<BroadcastResponseDto> list) {
        Intent intent = new Intent(context, WangListActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_BROADCAST, list);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.WangListActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_wang_list_activity);
        initViews(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.top_bar_title_tv)).setText(R.string.menu_wang_broadcast);
        ImageView backIv = (ImageView) findViewById(R.id.top_bar_back_iv);
        backIv.setOnClickListener(this);

        adapter = new WangAdapter(this);
        RecyclerView broadcastRv = (RecyclerView) findViewById(R.id.mwla_broadcast_list_rv);
        broadcastRv.setLayoutManager(new LinearLayoutManagerWrap(this));
        broadcastRv.setAdapter(adapter);
        broadcastRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && hasMore && !isLoading) {
                    isLoading = true;
                    MenuUtils.requestWangNewsPageList(WangListActivity.this, WangListActivity.this, pageNo);
                }
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            ArrayList<BroadcastResponseDto> given = getIntent().getParcelableArrayListExtra(EXTRA_BROADCAST);
            if (given != null) {
                adapter.setData(given);
                adapter.notifyDataSetChanged();
            }
        }
        isLoading = true;
        MenuUtils.requestWangNewsPageList(this, this, pageNo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.top_bar_back_iv) {
            finish();
        }
    }

    @Override
    public <T> void onSuccessCallBack(T result, String tag) {
        super.onSuccessCallBack(result, tag);
        if (tag.contains("searchWangNewsPageList")) {
            isLoading = false;
            StringResponeBean bean = (StringResponeBean) result;
            List<BroadcastResponseDto> list = bean == null || bean.getResult() == null
                    ? null : JSON.parseArray(bean.getResult(), BroadcastResponseDto.class);
            if (list == null || list.isEmpty()) {
                hasMore = false;
                return;
            }
            if (list.size() < PageConfig.PAGE_SIZE) {
                hasMore = false;
            }
            if (pageNo == 1) {
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }
            adapter.notifyDataSetChanged();
            pageNo++;
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        isLoading = false;
    }

    @Override
    public void onError(NetworkError error, String message, String tag) {
        super.onError(error, message, tag);
        isLoading = false;
    }
}
