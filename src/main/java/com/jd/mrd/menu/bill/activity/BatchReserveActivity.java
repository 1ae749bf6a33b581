/*
 * Lets the engineer pick bills of one order and send them, together, to a reserve, change or
 * cancel screen. onCreate runs initViews, initData and initListeners in that order, since
 * initViews reads "button", which initData puts into the query and which fixes the visible
 * actions. The order's bills arrive in onSuccessCallBack and are kept in billInfoList. The check
 * flags live on those bill objects, shared with the adapter, which reports row changes back
 * through checkHandler. A chosen action starts its screen with request code 100, and
 * onActivityResult closes this screen when that one returns RESULT_OK.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.adapter.BatchAppointAdapter;
import com.jd.mrd.menu.bill.bean.BillHandleInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillHandleQueryRequestDto;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.menu.bill.request.BillConstants;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.utils.CallHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the service bills of one order (extras "billNo", "billType", "orderId") and runs one
 * batch action on the checked ones. The "button" extra chooses the action, the title and the
 * visible action views: RESERVE (reserved, failed, not sure), CHANGE_RESERVE or CANCEL. All bills
 * start checked. A successful action closes the screen with RESULT_OK.
 */
public class BatchReserveActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener {

    private TextView orderNoText;
    private TextView orderCountText;
    private CheckBox allCheckBox;
    private RecyclerView billListView;
    private TextView reserveSucceedText;
    private TextView reserveFailText;
    private TextView reserveNotSureText;
    private TextView changeAppointText;
    private TextView cancelReserveText;

    private BatchAppointAdapter adapter;
    /**
     * Holds the same bill objects the adapter shows, so their check flags are the selection read
     * by getCheckedBillRequests.
     */
    private final List<BillInfoResponseDto> billInfoList = new ArrayList<BillInfoResponseDto>();
    /**
     * Replaced in initViews by the "button" extra, which is null when the extra is absent; the
     * equals calls below are made on the constants, so null shows no action and sets no title.
     */
    private String button = "";
    private final CallHelper callHelper = new CallHelper();

    /**
     * Keeps the select-all box in step with the rows: 1 checks it, 0 unchecks it.
     */
    private final Handler checkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other message code is ignored.
            if (msg.what == 1) {
                allCheckBox.setChecked(true);
            } else if (msg.what == 0) {
                allCheckBox.setChecked(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_batch_reserve);
        initTitleBar();
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        orderNoText = (TextView) findViewById(R.id.netdot_batch_reserve_orderNo_tv);
        orderCountText = (TextView) findViewById(R.id.netdot_batch_appoint_order_num);
        allCheckBox = (CheckBox) findViewById(R.id.netdot_allCheck_cb);
        billListView = (RecyclerView) findViewById(R.id.netdot_billOrder_list);
        reserveSucceedText = (TextView) findViewById(R.id.netdot_batch_reserve_succeed_tv);
        reserveFailText = (TextView) findViewById(R.id.netdot_batch_reserve_fail_tv);
        reserveNotSureText = (TextView) findViewById(R.id.netdot_batch_reserve_not_sure_tv);
        changeAppointText = (TextView) findViewById(R.id.netdot_change_appointment_tv);
        cancelReserveText = (TextView) findViewById(R.id.netdot_cancel_batch_reserve_tv);
        // The service point's assignment actions have no place on the engineer's screen.
        findViewById(R.id.netdot_dispatch_tv).setVisibility(View.GONE);
        findViewById(R.id.netdot_changeDispatch_tv).setVisibility(View.GONE);

        // Must be read before initData, which sends it in the query.
        button = getIntent().getStringExtra("button");
        boolean reserve = BillConstants.RESERVE.equals(button);
        reserveSucceedText.setVisibility(reserve ? View.VISIBLE : View.GONE);
        reserveFailText.setVisibility(reserve ? View.VISIBLE : View.GONE);
        reserveNotSureText.setVisibility(reserve ? View.VISIBLE : View.GONE);
        changeAppointText.setVisibility(BillConstants.CHANGE_RESERVE.equals(button) ? View.VISIBLE : View.GONE);
        cancelReserveText.setVisibility(BillConstants.CANCEL.equals(button) ? View.VISIBLE : View.GONE);
        if (reserve) {
            setBarTitle("批量预约");
        } else if (BillConstants.CHANGE_RESERVE.equals(button)) {
            setBarTitle("批量改约");
        } else if (BillConstants.CANCEL.equals(button)) {
            setBarTitle("批量取消");
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        billListView.setLayoutManager(new LinearLayoutManagerWrap(this));
        // The adapter gets checkHandler so a row change can check or uncheck the select-all box.
        adapter = new BatchAppointAdapter(this, checkHandler);
        adapter.setOnItemClickListener(this);
        billListView.setAdapter(adapter);

        BillHandleQueryRequestDto queryRequest = new BillHandleQueryRequestDto();
        queryRequest.setBillNo(getIntent().getStringExtra("billNo"));
        // A missing billType extra is sent as 0.
        queryRequest.setBillType(getIntent().getIntExtra("billType", 0));
        queryRequest.setButton(button);
        queryRequest.setOrderId(getIntent().getStringExtra("orderId"));
        // The answer is handled in onSuccessCallBack under the tag ending in getBillListByOrder.
        BillRequestControl.getBillListByOrder(queryRequest, this, this);
    }

    @Override
    public void initListeners() {
        // The activity itself is the listener; all these views end up in onClick.
        reserveSucceedText.setOnClickListener(this);
        reserveFailText.setOnClickListener(this);
        reserveNotSureText.setOnClickListener(this);
        changeAppointText.setOnClickListener(this);
        cancelReserveText.setOnClickListener(this);
        allCheckBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == allCheckBox) {
            // The click has already toggled the box, so isChecked is its new state and every row
            // follows it.
            setAllChecked(allCheckBox.isChecked());
            return;
        }
        Class<?> target = null;
        if (view == reserveSucceedText) {
            target = ReservationSucceedActivity.class;
        } else if (view == reserveFailText) {
            target = ReservationFailedActivity.class;
        } else if (view == reserveNotSureText) {
            target = ReservationNotSureVisitActivity.class;
        } else if (view == changeAppointText) {
            target = NewChangeReserveActivity.class;
        } else if (view == cancelReserveText) {
            target = NewCancelServiceActivity.class;
        }
        if (target == null) {
            return;
        }
        // Only rows checked at the moment of the tap are sent; later changes on the next screen do
        // not reach this list.
        List<BillRequestDto> checked = getCheckedBillRequests();
        if (checked.isEmpty()) {
            showToast("请先选择服务单!", 0);
            return;
        }
        Intent intent = new Intent(this, target);
        // The ArrayList built by getCheckedBillRequests is what makes this cast hold.
        intent.putExtra("billList", (Serializable) checked);
        // The cancel screen handles several bills only when told so.
        intent.putExtra("isMultiCancel", 1);
        // Code 100 is what onActivityResult waits for.
        startActivityForResult(intent, 100);
    }

