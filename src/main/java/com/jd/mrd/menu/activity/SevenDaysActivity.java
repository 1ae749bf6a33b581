/*
 * Shows a seven-day strip of dates with a pending count under each day, and below it the orders of
 * the selected day; `sevenType` picks reservation data (0) or feedback data (1) for every request
 * and screen. `onCreate` runs `initData` first, which reads the intent extras, builds the seven
 * dates and starts the list and count requests. `initViews` then hands the adapter, title and day
 * labels to the views. Responses come back through `onSuccessCallBack`, which tells them apart by
 * API name and refills the adapter, the calendar counts, or opens the map. Tapping a day reloads
 * that day's list. Returning OK from an order detail page reloads both the counts and today's
 * list.
 */
package com.jd.mrd.menu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.base.view.SevenOrderCalendar;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.BillGisInfoResponseDto;
import com.jd.mrd.menu.bean.OrdersResponseDto;
import com.jd.mrd.menu.bean.ToDealResponseDto;
import com.jd.mrd.menu.bill.activity.PendingAppointActivity;
import com.jd.mrd.menu.bill.activity.PendingFeedbackActivity;
import com.jd.mrd.menu.utils.DateUtil;
import com.jd.mrd.menu.utils.MenuUtils;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 七日
 */
public class SevenDaysActivity extends BaseActivity implements View.OnClickListener, SevenOrderCalendar.ItemClickListener,
        MenuOrderAdapter.OnOrderClickListener {

    private SevenOrderCalendar calendar;
    private MenuOrderAdapter adapter;
    private RecyclerView ordersRecycler;

    private String title;
    /**
     * Passed to the calendar's `setDays` on every refresh; when it is 1 the calendar height is
     * also fixed to 143dp in `initViews`.
     */
    private int countInWeek = 1;
    private ArrayList<String> countList = new ArrayList<>(); // 7天中每天的数量信息
    /**
     * Replaced in `initData` by the parsed TODAY_DATE extra; it is day 0 of the seven dates built
     * from it.
     */
    private Date baseDate = new Date(); // 第一条日期
    private ArrayList<String> dayLabels = new ArrayList<>(); // 每个日期中的日(dd)

    private ArrayList<String> dateList = new ArrayList<>(); // 日期 yyyy-MM-dd
    private String todayDate; // 今天 yyyy-MM-dd
    private String selectedDate; // 选中的日期 yyyy-MM-dd
    private int sevenType; // 0 预约 1 反馈

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.SevenDaysActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seven_days);
        // Must run before `initViews`, which hands `adapter`, `title` and `dayLabels` to the
        // views; in the other order the recycler would get a null adapter and the calendar empty
        // labels.
        initData(savedInstanceState);
        initViews(savedInstanceState);
        initExtra();
    }

    public void initViews(Bundle savedInstanceState) {

        calendar = (SevenOrderCalendar) findViewById(R.id.asd_seven_days_soc);
        calendar.setCanClickAnyArea(false);
        calendar.setOnItemClickListener(this);
        calendar.setTitle(title);
        calendar.setContents(dayLabels);
        if (countInWeek == 1) {
            // 调整日历控件高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) calendar.getLayoutParams();
            // The cast assumes the calendar's parent lays it out with `RelativeLayout` params;
            // only the height in dp is changed here.
            layoutParams.height = DeviceUtil2.dip2px(this, 143.0F);
        }

        ordersRecycler = (RecyclerView) findViewById(R.id.asd_orders_rv);
        ordersRecycler.setLayoutManager(new LinearLayoutManager(this));
        ordersRecycler.setAdapter(adapter);

        setRightButton("查看地图", null);
        titleRightView.setOnClickListener(this);

        setBarTitle(title);

        initTitleBar();

        // `countList` holds whatever counts have arrived so far; the count response calls
        // `setDays` again with the filled list.
        calendar.setDays(countInWeek, countList);
    }

    public void initData(Bundle savedInstanceState) {

        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");

            todayDate = getIntent().getStringExtra("TODAY_DATE");
            // Day 0 of the range; `buildDateList` derives all seven dates from this value, so it
            // must be set before that call.
            baseDate = DateUtil.stringToDate(todayDate, "yyyy-MM-dd");
            // Today is selected at start, matching the first list request, which is made with
            // `todayDate`.
            selectedDate = todayDate;
            sevenType = getIntent().getIntExtra("SEVEN_TYPE", 0);

            countInWeek = getIntent().getIntExtra("COUNT_IN_WEEK", 1);

            // 日期数组
            buildDateList();
        }

        // orders
        adapter = new MenuOrderAdapter(this, sevenType);
        adapter.setListener(this);

        // request-today's orders
        MenuUtils.requestSevenDaysToDealList(this, this, todayDate, sevenType);
        // request-seven day's counts
        MenuUtils.requestSevenDaysToDealCount(this, this);
    }

    /**
     * 构建日期列表：yyyy-MM-dd;同时计算需要展示的天
     */
    private void buildDateList() {
        // A single `Date` is reused, and its time is overwritten on each pass.
        Date d = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String curDate;
        for (int i = 0; i < 7; i++) {
            // Adds i whole days in milliseconds; the largest offset, 6 × 86,400,000 = 518,400,000,
            // still fits in an `int`. With `baseDate` at midnight of day D, i = 2 gives D + 2.
            d.setTime(baseDate.getTime() + i * 1000 * 60 * 60 * 24);
            curDate = format.format(d);
            dateList.add(curDate);

            // Splitting "yyyy-MM-dd" on '-' gives [yyyy, MM, dd], so index 2 is the two-digit day
            // shown as the calendar label; `dateList` and `dayLabels` stay index-aligned.
            dayLabels.add(curDate.split("-")[2]);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T data, String api) {
        super.onSuccessCallBack(data, api);

        StringResponeBean respose = (StringResponeBean) data;
        // Each branch matches the API name of one request started through `MenuUtils` by a
        // substring.
        if (api.contains("sevenDaysToDealList")) {
            // 预约单/反馈单
            List<OrdersResponseDto> responseDtoList = JSON.parseArray(respose.getResult(), OrdersResponseDto.class);
            // Replaces the adapter's list with the orders of the date last requested, either the
            // selected day or today.
            adapter.setOrders(responseDtoList);
            adapter.notifyDataSetChanged();
        } else if (api.contains("getReservationGisList") || api.contains("getFeedbackGisList")) {
            // 地图
            ArrayList<BillGisInfoResponseDto> billGisInfoResponseDtoList = (ArrayList<BillGisInfoResponseDto>)
                    JSON.parseArray(respose.getResult(), BillGisInfoResponseDto.class);
            // Opens the map with the points of `selectedDate`, which is the date the map request
            // in `onClick` was made for.
            startActivity(MenuMapActivity.newIntent(this, billGisInfoResponseDtoList));
        } else if (api.contains("sevenDaysToDealCount")) {
            // 七日的数量
            ToDealResponseDto dto = JSON.parseObject(respose.getResult(), ToDealResponseDto.class);

            // Cleared first so a repeated count response, such as the one after
            // `onActivityResult`, replaces the seven values instead of appending.
            countList.clear();
            // Fills seven strings in day order, first to seventh, matching `dateList` indexes 0–6;
            // a `sevenType` other than 0 or 1 leaves the list empty.
            if (sevenType == 1) {
                countList.add(String.valueOf(dto.getFirstNumberForFeedBack()));
                countList.add(String.valueOf(dto.getSecondNumberForFeedBack()));
                countList.add(String.valueOf(dto.getThirdNumberForFeedBack()));
                countList.add(String.valueOf(dto.getFourthNumberForFeedBack()));
                countList.add(String.valueOf(dto.getFifthNumberForFeedBack()));
                countList.add(String.valueOf(dto.getSixthNumberForFeedBack()));
                countList.add(String.valueOf(dto.getSeventhNumberForFeedBack()));
            } else if (sevenType == 0) {
                countList.add(String.valueOf(dto.getFirstNumberForReserved()));
                countList.add(String.valueOf(dto.getSecondNumberForReserved()));
                countList.add(String.valueOf(dto.getThirdNumberForReserved()));
                countList.add(String.valueOf(dto.getFourthNumberForReserved()));
                countList.add(String.valueOf(dto.getFifthNumberForReserved()));
                countList.add(String.valueOf(dto.getSixthNumberForReserved()));
                countList.add(String.valueOf(dto.getSeventhNumberForReserved()));
            }
            calendar.setDays(countInWeek, countList);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == titleRightView) { // 右上角按钮-->地图查看
            if (sevenType == 1) {
                // The map response is handled in `onSuccessCallBack`, which starts
                // `MenuMapActivity`.
                MenuUtils.requestFeedbackGisList(this, this, selectedDate);
            } else if (sevenType == 0) {
                MenuUtils.requestReservationGisList(this, this, selectedDate);
            }
        }
    }

    public void initExtra() {

    }

    @Override
    public void onItemClick(int type) { // 点击了日历的日期
        // `type` is the tapped day's index into `dateList`, e.g. 2 selects the third date; the
        // list response then replaces the adapter contents.
        selectedDate = dateList.get(type);
        MenuUtils.requestSevenDaysToDealList(this, this, selectedDate, sevenType);
    }

    @Override
    public void onOrderClick(String billNo, int billType) {
        Intent intent = new Intent(this, PendingAppointActivity.class);
        if (sevenType == 1) {
            // Feedback mode (1) opens the feedback page; any other value keeps the appointment
            // page created above.
            intent = new Intent(this, PendingFeedbackActivity.class);
        }
        intent.putExtra("billNo", billNo);
        intent.putExtra("billType", billType);
        // Request code 100 is the one `onActivityResult` checks before reloading.
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // 重新请求数量和今日的预约单/反馈单
            MenuUtils.requestSevenDaysToDealCount(this, this);
            // The list is reloaded for `todayDate` whichever day is selected on the calendar.
            MenuUtils.requestSevenDaysToDealList(this, this, todayDate, sevenType);
        }
    }
}
