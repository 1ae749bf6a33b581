/*
 * Shows a paged list of bills waiting for dispatch, sorted by reservation time, and routes the row
 * actions on them. Pages come from NetDotBillRequestControl.getAssignList using pageNo, the
 * optional queryParam and the sort of the selected condition; every network reply returns to
 * onSuccessCallBack, which branches on the method-name suffix. Change-reservation, cancel and
 * assign first record the row in selectedBill and ask how many bills share its order; the reply
 * then opens a single-bill screen or the batch screen. Successful results from those screens
 * reload the list from page 1, as do swipe-to-refresh and a new sort choice.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.CallCustomerHelper;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.SamePhoneOrderController;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillConditionsMessage;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.ConditionsItemBean;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotAssignServiceActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotBatchReserveActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotCancelServiceActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotChangeReserveActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotPendingAssignActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotBillListAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleQueryRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillListResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotCallResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteBillQueryParamRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.listener.BillStateListener;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.network_common.error.NetworkError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List of bills pending dispatch (status 1), sortable by reservation time.
 */
public class NetDotPendingDispatchFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, NetDotBillListAdapter.OrderActionListener {
    /**
     * 1-based page index; the scroll listener raises it by one and reloadBills resets it.
     * onSuccessCallBack replaces the adapter data on page 1 and appends on any later page.
     */
    private int pageNo = 1;
    /**
     * Cleared before each request so that repeated idle scroll events cannot ask for the same page
     * twice. It is set true only when a page comes back with exactly 20 bills, and stays false
     * after a failure until the next reload.
     */
    private boolean hasMore = true;
    /**
     * Holds the ts value of the latest getAssignList response.
     */
    public long timestamp = 0;
    /**
     * billNo and billType are copied from selectedBill just before openChangeReserve, which reads
     * them to build its request list.
     */
    private String billNo = "";
    private int billType;
    private String orderId;
    /**
     * The row the latest action targeted, read later when the getBillListByOrder, queryUsingPhone
     * and unreserved-bill replies arrive. A second action started before a reply comes back
     * replaces it.
     */
    private NetDotBillInfoResponseDto selectedBill = new NetDotBillInfoResponseDto();
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView billList;
    private NetDotBillListAdapter billAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Told through notifyRefresh after a change-reservation screen returns RESULT_OK, when one is
     * set.
     */
    private RefreshCallback refreshCallback;
    /**
     * Drives the bound-phone flow: unreserved-bill query, bind prompt and call confirmation.
     */
    private SamePhoneOrderController phoneHelper = new SamePhoneOrderController();
    /**
     * Told whether the list currently has bills.
     */
    BillStateListener billStateListener;
    /**
     * Overlay holding the sort list; it is shown while timeTypeBox is checked.
     */
    LinearLayout selectLayout;
    RecyclerView selectList;
    CheckBox timeTypeBox;
    MyRVAdapter conditionAdapter;
    /**
     * The sort options. MyRVAdapter copies these same bean references, so a selection made in the
     * popup flips isSelected on these objects, and loadBills sees it here.
     */
    ArrayList<ConditionsItemBean> conditionItems = new ArrayList<>();
    /**
     * sortNames and sortValues are parallel by index. Index 0, ascending reservation time, is
     * selected by default.
     */
    String[] sortNames = {"预约时间正序", "预约时间倒序"};
    String[] sortValues = {"reservationDateAsc", "reservationDateDesc"};
    /**
     * Bound phone number from the latest queryUsingPhone reply, passed on to showCallConfirm.
     */
    String usingPhone = "";
    /**
     * Optional filter from applyQuery; null means a fresh default request. loadBills writes the
     * sort into this same object.
     */
    WebsiteBillQueryParamRequestDto queryParam;
    /**
     * Time of the last accepted row click, used for the 500 ms debounce in onItemClick.
     */
    private long lastClickTime = 0;

