/*
 * Shows the bills for the date given in the date argument as two lists: bills without a
 * reservation, which can be collapsed, and reservation or feedback periods. onResume and refresh
 * both request getBillDealSummaryInfoByDate, and onSuccessCallBack refills the two lists given to
 * the adapters. Tapping an unreserved bill asks for all bills of its order with button RESERVE,
 * then opens the single or the batch reservation screen depending on how many come back. Actions
 * chosen in either adapter go through one SelectCallback to CallHelper.handleAction, and this
 * fragment also handles the bindUsingPhone and callCustomer responses.
 */
package com.jd.mrd.menu.bill;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.activity.BatchReserveActivity;
import com.jd.mrd.menu.bill.activity.SingleReservationActivity;
import com.jd.mrd.menu.bill.adapter.ReservedTimeAdapter;
import com.jd.mrd.menu.bill.adapter.UnreservedBillAdapter;
import com.jd.mrd.menu.bill.bean.BillDealInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillDealPeriodInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillDealSummaryInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillHandleInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillHandleQueryRequestDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.utils.CallHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskCalendarFragment extends BaseFragment{

    private View rootView;
    private String date;
    /**
     * These two lists are handed to the adapters and refilled in place, never replaced, so
     * notifyDataSetChanged shows the new content.
     */
    private List<BillDealPeriodInfoResponseDto> reservedTimeList = new ArrayList<>();
    private List<BillDealInfoResponseDto> unreservedBills = new ArrayList<>();
    /**
     * Bill last tapped in the unreserved list; the getBillListByOrder response reads it when
     * several bills share the order.
     */
    private BillDealInfoResponseDto selectedBill = new BillDealInfoResponseDto();
    private CallHelper reservationHelper = new CallHelper();
    private ReservedTimeAdapter reservedTimeAdapter;
    private SelectCallback callback; // passed to the list adapters
    String emptyText = "";
    private String callbackText = "";
    private int selectedType;

    private TextView unreservedCountText;
    private ImageView pullIcon;
    private LinearLayout pullLayout;
    private ListView unreservedListView;
    private ListView reservedListView;
    private UnreservedBillAdapter unreservedAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is reused when the view is re-created; initData and setListeners need
        // the views found by initViews, so that call comes first.
        if (rootView == null) {
            // 如果视图为空，则初始化视图
            rootView = inflater.inflate(R.layout.fragment_task_calendar, container, false);
            initViews(savedInstanceState);
            initData(savedInstanceState);
            setListeners();
        } else {
            // 如果视图已经被创建，则将其从父布局中移除（避免重复添加）
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // A view can have only one parent, so the cached view is detached from its old
                // container first.
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void initViews(Bundle savedInstanceState) {
        this.pullLayout = rootView.findViewById(R.id.pull_up_and_down_lv);
        this.unreservedCountText = rootView.findViewById(R.id.unreserved_bill_num);
        this.pullIcon = rootView.findViewById(R.id.pull_iv);
        this.unreservedListView = rootView.findViewById(R.id.unReserved_bill_list);
        this.reservedListView = rootView.findViewById(R.id.reserved_time_bill_list);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String method) {
        super.onSuccessCallBack(t, method);

        if (method.endsWith("getBillDealSummaryInfoByDate")) {
            StringResponeBean response = (StringResponeBean) t;
            BillDealSummaryInfoResponseDto infoResponseDto = JSON.parseObject(response.getResult(), BillDealSummaryInfoResponseDto.class);
            // Each list is updated only when it is present in the response; a null list leaves the
            // earlier content and count on screen. Example: 3 unreserved bills show 共3单.
            if (infoResponseDto.getNotReservedList() != null){
                unreservedCountText.setText("共" + infoResponseDto.getNotReservedList().size() + "单");
                unreservedBills.clear();
                unreservedBills.addAll(infoResponseDto.getNotReservedList());
                unreservedAdapter.notifyDataSetChanged();
            }
            if (infoResponseDto.getReserveOrFeedbackList() != null){
                reservedTimeList.clear();
                reservedTimeList.addAll(infoResponseDto.getReserveOrFeedbackList());
                reservedTimeAdapter.notifyDataSetChanged();
            }

        }else if (method.endsWith("getBillListByOrder")){
            StringResponeBean response = (StringResponeBean) t;
            BillHandleInfoResponseDto reservationResponseDto = JSON.parseObject(response.getResult(), BillHandleInfoResponseDto.class);
            Intent intent = new Intent();
            // One bill goes straight to the single-reservation screen, more than one opens the
            // batch screen for the order with button RESERVE, and zero opens nothing.
            if (reservationResponseDto.getBillCount() == 1) {
                intent.setClass(activity, SingleReservationActivity.class);
                // Only the first entry of billInfoList is passed, and with a count of 1 it is
                // taken as the only bill.
                intent.putExtra("billInfoResponseDto", (Serializable) reservationResponseDto.getBillInfoList().get(0));
                startActivity(intent);
            }else if (reservationResponseDto.getBillCount() > 1){
                intent.setClass(activity, BatchReserveActivity.class);
                intent.putExtra("billNo",selectedBill.getBillNo());
                intent.putExtra("billType", selectedBill.getBillType());
                intent.putExtra("button","RESERVE");
                intent.putExtra("orderId",selectedBill.getOrderId());
                startActivity(intent);
            }
        }else if (method.endsWith("bindUsingPhone")){
            StringResponeBean response = (StringResponeBean) t;
            showToast("手机号码设置成功,可以拨打电话", 0);
        }else if (method.endsWith("callCustomer")){
            // The result is an encrypted phone number that is decrypted and dialed; errors while
            // decrypting or dialing are printed and swallowed, and an empty result shows a retry
            // toast.
            StringResponeBean response = (StringResponeBean) t;
            if (response != null){
                String phone = response.getResult();
                if (!TextUtils.isEmpty(phone)) {
                    // call phone number
                    try {
                        String decodedPhone = MobileNumberCipher.decrypt(phone);
                        CallUtils.callPhone(activity, decodedPhone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    showToast("拨号失败，请重试！", 0);
                }
            }
        }
    }

    public void initData(Bundle savedInstanceState) {
        // The callback and both adapters are created only when arguments were supplied, and the
        // summary handler and item taps use them.
        if (getArguments() != null) {
            date = getArguments().getString("date");
            createCallback();
            // Both adapters share one callback, so an action from either list reaches
            // reservationHelper the same way.
            unreservedAdapter =  new UnreservedBillAdapter(activity, unreservedBills, callback);
            unreservedListView.setAdapter(unreservedAdapter);

            reservedTimeAdapter = new ReservedTimeAdapter(activity, reservedTimeList, callback);
            reservedListView.setAdapter(reservedTimeAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //refresh current page
        BillRequestControl.getBillDealSummaryInfoByDate(date, activity, this);
    }

    /**
     * refresh data
     */
    public void refresh(){

        BillRequestControl.getBillDealSummaryInfoByDate(date, activity, this);
    }

    /**
     * set listeners on controls
     */
    public void setListeners(){
        unreservedListView.setOnItemClickListener((adapterView, view, i, l) -> {
            //query the bills of the selected order
            selectedBill = unreservedBills.get(i);
            BillHandleQueryRequestDto billHandleQueryRequestDto = new BillHandleQueryRequestDto();
            billHandleQueryRequestDto.setBillNo(selectedBill.getBillNo());
            billHandleQueryRequestDto.setBillType(selectedBill.getBillType());
            billHandleQueryRequestDto.setButton("RESERVE");
            billHandleQueryRequestDto.setOrderId(selectedBill.getOrderId());
            BillRequestControl.getBillListByOrder(billHandleQueryRequestDto, activity, TaskCalendarFragment.this);
        });
        // Clicks are handled in onClick, which compares the clicked view with pullLayout.
        pullLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == pullLayout){
            // Tapping the header toggles the unreserved list: a visible list becomes gone with the
            // pull-down icon, and a hidden one becomes visible with the pull-up icon.
            if (unreservedListView.getVisibility() == View.VISIBLE){
                unreservedListView.setVisibility(View.GONE);
                pullIcon.setBackgroundResource(R.drawable.pulldown_icon);
            }else {
                unreservedListView.setVisibility(View.VISIBLE);
                pullIcon.setBackgroundResource(R.drawable.pullup_icon);
            }
        }
    }

    /**
     * create the callback passed to the list adapters
     */
    private void createCallback() {
        // Keeps the chosen value and type in fields, then has reservationHelper carry out the
        // action with the bill id and the activity.
        callback = new SelectCallback() {
            @Override
            public void onSelected(String value, Integer type, String id) {

                callbackText = value;
                selectedType = type;
                reservationHelper.handleAction(callbackText, selectedType, id, activity);
            }
        };
    }

}
