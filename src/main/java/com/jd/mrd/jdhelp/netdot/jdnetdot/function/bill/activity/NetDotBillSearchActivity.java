/*
 * Searches bills either by a typed keyword or by a dispatch-date range, chosen by the "searchType"
 * intent extra, and shows the results in four status tabs hosted by a ViewPager. Each search
 * builds one WebsiteBillQueryParamRequestDto and hands that same instance to all four fragments.
 * Two mechanisms then pick the visible tab. A bus event with id 107 selects a tab once per search,
 * guarded by tabSelectHandled. Each fragment's PageLoadTracker reports its load, and once four
 * loads are counted the pager moves to the chosen page. Every search entry point resets
 * tabSelectHandled, and each query resets loadedCount and targetPage.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jd.mrd.common.input.InputMethodUtil;
import com.jd.mrd.common.util.DateUtil;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotBillPagerAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteBillQueryParamRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingApponitFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingCompleteFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingDispatchFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingFeedbackFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.listener.BillStateListener;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ChooseDatePeriodDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

/**
 * 单据搜索界面
 */
public class NetDotBillSearchActivity extends BaseActivity
{
    private ImageView         calendarIv;
    private EditText          inputEt;
    private ImageView         deleteInputIv;
    private TextView          searchTv;
    private ViewPager         viewPager;
    private TabLayout         tabLayout;
    private LinearLayout      searchInputLayout;
    private NetDotBillPagerAdapter pagerAdapter;
    private ArrayList<BaseFragment> fragments;
    private NetDotPendingApponitFragment apponitFragment;
    private NetDotPendingDispatchFragment dispatchFragment;
    private NetDotPendingFeedbackFragment feedbackFragment;
    private NetDotPendingCompleteFragment completeFragment;
    // 0 搜索框输入  1 日期框输入
    private int               searchType;
    private String            defaultKeyword = "";
    private ChooseDatePeriodDialog dateRangeDialog;
    // 保存搜索框输入的关键字
    private String            keyword        = "";
    // 标记搜索已经取数据成功标志，防止多个Tab来回切
    private boolean           tabSelectHandled = false;