    public void setBillStateListener(BillStateListener listener) {
        billStateListener = listener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is built once and then reused. When the fragment view is recreated, the
        // cached view is detached from its old parent, since adding a view that still has a parent
        // throws IllegalStateException.
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_netdot_bill_common, container, false);
            initViews(savedInstanceState);
            initConditions(savedInstanceState);
            setListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Binds the list to the adapter with status 1 and hides the appointment-type button, leaving
     * only the time-sort box.
     */
    public void initViews(Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.fragment_bill_srl);
        refreshLayout.setColorSchemeColors(Color.parseColor("#F0250F"));
        billList = (RecyclerView) rootView.findViewById(R.id.fragment_bill_list);
        layoutManager = new LinearLayoutManager(activity);
        billList.setLayoutManager(layoutManager);
        billAdapter = new NetDotBillListAdapter(activity);
        billAdapter.setActionListener(this);
        billAdapter.setOnItemClickListener(this);
        billAdapter.setStatus(1);
        billList.setAdapter(billAdapter);
        CheckBox bt_select_appointment_type = rootView.findViewById(R.id.bt_select_appointment_type);
        bt_select_appointment_type.setVisibility(View.GONE);
        timeTypeBox = rootView.findViewById(R.id.bt_select_time_type);
        selectLayout = rootView.findViewById(R.id.select_layout);
        selectList = rootView.findViewById(R.id.rv_select);
    }

    /**
     * Runs only on the first view creation. A second call would append duplicate sort options. It
     * selects option 0, shows its name on the sort box, and then starts the first page load.
     */
    public void initConditions(Bundle savedInstanceState) {
        for (int i = 0; i < sortNames.length; i++) {
            ConditionsItemBean itemBean = new ConditionsItemBean();
            itemBean.name = sortNames[i];
            itemBean.sort = sortValues[i];
            if (i == 0) {
                itemBean.isSelected = true;
                timeTypeBox.setText(itemBean.name);
            } else {
                itemBean.isSelected = false;
            }
            conditionItems.add(itemBean);
        }
        reloadBills(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && selectLayout != null) {
            selectLayout.setVisibility(View.GONE);
            timeTypeBox.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Empties the list and drops the filter without requesting anything; a later reloadBills then
     * loads with default parameters.
     */
    public void clearBills(){
        if(billAdapter != null)
            billAdapter.clearData();
        queryParam = null;
    }

    /**
     * Stores the filter and reloads from page 1 with it.
     */
    public void applyQuery(WebsiteBillQueryParamRequestDto param) {
        queryParam = param;
        reloadBills((BillConditionsMessage)null);
    }


    public void reloadBills(BillConditionsMessage conditionsMessage) {
        if (billAdapter == null) return; // the first load, when the view is built, uses queryParam
        if(billAdapter != null){
            billAdapter.clearData();
        }
        // hasMore is set false here so that a scroll to the end while page 1 is loading cannot
        // trigger a page-2 request.
        pageNo = 1;
        hasMore = false;
        loadBills();
    }

    public void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadBills(null);
            }
        });
        billList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page once scrolling stops with the last row visible. For example,
                // with 20 rows the last visible position 19 gives 19 + 1 == 20, so page 2 is
                // requested if hasMore is set.
                if(billAdapter != null){
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    if(newState == RecyclerView.SCROLL_STATE_IDLE
                            && lastPosition + 1 == billAdapter.getItemCount()){
                        if(hasMore) {
                            // Cleared before the request so that further idle events wait for this
                            // page's reply.
                            hasMore = false;
                            pageNo = pageNo + 1;
                            loadBills();
                        }
                    }
                }
            }
        });
        timeTypeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box opens the sort popup; unchecking it hides the popup. Code that
                // unchecks the box therefore also closes the popup.
                if (isChecked) {
                    showConditionsPopup();
                } else {
                    if (selectLayout.getVisibility() == View.VISIBLE) {
                        selectLayout.setVisibility(View.GONE);
                    }
                }

            }
        });
        selectLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the overlay closes it and unchecks the box. Returning true consumes
                // every touch, so the list beneath never receives them while the overlay is shown.
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    selectLayout.setVisibility(View.GONE);
                    timeTypeBox.setChecked(false);
                }
                return true;
            }
        });
    }

    private void loadBills() {
        // Uses the stored filter when one exists, otherwise a new empty request, and applies the
        // first selected sort. If nothing is selected, the sort is an empty string.
        WebsiteBillQueryParamRequestDto param = queryParam == null ? new WebsiteBillQueryParamRequestDto() : queryParam;
        String querySort = "";
        // 获取当前已选中项的sort
        for (int i = 0; i < conditionItems.size(); i++) {
            if (conditionItems.get(i).isSelected) {
                querySort = conditionItems.get(i).sort;
                break;
            }
        }
        //填充
        param.setSort(querySort);
        NetDotBillRequestControl.getAssignList(pageNo, param, activity, this);
    }

    @Override
    public void onChangeReservation(View view, int position) {
        selectedBill = (NetDotBillInfoResponseDto) billAdapter.getItem(position);
        if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
            CallCustomerHelper.showRefundWarning(activity, () -> {
                selectedBill.setOperationType("CHANGE_RESERVE");
                NetDotBillHandleQueryRequestDto queryRequestDto = new NetDotBillHandleQueryRequestDto();
                queryRequestDto.setBillNo(selectedBill.getBillNo());
                queryRequestDto.setBillType(selectedBill.getBillType());
                queryRequestDto.setButton(selectedBill.getOperationType());
                queryRequestDto.setOrderId(selectedBill.getOrderId());
                NetDotBillRequestControl.getBillListByOrder(queryRequestDto, activity, NetDotPendingDispatchFragment.this);
            });
        } else {
            selectedBill.setOperationType("CHANGE_RESERVE");
            NetDotBillHandleQueryRequestDto queryRequestDto = new NetDotBillHandleQueryRequestDto();
            queryRequestDto.setBillNo(selectedBill.getBillNo());
            queryRequestDto.setBillType(selectedBill.getBillType());
            queryRequestDto.setButton(selectedBill.getOperationType());
            queryRequestDto.setOrderId(selectedBill.getOrderId());
            NetDotBillRequestControl.getBillListByOrder(queryRequestDto, activity, NetDotPendingDispatchFragment.this);
        }
    }

    /**
     * Opens the change-reservation screen for the single bill held in billNo and billType. Request
     * code 1417 is what onActivityResult checks to also notify refreshCallback.
     */
    private void openChangeReserve() {
        Intent intent = new Intent(activity, NetDotChangeReserveActivity.class);
        List<NetDotBillRequestDto> list = new ArrayList<>();
        NetDotBillRequestDto billRequestDto = new NetDotBillRequestDto();
        billRequestDto.setBillNo(billNo);
        billRequestDto.setBillType(billType);
        list.add(billRequestDto);
        intent.putExtra("billList", (Serializable) list);
        startActivityForResult(intent, 1417);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished change-reservation (request 1417) is also reported through refreshCallback
        // when one is set. Every successful result reloads this list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1417) {
            notifyRefresh();
            reloadBills(null);
        } else if (resultCode == Activity.RESULT_OK) {
            reloadBills(null);
        }
    }

    @Override
    public void onReserve(View view, int position) {
    }

    @Override
    public void onRemindOrder(View view, int position) {
    }

    @Override
    public void onChangeDispatch(View view, int position) {
    }

    @Override
    public void onCancelService(View view, int position) {
        selectedBill = (NetDotBillInfoResponseDto) billAdapter.getItem(position);
        if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
            CallCustomerHelper.showRefundWarning(activity, () -> {
                selectedBill.setOperationType("CANCEL");
                NetDotBillHandleQueryRequestDto queryRequestDto = new NetDotBillHandleQueryRequestDto();
                queryRequestDto.setBillNo(selectedBill.getBillNo());
                queryRequestDto.setBillType(selectedBill.getBillType());
                queryRequestDto.setButton(selectedBill.getOperationType());
                queryRequestDto.setOrderId(selectedBill.getOrderId());
                NetDotBillRequestControl.getBillListByOrder(queryRequestDto, activity, NetDotPendingDispatchFragment.this);
            });
        } else {
            selectedBill.setOperationType("CANCEL");
            NetDotBillHandleQueryRequestDto queryRequestDto = new NetDotBillHandleQueryRequestDto();
            queryRequestDto.setBillNo(selectedBill.getBillNo());
            queryRequestDto.setBillType(selectedBill.getBillType());
            queryRequestDto.setButton(selectedBill.getOperationType());
            queryRequestDto.setOrderId(selectedBill.getOrderId());
            NetDotBillRequestControl.getBillListByOrder(queryRequestDto, activity, NetDotPendingDispatchFragment.this);
        }
    }

    @Override
    public void onDispatchWork(View view, int position) {
        selectedBill = (NetDotBillInfoResponseDto) billAdapter.getItem(position);
        if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
            CallCustomerHelper.showRefundWarning(activity, () -> {
                selectedBill.setOperationType("ASSIGN");
                NetDotBillHandleQueryRequestDto queryRequestDto = new NetDotBillHandleQueryRequestDto();
                queryRequestDto.setBillNo(selectedBill.getBillNo());
                queryRequestDto.setBillType(selectedBill.getBillType());
                queryRequestDto.setButton(selectedBill.getOperationType());
                queryRequestDto.setOrderId(selectedBill.getOrderId());
                NetDotBillRequestControl.getBillListByOrder(queryRequestDto, activity, NetDotPendingDispatchFragment.this);
            });
        } else {
            selectedBill.setOperationType("ASSIGN");
            NetDotBillHandleQueryRequestDto queryRequestDto = new NetDotBillHandleQueryRequestDto();
            queryRequestDto.setBillNo(selectedBill.getBillNo());
            queryRequestDto.setBillType(selectedBill.getBillType());
            queryRequestDto.setButton(selectedBill.getOperationType());
            queryRequestDto.setOrderId(selectedBill.getOrderId());
            NetDotBillRequestControl.getBillListByOrder(queryRequestDto, activity, NetDotPendingDispatchFragment.this);
        }
    }

    @Override
    public void onPhoneCall(View view, int position) {
        try {
            CallUtils.callPhone(getActivity(), MobileNumberCipher.decrypt(((NetDotBillInfoResponseDto) billAdapter.getItem(position)).getCustomerMobile()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if ((System.currentTimeMillis() - lastClickTime) < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Intent intent = new Intent(getActivity(), NetDotPendingAssignActivity.class);
        intent.putExtra("billNo", ((NetDotBillInfoResponseDto) billAdapter.getItem(position)).getBillNo());
        intent.putExtra("billType", ((NetDotBillInfoResponseDto) billAdapter.getItem(position)).getBillType());
        intent.putExtra("billInfoResponseDto", (Serializable) billAdapter.getItem(position));
        startActivityForResult(intent, 100);
    }

    /**
     * Marks each row whose orderId equals that of the row directly above it with flag 1, and every
     * other row with 0. Row 0 is left unchanged. Only neighbours are compared: for orders A, A, B
     * the flags for rows 1 and 2 are 1 and 0, but A, B, A gives 0 and 0.
     */
    private void markOrderFlags() {
        if(billAdapter.getData() != null && !billAdapter.getData().isEmpty()){
            List<NetDotBillInfoResponseDto> newBillInfoResponseDtoList = new ArrayList<>();
            newBillInfoResponseDtoList.addAll(billAdapter.getData());
            for(int i = 1;i < newBillInfoResponseDtoList.size();i++){
                if(newBillInfoResponseDtoList.get(i - 1).getOrderId().equals(newBillInfoResponseDtoList.get(i).getOrderId())){//有同订单工单
                    newBillInfoResponseDtoList.get(i).setShowOrderflag(1);
                }else{
                    newBillInfoResponseDtoList.get(i).setShowOrderflag(0);
                }
            }
            billAdapter.setData(newBillInfoResponseDtoList);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T result, String method) {
        super.onSuccessCallBack(result, method);
        refreshLayout.setRefreshing(false);
        if (method.endsWith("getAssignList")) {
            JDBusinessCodeBean businessCodeBean = (JDBusinessCodeBean) result;
            // In the list branch, the listener is told true for any non-empty page and false for
            // an empty page or a null result.
            timestamp = businessCodeBean.getTs();
            if (businessCodeBean.getResult() != null) {
                List<NetDotBillInfoResponseDto> billList = (List<NetDotBillInfoResponseDto>) businessCodeBean.getResult();
                if (billList != null && !billList.isEmpty()) {
                    if(billStateListener != null){
                        billStateListener.onDataLoaded(1,true);
                    }
                    if (pageNo == 1) {
                        billAdapter.setData(billList);
                    } else {
                        billAdapter.addData(billList);
                    }
                    markOrderFlags();
                    // The page size is taken as 20. A full page of 20 allows the next request; a
                    // page of 7 ends paging until the next reload.
                    if (billList.size() == 20) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    if(billStateListener != null){
                        billStateListener.onDataLoaded(1,false);
                    }
                    hasMore = false;
                }
            } else {
                if(billStateListener != null){
                    billStateListener.onDataLoaded(1,false);
                }
                hasMore = false;
            }
        } else if(method.endsWith("getBillListByOrder")) {
            JDBusinessCodeBean infoBusinessCodeDTO = (JDBusinessCodeBean) result;
            // The reply gives how many bills share the selected order. With exactly one bill, the
            // screen for the operation type set by the row action is opened. With more than one,
            // the batch screen gets the bill, its order and the operation type as its button. A
            // count of zero opens nothing.
            NetDotBillHandleInfoResponseDto billHandleInfoResponseDto = (NetDotBillHandleInfoResponseDto) infoBusinessCodeDTO.getResult();
            Intent intent = new Intent();
            if (billHandleInfoResponseDto.getBillCount() == 1) {
                if(selectedBill.getOperationType() == "CHANGE_RESERVE") {
                    orderId = selectedBill.getOrderId();
                    billNo = selectedBill.getBillNo();
                    billType = selectedBill.getBillType();
                    openChangeReserve();
                } else if (selectedBill.getOperationType() == "CANCEL") {
                    // The cancel screen gets the bill both as separate extras and as a one-item
                    // bill list.
                    Intent cancel = new Intent(activity, NetDotCancelServiceActivity.class);
                    cancel.putExtra("billNo", selectedBill.getBillNo());
                    cancel.putExtra("billType", selectedBill.getBillType());
                    NetDotBillRequestDto dto = new NetDotBillRequestDto();
                    dto.setBillNo(selectedBill.getBillNo());
                    dto.setBillType(selectedBill.getBillType());
                    List<NetDotBillRequestDto> list = new ArrayList<>(1);
                    list.add(dto);
                    cancel.putExtra("billList", (Serializable) list);
                    startActivityForResult(cancel, 100);
                } else if (selectedBill.getOperationType() == "ASSIGN") {
                    intent.setClass(activity, NetDotAssignServiceActivity.class);
                    NetDotBillRequestDto netDotBillRequestDto = new NetDotBillRequestDto();
                    netDotBillRequestDto.setBillNo(selectedBill.getBillNo());
                    netDotBillRequestDto.setBillType(selectedBill.getBillType());
                    // The assign screen receives the expected and reserved dates along with a
                    // one-item bill list and assignType 0.
                    intent.putExtra("exceptDate", selectedBill.getExpectDate());
                    intent.putExtra("reserveDate", selectedBill.getReservationDate());
                    List<NetDotBillRequestDto> netdotBillRequestDtoList = new ArrayList<>(1);
                    netdotBillRequestDtoList.add(netDotBillRequestDto);
                    intent.putExtra("billList", (Serializable) netdotBillRequestDtoList);
                    intent.putExtra("assignType", 0);
                    startActivityForResult(intent, 100);
                }
            } else if (billHandleInfoResponseDto.getBillCount() > 1) {
                intent.setClass(activity, NetDotBatchReserveActivity.class);
                intent.putExtra("billNo", selectedBill.getBillNo());
                intent.putExtra("billType", selectedBill.getBillType());
                intent.putExtra("button", selectedBill.getOperationType());
                intent.putExtra("orderId", selectedBill.getOrderId());
                startActivityForResult(intent, 100);
            }
        } else if (method.endsWith("queryUsingPhone")) {
            // With callSwitch 1, calls go through a bound phone. If a number is already bound, the
            // customer's unreserved bills are queried next; if not, the user is asked to bind one.
            // With any other switch value the customer is dialled directly. A null result does
            // nothing.
            NetDotCallResponseDto response = (NetDotCallResponseDto) ((JDBusinessCodeBean) result).getResult();
            if (response != null) {
                if (response.getCallSwitch() == 1) {
                    usingPhone = response.getUsingPhone();
                    if (!TextUtils.isEmpty(usingPhone)) {
                        phoneHelper.queryUnreservedBills(selectedBill.getBillNo(), Integer.valueOf(selectedBill.getBillType()), activity, this);
                    } else {
                        phoneHelper.promptAndBindPhone(activity,this);
                    }
                } else {
                    try {
                        CallUtils.callPhone(activity, MobileNumberCipher.decrypt(selectedBill.getCustomerMobile()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (method.endsWith("callCustomer")) {
            // The result is an encrypted number that is decrypted before dialing. An empty result
            // shows a retry toast.
            String num = (String) ((JDBusinessCodeBean) result).getResult();
            if (!TextUtils.isEmpty(num)) {
                try {
                    CallUtils.callPhone(activity, MobileNumberCipher.decrypt(num));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showToast("拨号失败，请重试！",0);
            }
        } else if (method.endsWith("bindUsingPhone")) {
            showToast("手机号码设置成功,可以拨打电话",0);
        } else if (method.contains("getCustomerUnReservationBillList")) {
            // Opens the call confirmation with the unreserved-bill count from the reply, or with a
            // count of 1 when the reply carries no result.
            JDBusinessCodeBean businessCodeBean = (JDBusinessCodeBean) result;
            if(businessCodeBean.getResult() != null){
                NetDotBillListResponseDto billListResponseDto = (NetDotBillListResponseDto) businessCodeBean.getResult();
                phoneHelper.showCallConfirm(selectedBill.getBillNo(), Integer.valueOf(selectedBill.getBillType()), usingPhone, billListResponseDto.getBillCount(), activity, this);
            } else {
                phoneHelper.showCallConfirm(selectedBill.getBillNo(), Integer.valueOf(selectedBill.getBillType()), usingPhone, 1L, activity, this);
            }
        }
    }

    /**
     * Nothing happens when no callback is set.
     */
    private void notifyRefresh() {
        if (refreshCallback != null) {
            refreshCallback.onDone();
        }
    }

    @Override
    public void onFailureCallBack(String result, String method) {
        super.onFailureCallBack(result, method);
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if(billStateListener != null){
            billStateListener.onDataLoaded(1,false);
        }
    }

    @Override
    public void onError(NetworkError error, String url, String msg) {
        super.onError(error, url, msg);
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
        if(billStateListener != null){
            billStateListener.onDataLoaded(1,false);
        }
    }

    /**
     * The adapter and layout manager are created on the first call only. The selection listener
     * and the option list are set again on every call, so the popup always shows the current
     * selection.
     */
    public void showConditionsPopup(){
        if(conditionAdapter == null) {
            conditionAdapter = new MyRVAdapter(activity);
            selectList.setAdapter(conditionAdapter);
            LinearLayoutManager manager = new LinearLayoutManagerWrap(getContext());
            selectList.setLayoutManager(manager);
            selectList.setItemAnimator(new DefaultItemAnimator());
            selectList.setHasFixedSize(true);
        }
        // 显示筛选条件
        selectLayout.setVisibility(View.VISIBLE);

        conditionAdapter.setSelectListener(new NetDotPendingDispatchFragment.ConditionSelectListener() {
            @Override
            public void onConditionSelected(ConditionsItemBean item) {
                // 收起筛选条件
                timeTypeBox.setChecked(false);
                timeTypeBox.setText(item.name);
                reloadBills(null);
            }
        });
        conditionAdapter.setConditions(conditionItems);
    }

    /**
     * Single-choice list of the sort options shown in the popup.
     */
    public class MyRVAdapter extends RecyclerView.Adapter {

        private LayoutInflater inflater = null; //创建布局的填充对象
        private final Context context;
        private NetDotPendingDispatchFragment.ConditionSelectListener selectListener;
        /**
         * Holds the same bean objects as the list passed in, not copies of them, so selection
         * changes are shared with the caller's list.
         */
        private final ArrayList<ConditionsItemBean> conditions = new ArrayList<>();

        public MyRVAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void setSelectListener(NetDotPendingDispatchFragment.ConditionSelectListener selectListener) {
            this.selectListener = selectListener;
        }

        public void setConditions(ArrayList<ConditionsItemBean> conditions) {
            this.conditions.clear();
            this.conditions.addAll(conditions);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return inflateHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            bindHolder((ConditionHolder) viewHolder, i);
        }

        class ConditionHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView checkIcon;
            RelativeLayout itemRoot;

            ConditionHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                checkIcon = itemView.findViewById(R.id.iv_isselected);
                itemRoot = itemView.findViewById(R.id.item_rootlayout);
            }
        }

        public ConditionHolder inflateHolder(ViewGroup viewGroup, int i) {
            return new ConditionHolder(inflater.inflate(R.layout.item_dj_select_layout, viewGroup, false));
        }

        /**
         * Marks the selected option in red with its check icon; the others are grey with the icon
         * hidden. A click selects only the clicked option and clears all others, notifies the
         * listener, then redraws. A listener must be set before any option is clicked.
         */
        public void bindHolder(ConditionHolder conditionholder, final int position) {
            String name = conditions.get(position).name;
            conditionholder.nameText.setText(name);
            if (conditions.get(position).isSelected) {
                conditionholder.checkIcon.setVisibility(View.VISIBLE);
                conditionholder.nameText.setTextColor(context.getResources().getColor(R.color.color_F0250F));
            } else {
                conditionholder.checkIcon.setVisibility(View.INVISIBLE);
                conditionholder.nameText.setTextColor(context.getResources().getColor(R.color.color_888888));
            }
            conditionholder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ConditionsItemBean selectedItem = null;
                    for (int i = 0; i < conditions.size(); i++) {
                        ConditionsItemBean itemBean = conditions.get(i);
                        if (i == position) {
                            itemBean.isSelected = true;
                            selectedItem = itemBean;
                        } else {
                            itemBean.isSelected = false;
                        }
                    }
                    // 回调通知选中的item变化，更新界面
                    selectListener.onConditionSelected(selectedItem);
                    // 更新条件
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return conditions.size();
        }
    }

// 刷新类
    public interface RefreshCallback {
        void onDone();
    }

    /**
     * Receives the sort option the user picked; reports the bean that is already marked selected.
     */
    interface ConditionSelectListener {
        void onConditionSelected(ConditionsItemBean item);
    }
}
