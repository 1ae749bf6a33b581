/*
 * Shows a paged list of bills waiting for feedback in a pull-to-refresh RecyclerView, with a
 * filter dropdown and a sort dropdown that share one overlay list. reloadList resets to page 1,
 * and loadFeedbackList writes the selected filter id and sort key into the query before calling
 * NetDotBillRequestControl. Replies come back through onSuccessCallBack, routed by the suffix of
 * the request tag: it sets or appends rows, marks rows that repeat the previous row's order and
 * decides whether scrolling may fetch the next page. Row actions store the tapped row in
 * selectedBill, may first show a refund warning, and then query the order's bills; that reply
 * picks a single-bill or batch screen. Every screen is started with request code 100, and an OK
 * result reloads the list.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.CallCustomerHelper;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillConditionsMessage;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.ConditionsItemBean;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotAssignServiceActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotBatchReserveActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotCancelServiceActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotChangeReserveActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotPendingFeedbackActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotSingleReservationActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotBillListAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleQueryRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteBillQueryParamRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteReserveRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.listener.BillStateListener;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.CloseConfirmDialog;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.FlowLayoutManager;
import com.jd.mrd.network_common.error.NetworkError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives row taps and per-row action buttons from NetDotBillListAdapter; request replies arrive
 * through the BaseFragment callback overrides further down.
 */