    /**
     * The call order matters: initViews creates the fragments and reads searchType, and initDialog
     * creates dateRangeDialog, before setListeners may open that dialog or start a keyword search.
     */
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotBillSearchActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_bill_search);
        setBarTitle("搜索");
        initTitleBar();
        initViews(savedInstanceState);
        initDialog(savedInstanceState);
        setListeners();
    }

    public void initViews(Bundle savedInstanceState)
    {
        calendarIv        = findViewById(R.id.netdot_calendar_search);
        inputEt           = findViewById(R.id.netdot_activity_bill_search_input_et);
        deleteInputIv     = findViewById(R.id.netdot_activity_bill_search_deleteInput_iv);
        searchTv          = findViewById(R.id.netdot_activity_bill_search_search_tv);
        viewPager         = findViewById(R.id.netdot_fragment_bill_vp);
        tabLayout         = findViewById(R.id.netdot_fragment_bill_tab);
        searchInputLayout = findViewById(R.id.searchInput_layout);
        // 传进来的搜索类型
        searchType        = getIntent().getIntExtra("searchType", 0);
        if (searchType == 0) {
            // 关键字搜索
            searchInputLayout.setVisibility(View.VISIBLE);
            calendarIv.setVisibility(View.GONE);
        } else if (searchType == 1) {
            // 搜索派件时间（日期区间框）
            searchInputLayout.setVisibility(View.GONE);
            calendarIv.setVisibility(View.VISIBLE);
        }
        fragments         = new ArrayList<>();
        apponitFragment   = new NetDotPendingApponitFragment();
        dispatchFragment  = new NetDotPendingDispatchFragment();
        feedbackFragment  = new NetDotPendingFeedbackFragment();
        completeFragment  = new NetDotPendingCompleteFragment();
        // Each fragment gets its own tracker instance, but all trackers update the same outer
        // counters, so load reports from all four tabs add up together.
        apponitListener   = new PageLoadTracker();
        apponitFragment.setBillStateListener(apponitListener);
        dispatchListener  = new PageLoadTracker();
        dispatchFragment.setBillStateListener(dispatchListener);
        dispatchListener  = new PageLoadTracker();
        feedbackFragment.setTabListener(dispatchListener);
        completeListener  = new PageLoadTracker();
        completeFragment.setListener(completeListener);
        fragments.add(apponitFragment);
        fragments.add(dispatchFragment);
        fragments.add(feedbackFragment);
        fragments.add(completeFragment);
        pagerAdapter      = new NetDotBillPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // A limit of 5 covers all four pages, so every fragment stays attached and can report its
        // load even when its tab is not shown.
        viewPager.setOffscreenPageLimit(5);
    }

    public void initDialog(Bundle savedInstanceState)
    {
        // An optional "title" extra replaces the "搜索" bar title set in onCreate.
        String title = getIntent().getStringExtra("title");
        if (! TextUtils.isEmpty(title)) {
            setBarTitle(title);
        }
        dateRangeDialog = new ChooseDatePeriodDialog(this, R.style.NetDotMyDialogStyle);
    }

    public void setListeners()
    {
        // With date search the range dialog opens at once, so the user picks a range before
        // anything is queried.
        if (searchType == 1) {
            // 启动传过来的日期区间查询
            showDateDialog();
        }
        calendarIv.setOnClickListener(this);
        deleteInputIv.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        inputEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent)
            {
                // Both the keyboard's search key and its done key start a query; returning true
                // consumes the action.
                if (i == EditorInfo.IME_ACTION_SEARCH || i == EditorInfo.IME_ACTION_DONE) {
                    // 点击了搜索按钮
                    keyword = inputEt.getText().toString();
                    tabSelectHandled = false;
                    queryByKeyword(keyword);
                    return true;
                }
                return false;
            }
        });
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override public void afterTextChanged(Editable editable)
            {
                // The clear and search buttons appear only while the trimmed text is non-empty, so
                // whitespace alone hides them.
                if (editable.toString().trim().length() > 0) {
                    deleteInputIv.setVisibility(View.VISIBLE);
                    searchTv.setVisibility(View.VISIBLE);
                }
                else {
                    deleteInputIv.setVisibility(View.GONE);
                    searchTv.setVisibility(View.GONE);
                }
            }
        });
        // A "billNo" extra pre-fills the box and searches right away; setText also fires the
        // watcher above, so the clear and search buttons become visible.
        String billNo = getIntent().getStringExtra("billNo");
        if (! TextUtils.isEmpty(billNo)) {
            inputEt.setText(billNo);
            inputEt.setSelection(billNo.length());
            // 自动搜索
            tabSelectHandled = false;
            queryByKeyword(billNo);
        }
    }

    @Override public void onClick(View v)
    {
        super.onClick(v);
        // Clearing asks each fragment to drop its results through its own reset method and re-arms
        // tab selection; the saved keyword field keeps its last value.
        if (v == deleteInputIv) {
            inputEt.setText("");
            deleteInputIv.setVisibility(View.GONE);
            searchTv.setVisibility(View.GONE);
            apponitFragment.clearBills();
            dispatchFragment.clearBills();
            feedbackFragment.resetQuery();
            completeFragment.reset();
            tabSelectHandled = false;
        } else if (v == searchTv) {
            keyword = inputEt.getText().toString();
            tabSelectHandled = false;
            queryByKeyword(keyword);
        } else if (v == calendarIv) {
            tabSelectHandled = false;
            showDateDialog();
        }
    }

    /**
     * 日期区间查询
     */
    private void showDateDialog()
    {
        // A new listener is set on every call, replacing the previous one, so only the latest
        // dialog opening triggers a query.
        dateRangeDialog.show();
        dateRangeDialog.setListener(new ChooseDatePeriodDialog.OnPeriodSelectedListener() {
            @Override public void onPeriodSelected(String startDate, String endDate)
            {
                // An invalid range shows a toast and runs no query, so the tabs keep their
                // previous results.
                if (validateDateRange(startDate, endDate)) {
                    queryByDateRange(startDate, endDate);
                }
            }
        });
    }

    /**
     * Both strings must parse with the yyyy-MM-dd pattern; after() is strict, so a range whose
     * start equals its end passes.
     */
    private boolean validateDateRange(String startDate, String endDate)
    {
        Date start = DateUtil.parseDate(startDate,"yyyy-MM-dd");
        Date end = DateUtil.parseDate(endDate,"yyyy-MM-dd");
        if (start == null || end == null) {
            showToast("开始日期不应晚于截止日期", android.widget.Toast.LENGTH_SHORT);
            return false;
        }
        if (start.after(end)) {
            showToast("开始日期不应晚于截止日期", android.widget.Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * An empty keyword only hides the keyboard and leaves every tab unchanged. Otherwise one DTO
     * is shared by all four fragments, and the load counters are reset so the tracker chooses a
     * tab for this search alone.
     */
    private void queryByKeyword(String keyword)
    {
        InputMethodUtil.hideSoftInput(this);
        if (! TextUtils.isEmpty(keyword)) {
            WebsiteBillQueryParamRequestDto requestDto = new WebsiteBillQueryParamRequestDto();
            requestDto.setDateType("distributeTime");
            requestDto.setKeyword(keyword);
            apponitFragment.applyQuery(requestDto);
            dispatchFragment.applyQuery(requestDto);
            completeFragment.applyQuery(requestDto);
            feedbackFragment.setQueryParam(requestDto);
            loadedCount = 0;
            targetPage = 0;
        }
    }

    /**
     * Only startDate is checked for emptiness; endDate is passed on as given. As with keyword
     * search, the same DTO goes to all four fragments and the tracker counters restart.
     */
    private void queryByDateRange(String startDate,String endDate)
    {
        InputMethodUtil.hideSoftInput(this);
        if (! TextUtils.isEmpty(startDate)) {
            WebsiteBillQueryParamRequestDto requestDto = new WebsiteBillQueryParamRequestDto();
            requestDto.setDateType("distributeTime");
            requestDto.setStartDate(startDate);
            requestDto.setEndDate(endDate);
            apponitFragment.applyQuery(requestDto);
            dispatchFragment.applyQuery(requestDto);
            feedbackFragment.setQueryParam(requestDto);
            completeFragment.applyQuery(requestDto);
            loadedCount = 0;
            targetPage = 0;
        }
    }

    @Subscribe
    @Override
    public void onEvent(MessageEvent message)
    {
        // Event 107 carries the tab index as an Integer; a null payload is ignored, and the index
        // is used directly as both tab and page position.
        if (message.getMessageId() == 107) {
            Integer index = (Integer) message.getMessage();
            if (index == null) {
                return;
            }
            // 只在Fragment第一次取到数据，进行Tab切换
            if (! tabSelectHandled) {
                tabSelectHandled = true;
                tabLayout.getTabAt(index).select();
                viewPager.setCurrentItem(index);
            }
        }
    }

    // 协议请求成功
    @Override public <T> void onSuccessCallBack(T t, String action)
    {
        super.onSuccessCallBack(t, action);
    }

    @Override protected void onPause()
    {
        super.onPause();
        // The date dialog is dismissed whenever the activity leaves the foreground, so it does not
        // stay open over another screen.
        dateRangeDialog.dismiss();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        dateRangeDialog.dismiss();
        dateRangeDialog = null;
    }

    BillStateListener apponitListener;
    BillStateListener dispatchListener;
    BillStateListener completeListener;
    /**
     * Counts fragment load reports since the last query reset it. After it passes 4, further
     * reports do not move the pager until the next query sets it back to 0.
     */
    int               loadedCount;
    int               targetPage = 0;
    boolean           targetHasData;

    /**
     * Picks the lowest-index tab that has data, or else the first tab to load. For example, with
     * loads in the order 2 (empty), 0 (data), 3 (data), 1 (empty), the first report sets
     * targetPage to 2 and the second sets it to 0. The third is skipped because 3 > 0 and a tab
     * with data is already chosen, and on the fourth the pager moves to page 0.
     */
    class PageLoadTracker implements BillStateListener
    {
        @Override public void onDataLoaded(int index, boolean hasData)
        {
            if (loadedCount == 0) {
                // 初始化目标Tab索引，由第1个加载完成的Fragment决定
                targetPage = index;
                targetHasData = false;
            }
            // 总共有4个TAB的列表，每次加载完TAB数据，计数+1
            loadedCount++;
            // A tab with data replaces the target if it has a lower or equal index, or if the
            // current target had no data.
            if (hasData && (index <= targetPage || !targetHasData)) {
                // 更新目标TAB的索引，取到数据的TAB的索引
                targetPage = index;
                targetHasData = true;
            }
            // 所有Tab加载完成
            if (loadedCount == 4) {
                // 设置目标tab
                viewPager.setCurrentItem(targetPage);
            }
        }
    }
}
