/*
 * Shows the parts applied for on a service bill, page by page, and leads on to applying for more
 * parts or to feedback. onResume calls reload, which clears the adapter, goes back to page 1 and
 * queries. Swipe-to-refresh and a RESULT_OK from PartsApplyActivity (request 1000) also reload,
 * and scrolling to the end fetches the next page while hasMore holds. The callbacks, told apart by
 * tag suffix, update the rows, the load-more footer, pageIndex and the feedback button.
 * updateFeedbackState reads the first row's status to decide whether feedback and new applications
 * are allowed. Leaving by the back arrow or the back key returns the current list when no
 * productSku was given.
 */
package com.jd.mrd.menu.parts.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.view.swaprefresh.WLLoadMoreWrapper;
import com.jd.mrd.jdhelp.base.view.swaprefresh.WLRecyclerOnScrollListener;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.parts.adapter.PartsDetailListAdapterNew;
import com.jd.mrd.menu.parts.bean.PartsApplyDto;
import com.jd.mrd.menu.parts.request.PartsRequestControl;
import com.jd.mrd.network_common.error.NetworkError;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.Serializable;
import java.util.List;

public class PartsDetailActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener,
        PartsDetailListAdapterNew.OnItemActionListener{

    private RecyclerView recyclerView;

    private SwipeRefreshLayout refreshLayout;

    private LinearLayout noContentLayout;
    private LinearLayout titleExtraLayout;

    private TextView titleActionView;

    private LinearLayoutManager layoutManager;

    private PartsDetailListAdapterNew adapter;

    /**
     * Wraps the adapter and is what the RecyclerView actually shows. Its footer state is set in
     * onLoadMore and in every callback.
     */
    private WLLoadMoreWrapper loadMoreWrapper;

    /**
     * 1-based page number. It is raised before a next-page request and lowered again if that
     * request fails, so the next scroll asks for the same page again.
     */
    private int pageIndex = 1;

    private String billNo;

    /**
     * Built by loadPartsList and reused by loadNextPartsPage, so later pages use the same bill
     * number and type. loadPartsList must therefore run first, which onResume ensures.
     */
    private BillRequestDto billRequest;

    private int billType;

    private String productSku;

    /**
     * Stays true only while the last page came back with exactly 20 rows.
     */
    private boolean hasMore = true;

    /**
     * Shared by every click routed through onClick, including the back arrow, so all of them are
     * debounced together.
     */
    private long lastClickTime = 0;

    Button feedbackButton;
    LinearLayout bottomLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.parts.activity.PartsDetailActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_refresh_detail_list);

        // 初始化View，包括绑定数据
        initViews(savedInstanceState);
        // 读取intent数据源
        readIntent(savedInstanceState);
        initTitleBar();
        // 设置事件监听
        bindListeners();
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void initViews(Bundle savedInstanceState) {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.parts_fragment_detail_srl);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_F0250F));
        noContentLayout = findViewById(R.id.parts_detail_nocontent_ll);
        titleExtraLayout = findViewById(R.id.lv_bar_titel_ex_info_layout);
        titleActionView = findViewById(R.id.tv_bar_titel_ex_info_layout);
        recyclerView = findViewById(R.id.parts_detail_list);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PartsDetailListAdapterNew(this);
        loadMoreWrapper = new WLLoadMoreWrapper(adapter);
        recyclerView.setAdapter(loadMoreWrapper);
        feedbackButton = findViewById(R.id.bt_feedback);
        // The feedback button and back arrow get their listeners here, while titleActionView gets
        // its listener in bindListeners.
        feedbackButton.setOnClickListener(this);
        bottomLayout = findViewById(R.id.bottom_layout);
        LinearLayout backLayout = findViewById(R.id.lv_bar_titel_back);
        backLayout.setOnClickListener(this);
    }


    @Override
    public void readIntent(Bundle savedInstanceState) {
        Intent intent = getIntent();
        billNo = intent.getStringExtra("billNo");
        // A missing billType defaults to 0 and is still sent in the request.
        billType = intent.getIntExtra("billType",0);
        productSku = intent.getStringExtra("productSku");
        String categoryName = intent.getStringExtra("categoryName");
        String feedbackStatus = intent.getStringExtra("showfeedback");
        // bottomLayout must already be found, which is why initViews runs before readIntent in
        // onCreate.
        if("0".equals(feedbackStatus)){
            bottomLayout.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(categoryName)){
            setBarTitle(categoryName);
        }else {
            setBarTitle("配件详情");
        }
        // The apply action is always made visible here; updateFeedbackState may hide it again when
        // productSku is empty.
        titleActionView.setText("申请配件");
        titleActionView.setTextColor(getResources().getColor(R.color.base_red));
        titleExtraLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // readIntent loads nothing, so this reload runs on first start and again on every return
        // to the screen.
        reload();
    }

    /**
     * 页面重新加载
     */
    public void reload() {
        if (adapter != null) {
            // The list is cleared first so rows from before the reload are not mixed with the new
            // first page.
            adapter.clearData();
        }
        pageIndex = 1;
        hasMore = true;
        loadPartsList();
    }

    public void bindListeners() {
        loadMoreWrapper.bindRefreshLayout(recyclerView, refreshLayout);
        titleActionView.setOnClickListener(this);
        // 刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        // 绑定列表滑动监听
        recyclerView.addOnScrollListener(new WLRecyclerOnScrollListener() {

            @Override
            public void onLoadMore() {
                if (adapter != null) {
                    if (hasMore) {
                        // pageIndex is raised before the request because the success callback uses
                        // it to choose between replacing and appending.
                        pageIndex++;
                        // 加载中
                        loadMoreWrapper.setLoadState(1);
                        loadNextPartsPage();
                    } else {
                        // 没有更多数据
                        loadMoreWrapper.setLoadState(3);
                    }

                }
            }
        });

        adapter.setOnItemActionListener((PartsDetailListAdapterNew.OnItemActionListener) this);
    }


    @Override
    public void onClick(View v) {
        // The debounce runs before super.onClick, so base-class click handling is skipped for the
        // dropped clicks too.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        super.onClick(v);
        if(v.getId() ==R.id.lv_bar_titel_back){
            // The list is returned as "partsApplyList" only when no productSku was given;
            // otherwise the activity finishes without setting a result.
            if(TextUtils.isEmpty(productSku)) {
                Intent intent = new Intent();
                intent.putExtra("partsApplyList", (Serializable) adapter.getData());
                setResult(RESULT_OK, intent);
            }
            finish();
        }else if (v == titleActionView) {
            // canApply is decided by updateFeedbackState from the first row's status.
            if(canApply){
                Intent intent = new Intent(this, PartsApplyActivity.class);
                intent.putExtra("billNo", billNo);
                intent.putExtra("productSku", productSku);
                // Request code 1000 is matched in onActivityResult.
                startActivityForResult(intent, 1000);
            }else {
                Toast.makeText(context, "此服务单配件已完成反馈，无法再申请配件", Toast.LENGTH_SHORT).show();
            }
        }else if(v==feedbackButton){
            Intent intent = new Intent(this, BillPartsFeedBackActivity.class);
            List<PartsApplyDto> dataList = adapter.getData();
            intent.putExtra("billNo",billNo);
            intent.putExtra("billType",billType);
            intent.putExtra("data", (Serializable)dataList);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PartsApplyActivity sets RESULT_OK only after a successful application, so only that case
        // reloads.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            reload();
        }
    }


    @Override
    public void onItemClick(View itemView, int position) {

    }

    private void loadPartsList() {
        BillRequestDto requestDto = new BillRequestDto();
        // billNo is set only when non-empty, while billType is always set.
        if (!TextUtils.isEmpty(billNo)) {
            requestDto.setBillNo(billNo);
        }
        requestDto.setBillType(billType);
        billRequest = requestDto;
        PartsRequestControl.queryPartsInfoList(pageIndex, requestDto, 1,this,this);
    }

    private void loadNextPartsPage(){
        PartsRequestControl.queryPartsInfoList(pageIndex, billRequest, 1,this,this);
    }

    @Override
    public <T> void onSuccessCallBack(T data, String tag) {
        super.onSuccessCallBack(data, tag);
        // The refresh spinner is stopped and the footer marked ended for every tag before the tag
        // is handled.
        refreshLayout.setRefreshing(false);
        // 加载结束
        loadMoreWrapper.setLoadState(2);
        if (tag.endsWith("queryPartsInfoListPro")) {
            StringResponeBean param = (StringResponeBean) data;
            if (param.getResult() != null) {
                // The result is a JSON array string parsed into PartsApplyDto rows.
                List<PartsApplyDto> partsInfoList = JSON.parseArray(param.getResult(), PartsApplyDto.class);
                if (partsInfoList != null && !partsInfoList.isEmpty()) {
                    if (pageIndex == 1) {
                        adapter.setData(partsInfoList);
                    } else {
                        adapter.addData(partsInfoList);
                    }
                    // For pages of 20, 20 and 7 rows, hasMore becomes false after the third page,
                    // and the next onLoadMore only sets footer state 3.
                    if (partsInfoList.size() == 20) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }

                    // A first page under 20 rows shows the no-more footer at once, without waiting
                    // for a scroll.
                    if (pageIndex == 1 && adapter.getData().size() < 20) {
                        // 没有更多数据
                        loadMoreWrapper.setLoadState(3);
                    }
                    noContentLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    feedbackButton.setClickable(true);
                    feedbackButton.setEnabled(true);
                } else {
                    hasMore = false;
                    // An empty later page keeps the rows already shown; only an empty first page
                    // shows the empty layout.
                    if (pageIndex == 1) {
                        noContentLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    feedbackButton.setClickable(false);
                    feedbackButton.setEnabled(false);
                }

                // This runs after the branch above and sets the feedback button again from the
                // first row, so its result wins.
                updateFeedbackState();
            } else {
                // A null result shows the empty layout even on later pages and leaves the feedback
                // button unchanged.
                hasMore = false;
                noContentLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (tag.endsWith("updatePartsUseState")) {
            // This queries again at the current pageIndex without clearing the adapter, unlike
            // reload.
            loadPartsList();
            showToast("状态更新成功！", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Defaults to true; updateFeedbackState sets it.
     */
    boolean canApply = true;

    /**
     * 根据首条数据的状态决定能否反馈、能否申请配件
     */
    private void updateFeedbackState() {
        // If the first row's status is null, feedback stays disabled and canApply keeps its
        // earlier value.
        boolean enable = false;

        List<PartsApplyDto> dataList = adapter.getData();
        if (dataList != null && dataList.size() > 0) {
            PartsApplyDto firstInfo = dataList.get(0);
            Integer enableStatus = firstInfo.getApplyFeedbackEnableStatus();
            if (enableStatus != null) {
                // Status 1 allows both, 2 neither, 3 only applying, 4 only feedback, and any other
                // value only applying. For example, with status 4 the feedback button is enabled
                // and the apply action shows the "cannot apply" toast.
                switch (enableStatus) {
                    case 1:
                        enable = true;
                        canApply = true;
                        break;
                    case 2:
                        enable = false;
                        canApply = false;
                        break;
                    case 3:
                        enable = false;
                        canApply = true;
                        break;
                    case 4:
                        enable = true;
                        canApply = false;
                        break;
                    default:
                        enable = false;
                        canApply=true;
                        break;
                }
            }
        } else {
            canApply=true;
        }

        feedbackButton.setClickable(enable);
        feedbackButton.setEnabled(enable);

        if(TextUtils.isEmpty(productSku)){
            // INVISIBLE hides the apply action but keeps its space in the title bar.
            titleExtraLayout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        // 加载结束
        loadMoreWrapper.setLoadState(2);
        if (tag.endsWith("queryPartsInfoListPro")) {
            if (!TextUtils.isEmpty(failureMsg)) {
                showToast(failureMsg, Toast.LENGTH_SHORT);
            } else {
                showToast("获取数据失败，请稍后重试！", Toast.LENGTH_SHORT);
            }
            // A failed first page disables feedback. On a later page pageIndex is rolled back: if
            // page 3 fails it returns to 2, and the next scroll asks for 3 again.
            if(pageIndex==1){
                feedbackButton.setClickable(false);
                feedbackButton.setEnabled(false);
            }else {
                pageIndex--;
            }
        }else if(tag.endsWith("updatePartsUseState")){
            // A failed status update reloads from page 1 so the rows match the server again.
            reload();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(NetworkError error, String msg, String tag) {
        super.onError(error, msg, tag);
        // 加载结束
        loadMoreWrapper.setLoadState(2);
        if(tag.endsWith("updatePartsUseState")){
            reload();
        }else if(tag.endsWith("queryPartsInfoListPro") && pageIndex > 1){
            pageIndex--;
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onBackPressed() {
        // This does the same as the back arrow in onClick, but without its 500 ms debounce.
        if(TextUtils.isEmpty(productSku)) {
            Intent intent = new Intent();
            intent.putExtra("partsApplyList", (Serializable) adapter.getData());
            setResult(RESULT_OK, intent);
        }
        finish();
    }
}