public class NetDotPendingFeedbackFragment extends BaseFragment
        implements BaseRecyclerAdapter.OnItemClickListener,
        NetDotBillListAdapter.OrderActionListener {

    /**
     * Built once and reused across onCreateView calls, so the views and adapters below outlive
     * view re-creation.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NetDotBillListAdapter billAdapter;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set when applyConditions runs before the option lists are filled; initData then applies the
     * stored message once the lists exist.
     */
    boolean conditionsPending;
    /**
     * Base query for every page request; null means each load starts from a fresh empty dto. When
     * set, loadFeedbackList writes filter and sort into this same object.
     */
    WebsiteBillQueryParamRequestDto queryParam;
    /**
     * Told onDataLoaded(2, true) when a page returns rows and onDataLoaded(2, false) on an empty
     * reply or a failure.
     */
    BillStateListener tabListener;
    /**
     * Last message passed to applyConditions; reloadList(null) overwrites it with null.
     */
    BillConditionsMessage conditionsMessage;

    /**
     * The two toggles open the shared overlay list; their text shows the current filter or sort
     * name.
     */
    CheckBox appointmentTypeCheck;
    CheckBox timeTypeCheck;
    RecyclerView selectRecyclerView;
    LinearLayout selectLayout;
    MyRVAdapter selectAdapter;

    /**
     * One-based page number sent with each list request; reloadList sets it back to 1, and
     * reaching the end of the list adds 1.
     */
    private int page = 1;
    /**
     * Gates next-page loading; cleared before each request and set true again only when a page
     * comes back with exactly 20 rows.
     */
    private boolean hasMore = true;
    /**
     * Server timestamp copied from each list reply.
     */
    public long timestamp = 0;
    private String pendingOrderId;
    private String pendingBillNo = "";
    private int pendingBillType;
    /**
     * Option rows for the two dropdowns; the overlay adapter flips isSelected on these same
     * objects, and loadFeedbackList reads it.
     */
    ArrayList<ConditionsItemBean> filterItems = new ArrayList<>();
    ArrayList<ConditionsItemBean> sortItems = new ArrayList<>();

    /**
     * Parallel arrays: entry i of filterNames pairs with entry i of filterIds, and the same holds
     * for sortNames and sortKeys. The loops index the id and key arrays by the length of the names
     * arrays, so each pair must stay the same length.
     */
    String[] filterNames = {"全部", "待师傅预约", "待师傅确认", "今日上门", "已逾期"};
    String[] filterIds = {"30", "31", "32", "33", "34"};
    String[] sortNames = {"预约时间正序", "预约时间倒序"};
    String[] sortKeys = {"reservationDateAsc", "reservationDateDesc"};
    /**
     * The row the current action applies to; it starts as an empty dto, so it is never null before
     * the first action, and the async replies read it later.
     */
    private NetDotBillInfoResponseDto selectedBill = new NetDotBillInfoResponseDto();

    /**
     * Time of the last accepted row tap, used by onItemClick to drop repeated taps.
     */
    private long lastClickTime = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The first call inflates and wires everything. Later calls reuse rootView but detach it
        // from its old parent, because a View with a parent can't be added to a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_netdot_bill_feedback, container, false);
            initViews(savedInstanceState);
            initData(savedInstanceState);
            setListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void setTabListener(BillStateListener tabListener) {
        this.tabListener = tabListener;
    }

    /**
     * Status 2 is also the tab index this fragment reports to tabListener. The views looked up
     * here must exist before setListeners and initConditionItems use them.
     */
    public void initViews(Bundle savedInstanceState) {
        FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        refreshLayout = rootView.findViewById(R.id.fragment_bill_srl);
        refreshLayout.setColorSchemeColors(Color.parseColor("#F0250F"));
        recyclerView = rootView.findViewById(R.id.fragment_bill_list);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        billAdapter = new NetDotBillListAdapter(getActivity());
        billAdapter.setActionListener(this);
        billAdapter.setOnItemClickListener(this);
        billAdapter.setStatus(2);

        recyclerView.setAdapter(billAdapter);

        appointmentTypeCheck = rootView.findViewById(R.id.bt_select_appointment_type);
        timeTypeCheck = rootView.findViewById(R.id.bt_select_time_type);
        selectLayout = rootView.findViewById(R.id.select_layout);
        selectRecyclerView = rootView.findViewById(R.id.rv_select);
    }

    /**
     * The option lists must be filled before any conditions are applied, because applyConditions
     * defers while either list is empty. A message deferred earlier is applied here with the first
     * load.
     */
    public void initData(Bundle savedInstanceState) {
        initConditionItems();
        if (conditionsMessage != null && conditionsPending) {
            reloadList(conditionsMessage);
        } else {
            reloadList((BillConditionsMessage)null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When the tab is hidden, the overlay closes and both toggles are unchecked. The null check
     * covers calls made before the view is built.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            if(selectLayout!=null){
                selectLayout.setVisibility(View.GONE);
                timeTypeCheck.setChecked(false);
                appointmentTypeCheck.setChecked(false);
            }
        }
    }

    /**
     * Moves the selection to the options named in the message. Each loop records the last selected
     * position (pre) and the position whose id or sort key matches (index); both default to 0.
     * Example: "All" at 0 is selected and the message asks for "34", so pre=0 and index=4; option
     * 0 is cleared, option 4 is selected and the toggle shows its name. With no match, index stays
     * 0, so the first option becomes selected.
     */
    public void applyConditions(BillConditionsMessage conditionsMessage) {
        this.conditionsMessage = conditionsMessage;
        if (conditionsMessage == null) {
            return;
        }
        // Reached before initConditionItems has run, for example when the message arrives before
        // the view exists; initData picks up the stored message later.
        if (filterItems.size() == 0 || sortItems.size() == 0) {
            conditionsPending = true;
            return;
        }
        if (conditionsMessage.getFilterCriteria() != null) {
            int pre = 0;
            int index = 0;
            int position;
            for (position = 0; position < filterItems.size(); position++) {
                ConditionsItemBean item = filterItems.get(position);
                if (item.isSelected) {
                    pre = position;
                }
                if (conditionsMessage.getFilterCriteria().equals(item.id)) {
                    index = position;
                }
            }

            // The label changes only when the selection moves, so a message that repeats the
            // current choice leaves the toggle text untouched.
            if (pre != index) {
                filterItems.get(pre).isSelected = false;
                filterItems.get(index).isSelected = true;
                appointmentTypeCheck.setText(filterItems.get(index).name);
            }
        }
        // Same search over sortItems, matching on sort key instead of id.
        if (conditionsMessage.getSort() != null) {
            int pre = 0;
            int index = 0;
            int position;
            for (position = 0; position < sortItems.size(); position++) {
                ConditionsItemBean item = sortItems.get(position);
                if (item.isSelected) {
                    pre = position;
                }
                if (conditionsMessage.getSort().equals(item.sort)) {
                    index = position;
                }
            }
            if (pre != index) {
                sortItems.get(pre).isSelected = false;
                sortItems.get(index).isSelected = true;
                timeTypeCheck.setText(sortItems.get(index).name);
            }
        }
        conditionsPending = false;
    }

    /**
     * Clears the rows and the base query but starts no request; the next reload uses a fresh empty
     * dto.
     */
    public void resetQuery() {
        if (billAdapter != null) billAdapter.clearData();
        queryParam = null;
    }

    /**
     * Rebuilds both option lists with the first entry selected, so a rebuild drops any earlier
     * choice. The toggle labels are set only when the toggles exist, which is after initViews.
     */
    public void initConditionItems() {
        filterItems.clear();
        sortItems.clear();

        for (int i = 0; i < filterNames.length; i++) {
            ConditionsItemBean itemBean = new ConditionsItemBean();
            itemBean.name = filterNames[i];
            itemBean.id = filterIds[i];
            if (i == 0) {
                itemBean.isSelected = true;
                if (!TextUtils.isEmpty(itemBean.name) && appointmentTypeCheck != null) {
                    appointmentTypeCheck.setText(itemBean.name);
                }
            } else {
                itemBean.isSelected = false;
            }
            filterItems.add(itemBean);
        }


        for (int i = 0; i < sortNames.length; i++) {
            ConditionsItemBean itemBean = new ConditionsItemBean();
            itemBean.name = sortNames[i];
            itemBean.sort = sortKeys[i];
            if (i == 0) {
                itemBean.isSelected = true;
                if (!TextUtils.isEmpty(itemBean.name) && timeTypeCheck != null) {
                    timeTypeCheck.setText(itemBean.name);
                }
            } else {
                itemBean.isSelected = false;
            }
            sortItems.add(itemBean);
        }
    }


    /**
     * Passing null keeps the current filter and sort selection, because applyConditions changes
     * nothing for a null message.
     */
    public void setQueryParam(WebsiteBillQueryParamRequestDto queryParam) {
        this.queryParam = queryParam;
        reloadList((BillConditionsMessage)null);
    }
    /**
     * Always restarts at page 1 with an empty list. hasMore stays false until the reply shows a
     * full page, so scrolling can't request page 2 while page 1 is still loading.
     */
    public void reloadList(BillConditionsMessage conditionsMessage) {
        if (billAdapter != null) billAdapter.clearData();
        page = 1;
        hasMore = false;
        applyConditions(conditionsMessage);
        if (billAdapter == null) return; // the first load, when the view is built, uses queryParam
        loadFeedbackList();
    }

    /**
     * Pulling down reloads page 1 with the current selections.
     */
    public void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList((BillConditionsMessage)null);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (billAdapter != null) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // The pre-increment turns the last visible index into a count: with 20 rows, a
                    // last visible index of 19 becomes 20, which equals the item count, so page 2
                    // loads. Clearing hasMore first means more idle events before the reply can't
                    // request the same page twice.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && ++lastVisibleItemPosition == billAdapter.getItemCount() && hasMore) {
                        hasMore = false;
                        page += 1;
                        loadFeedbackList();
                    }
                }
            }
        });

        // Checking this toggle unchecks the sort toggle; that listener sees this one already
        // checked and returns without hiding the overlay, and then the filter options load into
        // it. Unchecking hides the overlay unless the sort toggle is checked, which means the
        // overlay is switching to sort.
        appointmentTypeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (timeTypeCheck.isChecked()) {
                                timeTypeCheck.setChecked(false);
                            }
                            showFilterPopup();
                        } else {
                            if (timeTypeCheck.isChecked()) {
                                return;
                            }
                            if (selectLayout.getVisibility() == View.VISIBLE) {
                                selectLayout.setVisibility(View.GONE);
                            }

                        }
                    }
                }
        );

        // Mirror of the filter toggle: it opens the sort options and hides the overlay only when
        // neither toggle is checked.
        timeTypeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            {
                                if (appointmentTypeCheck.isChecked()) {
                                    appointmentTypeCheck.setChecked(false);
                                }
                                showSortPopup();
                            }
                        } else {

                            if (appointmentTypeCheck.isChecked()) {
                                return;
                            }
                            if (selectLayout.getVisibility() == View.VISIBLE) {
                                selectLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
        );

        // Returning true consumes every touch that reaches the overlay background, so the list
        // beneath never receives it. Lifting a finger closes the overlay and unchecks both
        // toggles.
        selectLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectLayout.setVisibility(View.GONE);
                    timeTypeCheck.setChecked(false);
                    appointmentTypeCheck.setChecked(false);
                }
                return true;
            }
        });
    }
    /**
     * Takes the first selected filter id and sort key, or an empty string if none is selected, and
     * sends them with the current page. The reply comes back to onSuccessCallBack with a tag
     * ending in getFeedbackList.
     */
    private void loadFeedbackList() {
        WebsiteBillQueryParamRequestDto websiteBillQueryRequestDto = queryParam;
        if (websiteBillQueryRequestDto == null) {
            websiteBillQueryRequestDto = new WebsiteBillQueryParamRequestDto();
        }
        String filter = "";
        for (int i = 0; i < filterItems.size(); i++) {
            if (filterItems.get(i).isSelected) {
                filter = filterItems.get(i).id;
                break;
            }
        }
        websiteBillQueryRequestDto.setFilterCriteria(filter);
        String sort = "";
        for (int i = 0; i < sortItems.size(); i++) {
            if (sortItems.get(i).isSelected) {
                sort = sortItems.get(i).sort;
                break;
            }
        }

        websiteBillQueryRequestDto.setSort(sort);
        NetDotBillRequestControl.getFeedbackList(page, websiteBillQueryRequestDto,activity, NetDotPendingFeedbackFragment.this);
    }

    /**
     * Only BUTTON_NEGATIVE leads to reserveBill; any button dismisses the dialog. The dialog text
     * includes the order id and the expected date, with the time period appended when one exists.
     */
    private void showReserveConfirmDialog(final String orderId, String expectDate) {
        //提示框
        CloseConfirmDialog closeConfirmDialog = new CloseConfirmDialog(activity, "当前订单" + orderId + "的预约时间为" + expectDate
                + "\n是否确认预约", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        reserveBill();
                        break;
                }
                dialog.dismiss();
            }
        });
        closeConfirmDialog.show();
        closeConfirmDialog.setTip("系统提示");
    }

    /**
     * Reserves just selectedBill, as a one-element list, for its expected date, with the result
     * code and period fixed as written. A reply tagged with the suffix reserve shows a toast and
     * reloads page 1.
     */
    private void reserveBill() {
        WebsiteReserveRequestDto requestDto = new WebsiteReserveRequestDto();
        List<NetDotBillRequestDto> billRequestDto = new ArrayList<>();

        NetDotBillRequestDto requestDto1 = new NetDotBillRequestDto();
        requestDto1.setBillType(selectedBill.getBillType());
        requestDto1.setBillNo(selectedBill.getBillNo());
        billRequestDto.add(requestDto1);
        requestDto.setBillRequestDtoList(billRequestDto);
        requestDto.setReserveResultCode("1");
        requestDto.setReserveDate(selectedBill.getExpectDate());
        requestDto.setReservePeriod("00:00-00:00");
        NetDotBillRequestControl.reserve(activity,requestDto,NetDotPendingFeedbackFragment.this);
    }

    /**
     * Rows with after-sales flag 1 or 2 continue only when the user confirms the refund warning.
     * After that, rows whose flag checked in the branch's first test equals 1 go to the
     * confirmation dialog; any other row is tagged RESERVE and triggers a query for its order's
     * bills, and onSuccessCallBack routes that reply.
     */
    @Override
    public void onReserve(View v, int position) {
        selectedBill = (NetDotBillInfoResponseDto)billAdapter.getItem(position);
        if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
            //提示框
            CallCustomerHelper.showRefundWarning(activity, new CallCustomerHelper.RefundContinueCallback() {
                @Override
                public void onContinue() {
                    if(selectedBill.getIsIkea()==1){
                        String expectDateStr = selectedBill.getExpectDate();
                        if (!TextUtils.isEmpty(selectedBill.getExpectPeriod())) {
                            expectDateStr = expectDateStr + " " + selectedBill.getExpectPeriod();
                        }
                        showReserveConfirmDialog(selectedBill.getOrderId(),expectDateStr);
                    }else {
                        selectedBill.setOperationType("RESERVE");
                        NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
                        requestDto.setBillNo(selectedBill.getBillNo());
                        requestDto.setBillType(selectedBill.getBillType());
                        requestDto.setButton(selectedBill.getOperationType());
                        requestDto.setOrderId( selectedBill.getOrderId());
                        NetDotBillRequestControl.getBillListByOrder(requestDto,activity,NetDotPendingFeedbackFragment.this);
                    }
                }
            });
        } else {
            if(selectedBill.getIsIkea()==1){
                String expectDateStr = selectedBill.getExpectDate();
                if (!TextUtils.isEmpty(selectedBill.getExpectPeriod())) {
                    expectDateStr = expectDateStr + " " + selectedBill.getExpectPeriod();
                }
                showReserveConfirmDialog(selectedBill.getOrderId(),expectDateStr);
            }else {
                selectedBill.setOperationType("RESERVE");
                NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
                requestDto.setBillNo(selectedBill.getBillNo());
                requestDto.setBillType(selectedBill.getBillType());
                requestDto.setButton(selectedBill.getOperationType());
                requestDto.setOrderId( selectedBill.getOrderId());
                NetDotBillRequestControl.getBillListByOrder(requestDto,activity,NetDotPendingFeedbackFragment.this);
            }
        }

    }

    /**
     * Same warning gate as onReserve. The row is tagged CHANGE_RESERVE and its order's bills are
     * queried; a single-bill reply opens the change-reservation screen.
     */
    @Override
    public void onChangeReservation(View v, int position) {
        selectedBill = (NetDotBillInfoResponseDto)billAdapter.getItem(position);
        if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
            //提示框
            CallCustomerHelper.showRefundWarning(activity, new CallCustomerHelper.RefundContinueCallback() {
                @Override
                public void onContinue() {
                    selectedBill.setOperationType("CHANGE_RESERVE");
                    NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
                    requestDto.setBillNo(selectedBill.getBillNo());
                    requestDto.setBillType(selectedBill.getBillType());
                    requestDto.setButton(selectedBill.getOperationType());
                    requestDto.setOrderId( selectedBill.getOrderId());
                    NetDotBillRequestControl.getBillListByOrder(requestDto,activity,NetDotPendingFeedbackFragment.this);
                }
            });
        } else {
            selectedBill.setOperationType("CHANGE_RESERVE");
            NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
            requestDto.setBillNo(selectedBill.getBillNo());
            requestDto.setBillType(selectedBill.getBillType());
            requestDto.setButton(selectedBill.getOperationType());
            requestDto.setOrderId( selectedBill.getOrderId());
            NetDotBillRequestControl.getBillListByOrder(requestDto,activity,NetDotPendingFeedbackFragment.this);
        }

    }

    /**
     * Passes the row as a one-item serializable billList, so the next screen acts on this bill
     * only.
     */
    private void startChangeReserveActivity() {
        Intent intent = new Intent(getActivity(), NetDotChangeReserveActivity.class);
        List<NetDotBillRequestDto> list = new ArrayList<>();
        NetDotBillRequestDto item = new NetDotBillRequestDto();
        item.setBillNo(selectedBill.getBillNo());
        item.setBillType(selectedBill.getBillType());
        list.add(item);
        intent.putExtra("billList", (Serializable) list);
        startActivityForResult(intent, 100);
    }

    /**
     * Same warning gate. The row is tagged CANCEL; a single-bill reply opens the cancel screen
     * with both the bill fields and a one-item billList.
     */
    @Override
    public void onCancelService(View v, int position) {
        selectedBill = (NetDotBillInfoResponseDto)billAdapter.getItem(position);
        if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
            CallCustomerHelper.showRefundWarning(activity, new CallCustomerHelper.RefundContinueCallback() {
                @Override
                public void onContinue() {
                    selectedBill.setOperationType("CANCEL");
                    NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
                    requestDto.setBillNo(selectedBill.getBillNo());
                    requestDto.setBillType(selectedBill.getBillType());
                    requestDto.setButton(selectedBill.getOperationType());
                    requestDto.setOrderId( selectedBill.getOrderId());
                    NetDotBillRequestControl.getBillListByOrder(requestDto,activity,NetDotPendingFeedbackFragment.this);
                }
            });
        } else {
            selectedBill.setOperationType("CANCEL");
            NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
            requestDto.setBillNo(selectedBill.getBillNo());
            requestDto.setBillType(selectedBill.getBillType());
            requestDto.setButton(selectedBill.getOperationType());
            requestDto.setOrderId( selectedBill.getOrderId());
            NetDotBillRequestControl.getBillListByOrder(requestDto,activity,NetDotPendingFeedbackFragment.this);
        }
    }

    /**
     * Passes the expected date under the key "exceptDate" as written, along with the reservation
     * date, a one-item billList and assignType 1.
     */
    private void startAssignActivity() {
        Intent intent = new Intent(getActivity(), NetDotAssignServiceActivity.class);
        List<NetDotBillRequestDto> list = new ArrayList<>();
        NetDotBillRequestDto item = new NetDotBillRequestDto();
        item.setBillNo(selectedBill.getBillNo());
        item.setBillType(selectedBill.getBillType());
        list.add(item);
        intent.putExtra("exceptDate", selectedBill.getExpectDate());
        intent.putExtra("reserveDate", selectedBill.getReservationDate());
        intent.putExtra("billList", (Serializable) list);
        intent.putExtra("assignType", 1);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onDispatchWork(View v, int position) {

    }

    /**
     * Same warning gate. The row is tagged CHANGE_ASSIGN; a single-bill reply opens the assign
     * screen.
     */
    @Override
    public void onChangeDispatch(View v, int position) {
        selectedBill = (NetDotBillInfoResponseDto)billAdapter.getItem(position);
        if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
            CallCustomerHelper.showRefundWarning(activity, new CallCustomerHelper.RefundContinueCallback() {
                @Override
                public void onContinue() {
                    selectedBill.setOperationType("CHANGE_ASSIGN");
                    NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
                    requestDto.setBillNo(selectedBill.getBillNo());
                    requestDto.setBillType(selectedBill.getBillType());
                    requestDto.setButton(selectedBill.getOperationType());
                    requestDto.setOrderId( selectedBill.getOrderId());
                    NetDotBillRequestControl.getBillListByOrder(requestDto,activity,NetDotPendingFeedbackFragment.this);
                }
            });
        } else {
            selectedBill.setOperationType("CHANGE_ASSIGN");
            NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
            requestDto.setBillNo(selectedBill.getBillNo());
            requestDto.setBillType(selectedBill.getBillType());
            requestDto.setButton(selectedBill.getOperationType());
            requestDto.setOrderId( selectedBill.getOrderId());
            NetDotBillRequestControl.getBillListByOrder(requestDto,activity,NetDotPendingFeedbackFragment.this);
        }
    }

    /**
     * Sends the reminder right away, with no follow-up screen, after the same warning gate;
     * success shows a toast and leaves the list unchanged.
     */
    @Override
    public void onRemindOrder(View v, int position) {
        selectedBill = (NetDotBillInfoResponseDto)billAdapter.getItem(position);
        if (selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2) {
            CallCustomerHelper.showRefundWarning(activity, new CallCustomerHelper.RefundContinueCallback() {
                @Override
                public void onContinue() {
                    NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
                    requestDto.setBillNo(selectedBill.getBillNo());
                    requestDto.setBillType(selectedBill.getBillType());
                    NetDotBillRequestControl.remindBill(requestDto,activity,NetDotPendingFeedbackFragment.this);
                }
            });
        } else {
            NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
            requestDto.setBillNo(selectedBill.getBillNo());
            requestDto.setBillType(selectedBill.getBillType());
            NetDotBillRequestControl.remindBill(requestDto,activity,NetDotPendingFeedbackFragment.this);
        }
    }

    /**
     * The stored mobile number is encrypted and is decrypted just before dialing. Any exception
     * here, including a decrypt failure, is printed and no call is placed.
     */
    @Override
    public void onPhoneCall(View v, int position) {
        try {
            NetDotBillInfoResponseDto item = (NetDotBillInfoResponseDto)billAdapter.getItem(position);
            String mobile = MobileNumberCipher.decrypt(item.getCustomerMobile());
            CallUtils.callPhone(getActivity(), mobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Taps less than 500 ms after the last accepted tap are dropped; for example, taps at 1000 and
     * 1300 ms open one screen. lastClickTime moves only on accepted taps, so a third tap at 1600
     * ms opens again. The whole row dto travels along with its key fields.
     */
    @Override
    public void onItemClick(View v, int position) {
        if (System.currentTimeMillis() - lastClickTime < 500){
            return; // 快速连续点击,忽略第一次点击后的事件
        }
        lastClickTime = System.currentTimeMillis();
        Intent intent = new Intent(getActivity(), NetDotPendingFeedbackActivity.class);
        intent.putExtra("billNo", ((NetDotBillInfoResponseDto)billAdapter.getItem(position)).getBillNo());
        intent.putExtra("billType", ((NetDotBillInfoResponseDto)billAdapter.getItem(position)).getBillType());
        intent.putExtra("isFinish", ((NetDotBillInfoResponseDto)billAdapter.getItem(position)).getIsFinish());
        intent.putExtra("billInfoResponseDto",(Serializable) billAdapter.getItem(position));
        startActivityForResult(intent, 100);
    }

    /**
     * Sets each row's flag to 1 when it has the same order id as the row above it, and to 0
     * otherwise; row 0 is never changed. For orders A, A, B the flags become 1 for the second A
     * and 0 for B. The whole list is scanned after each page, so rows on either side of a page
     * boundary are compared too.
     */
    private void updateOrderFlags() {
        if (billAdapter.getData() != null && !billAdapter.getData().isEmpty()) {
            List<NetDotBillInfoResponseDto> newArray = new ArrayList<>();
            newArray.addAll(billAdapter.getData());

            for (int i = 1; i < newArray.size(); i++) {
                NetDotBillInfoResponseDto item = newArray.get(i);
                NetDotBillInfoResponseDto lastItem = newArray.get(i - 1);
                if (lastItem.getOrderId().equals(item.getOrderId())) {
                    item.setShowOrderflag(1);
                } else {
                    item.setShowOrderflag(0);
                }
            }

            // The new list holds the same row objects, so the flags set above are the ones the
            // adapter shows.
            billAdapter.setData(newArray);
        }
    }

    /**
     * The refresh spinner stops for every kind of reply.
     */
    @Override
    public <T> void onSuccessCallBack(T response, String tag) {
        super.onSuccessCallBack(response, tag);
        refreshLayout.setRefreshing(false);
        // The first page replaces the rows and later pages are appended. A reply with exactly 20
        // rows allows one more page when the user scrolls to the end; 13 rows, an empty list or no
        // result stops paging. An empty later page keeps the rows already shown.
        if (tag.endsWith("getFeedbackList")) {
            JDBusinessCodeBean<List<NetDotBillInfoResponseDto>> orderListResultResponseDto = (JDBusinessCodeBean<List<NetDotBillInfoResponseDto>>) response;
            timestamp = orderListResultResponseDto.getTs();
            if (orderListResultResponseDto.getResult() != null) {
                List<NetDotBillInfoResponseDto> list = orderListResultResponseDto.getResult();
                if (list != null && !list.isEmpty()) {
                    if(tabListener!=null)tabListener.onDataLoaded(2,true);
                    if (page == 1) {
                        billAdapter.setData(list);
                    } else {
                        billAdapter.addData(list);
                    }

                    updateOrderFlags();
                    if (list.size() == 20) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    if(tabListener!=null)tabListener.onDataLoaded(2,false);
                    hasMore = false;
                }
            } else {
                if(tabListener!=null)tabListener.onDataLoaded(2,false);
                hasMore = false;
            }
        } else if (tag.endsWith("remindBill")) {
            showToast("催单成功", 0);
        } else if (tag.endsWith("getBillListByOrder")) {
            JDBusinessCodeBean<NetDotBillHandleInfoResponseDto> serverDto = (JDBusinessCodeBean<NetDotBillHandleInfoResponseDto>) response;
            NetDotBillHandleInfoResponseDto billHandleInfoResponseDto = serverDto.getResult();
            Intent intent = new Intent();
            // With exactly one bill, the operation type picks the screen. With more than one, the
            // batch screen gets the row's keys and the operation as "button". A count of 0 opens
            // nothing.
            if (billHandleInfoResponseDto.getBillCount() == 1) {
                if (selectedBill.getOperationType() == "CHANGE_RESERVE") {
                    pendingOrderId = selectedBill.getOrderId();
                    pendingBillNo = selectedBill.getBillNo();
                    pendingBillType = selectedBill.getBillType();
                    startChangeReserveActivity();
                } else if (selectedBill.getOperationType() == "CHANGE_ASSIGN") {
                    startAssignActivity();
                } else if (selectedBill.getOperationType() == "CANCEL") {
                    Intent intent1 = new Intent(activity,NetDotCancelServiceActivity.class);
                    intent1.putExtra("billNo", selectedBill.getBillNo());
                    intent1.putExtra("billType", selectedBill.getBillType());
                    List<NetDotBillRequestDto> billRequestDtoList = new ArrayList<>();
                    NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
                    requestDto.setBillNo(selectedBill.getBillNo());
                    requestDto.setBillType(selectedBill.getBillType());
                    billRequestDtoList.add(requestDto);
                    intent1.putExtra("billList",(Serializable) billRequestDtoList);
                    startActivityForResult(intent1,100);
                } else if (selectedBill.getOperationType() == "RESERVE") {
                    intent.setClass(activity,NetDotSingleReservationActivity.class);
                    intent.putExtra("tabPosition", 2);
                    intent.putExtra("billInfoResponseDto",(Serializable) billHandleInfoResponseDto.getBillInfoList().get(0));
                    startActivityForResult(intent, 100);
                }
            } else if (billHandleInfoResponseDto.getBillCount() > 1) {
                intent.setClass(activity,NetDotBatchReserveActivity.class);
                intent.putExtra("tabPosition", 2);
                intent.putExtra("billNo", selectedBill.getBillNo());
                intent.putExtra("billType", selectedBill.getBillType());
                intent.putExtra("button", selectedBill.getOperationType());
                intent.putExtra("orderId", selectedBill.getOrderId());
                startActivityForResult(intent, 100);

            }

        } else if (tag.endsWith("reserve")) {
            showToast("预约成功！", 0);
            reloadList((BillConditionsMessage)null);
        }
    }
    /**
     * After a failure hasMore stays false, so only a pull-to-refresh or another reload requests
     * again; the tab listener is told there is no data.
     */
    @Override
    public void onFailureCallBack(String methodName, String errorInfo) {
        super.onFailureCallBack(methodName, errorInfo);
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if(tabListener!=null)tabListener.onDataLoaded(2,false);
    }
    @Override
    public void onError(NetworkError error, String methodName, String errorInfo) {
        super.onError(error, methodName, errorInfo);
        if (refreshLayout != null) refreshLayout.setRefreshing(false);
        if(tabListener!=null)tabListener.onDataLoaded(2,false);
    }

    /**
     * Every screen here uses request code 100, and any OK result reloads page 1 with the current
     * filter and sort, whatever the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            reloadList((BillConditionsMessage)null);
        }
    }

    /**
     * The overlay adapter is built once and shared with showSortPopup; each call swaps in this
     * listener and the filter options. Choosing an item unchecks the toggle, which hides the
     * overlay through its listener, shows the item's name and reloads. By then the adapter has
     * already moved isSelected on the shared option objects.
     */
    public void showFilterPopup() {
        if (selectAdapter == null) {
            selectAdapter = new MyRVAdapter(activity);
            selectRecyclerView.setAdapter(selectAdapter);
            selectRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            selectRecyclerView.setItemAnimator(new DefaultItemAnimator());
            selectRecyclerView.setHasFixedSize(true);
        }
        selectLayout.setVisibility(View.VISIBLE);
        selectAdapter.setItemListener(new ConditionSelectListener() {
            @Override
            public void onItemSelected(ConditionsItemBean id) {
                appointmentTypeCheck.setChecked(false);
                appointmentTypeCheck.setText(id.name);
                reloadList((BillConditionsMessage)null);
            }
        });
        // setItems copies references, not the options themselves, so selection changes made in the
        // overlay show up in filterItems.
        selectAdapter.setItems(filterItems);
    }

    /**
     * Same as showFilterPopup, but it shows sortItems and updates the time toggle.
     */
    public void showSortPopup() {
        if (selectAdapter == null) {
            selectAdapter = new MyRVAdapter(activity);
            selectRecyclerView.setAdapter(selectAdapter);
            selectRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            selectRecyclerView.setItemAnimator(new DefaultItemAnimator());
            selectRecyclerView.setHasFixedSize(true);
        }
        selectLayout.setVisibility(View.VISIBLE);
        selectAdapter.setItemListener(new ConditionSelectListener() {
            @Override
            public void onItemSelected(ConditionsItemBean id) {
                timeTypeCheck.setChecked(false);
                timeTypeCheck.setText(id.name);
                reloadList((BillConditionsMessage)null);
            }
        });
        selectAdapter.setItems(sortItems);
    }

    /**
     * Called by the overlay adapter after it has moved the selection to the tapped option.
     */
    interface ConditionSelectListener {
        void onItemSelected(ConditionsItemBean modelItem);
    }

    /**
     * Single-choice list for the overlay. It keeps its own list of references to the option
     * objects passed in, and a tap marks exactly one of them selected.
     */
    public class MyRVAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater = null;
        private final ArrayList<ConditionsItemBean> items = new ArrayList<>();
        private final Context context;
        private ConditionSelectListener itemListener;

        public MyRVAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        public void setItemListener(ConditionSelectListener listener) {
            itemListener = listener;
        }

        /**
         * Replaces the shown options and redraws everything; the list passed in is not kept, only
         * its elements.
         */
        public void setItems(ArrayList<ConditionsItemBean> source) {
            items.clear();
            items.addAll(source);
            notifyDataSetChanged();
        }

        public SelectViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new SelectViewHolder(
                    inflater.inflate(R.layout.item_dj_select_layout, parent, false)
            );
        }

        /**
         * Selected options show the check icon and the highlight color; the rest hide the icon
         * while keeping their space.
         */
        public void bindItemView(@NonNull SelectViewHolder viewHolder, final int position) {
            viewHolder.nameText.setText(items.get(position).name);
            if (items.get(position).isSelected) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_F0250F));
            } else {
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
                viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.color_888888));
            }
            // The click handler keeps the position from bind time; that stays valid because every
            // change calls notifyDataSetChanged, which binds all rows again. itemListener must be
            // set before the first tap, which both show methods do.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConditionsItemBean modelItem = null;
                    for (int i = 0; i < items.size(); i++) {
                        ConditionsItemBean itemBean = items.get(i);
                        if (i == position) {
                            itemBean.isSelected = true;
                            modelItem = itemBean;
                        } else {
                            itemBean.isSelected = false;
                        }
                    }
                    // The listener runs after the flags change and before the redraw, so the
                    // reload it starts already sees the new selection.
                    itemListener.onItemSelected(modelItem);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItemView((SelectViewHolder) holder, position);
        }

        /**
         * Holds the option's name text, the selected-state icon and the clickable root layout.
         */
        class SelectViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView checkIcon;
            RelativeLayout rootLayout;

            SelectViewHolder(@NonNull View itemView) {
                super(itemView);

                nameText = itemView.findViewById(R.id.tv_name);
                checkIcon = itemView.findViewById(R.id.iv_isselected);
                rootLayout = itemView.findViewById(R.id.item_rootlayout);
            }
        }
    }


}