    private void setAllChecked(boolean checked) {
        for (BillInfoResponseDto bill : billInfoList) {
            bill.setCheck(checked);
        }
        // Hands the same list back so the adapter redraws the changed check flags.
        adapter.setData(billInfoList);
    }

    /**
     * The checked bills as requests holding only number and type, in list order.
     */
    List<BillRequestDto> getCheckedBillRequests() {
        List<BillRequestDto> list = new ArrayList<BillRequestDto>();
        for (BillInfoResponseDto bill : billInfoList) {
            if (bill.isCheck()) {
                BillRequestDto request = new BillRequestDto();
                request.setBillNo(bill.getBillNo());
                request.setBillType(bill.getBillType());
                list.add(request);
            }
        }
        return list;
    }

    @Override
    public <T> void onSuccessCallBack(T result, String tag) {
        super.onSuccessCallBack(result, tag);
        if (tag.endsWith("getBillListByOrder")) {
            BillHandleInfoResponseDto info = JSON.parseObject(((StringResponeBean) result).getResult(),
                    BillHandleInfoResponseDto.class);
            // An unparsable or empty answer keeps whatever rows were there.
            if (info == null) {
                return;
            }
            orderNoText.setText("订单号: " + info.getOrderId());
            orderCountText.setText("共" + info.getBillCount() + "单");
            // Cleared first so a repeated answer replaces the bills rather than doubling them.
            billInfoList.clear();
            if (info.getBillInfoList() != null) {
                billInfoList.addAll(info.getBillInfoList());
            }
            // Every bill starts selected; with zero bills the box stays unchecked, so select-all
            // never shows checked over an empty list.
            setAllChecked(true);
            allCheckBox.setChecked(!billInfoList.isEmpty());
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        // Shown for any failed request, with a default text when the server message is null or
        // empty.
        showToast(message == null || message.isEmpty() ? "获取数据失败，请稍后重试！" : message, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished action closes this screen; a cancelled one keeps the list and its
        // selection.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        BillInfoResponseDto bill = adapter.getItem(position);
        if (bill != null) {
            // Tapping a row calls the customer of that bill; checking is left to the adapter.
            callHelper.startCall(bill.getBillNo(), bill.getBillType(), bill.getCustomerMobile(), this);
        }
    }
}
