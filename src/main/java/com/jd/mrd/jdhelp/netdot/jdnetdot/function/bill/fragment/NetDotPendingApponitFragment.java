/*
 * Drives the pending-appointment bill list. onCreateView builds the views once; initConditions
 * seeds the two sort entries and starts the first page load. Every later load goes through reload,
 * which resets to page 1, or through the scroll listener, which fetches the next page. All server
 * replies come back to onSuccessCallBack and are told apart by the end of their tag: list page,
 * order lookup or direct reservation. Actions on a row store that row in selectedBill, where the
 * order lookup reply finds its action; screens start with request code 100, and any RESULT_OK
 * reply reloads the list.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.BillConditionsMessage;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.ConditionsItemBean;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotAssignServiceActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotBatchReserveActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotCancelServiceActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotPendingAppointActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotSingleReservationActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotBillListAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleQueryRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteBillQueryParamRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteReserveRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.listener.BillStateListener;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.CloseConfirmDialog;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.BillActionType;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.CallCustomerHelper;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.SamePhoneOrderController;
import com.jd.mrd.network_common.error.NetworkError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List of bills pending appointment (tab 0, status 0), sortable by expected time. Rows offer
 * reserve, dispatch and cancel; reserve, dispatch and cancel first ask the server which bills
 * share the order, and the reply opens the single-bill or the batch screen. The phone icon calls
 * the customer through SamePhoneOrderController.
 */
public class NetDotPendingApponitFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener,
        NetDotBillListAdapter.OrderActionListener {

    /**
     * Tab position of this list, also its adapter status and the index told to the listener.
     */
    private static final int TAB_POSITION = 0;

    /**
     * The host page; it gets MessageEvent 101 with a tab position when bills have moved on to
     * that tab.
     */
    public interface Callback {
        void onEvent(MessageEvent event);
    }

    /**
     * The page being shown or fetched; reload resets it to 1, and the scroll listener raises it
     * before each next-page request.
     */
    private int pageNo = 1;
    /**
     * Also guards paging: cleared before each request, set again only by a full page of 20.
     */
    private boolean hasMore = true;
    /**
     * The timestamp from the last list reply, copied from its result bean; the field is public, so
     * the host can read it.
     */
    public long timestamp = 0;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView billList;
    private NetDotBillListAdapter billAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayout selectLayout;
    private RecyclerView selectList;
    private CheckBox timeTypeBox;
    private ConditionAdapter conditionAdapter;
    /**
     * Entries of the sort dropdown, shared by reload, loadBills and ConditionAdapter. After
     * initConditions has run, exactly one entry has isSelected set, since every writer sets it by
     * a single index.
     */
    private final ArrayList<ConditionsItemBean> conditionItems = new ArrayList<>();
    /**
     * sortNames and sortValues are parallel: the name at index i is shown for the key at index i.
     */
    private final String[] sortNames = {"期望时间正序", "期望时间倒序"};
    private final String[] sortValues = {"expectDateAsc", "expectDateDesc"};
    /**
     * Conditions that arrived before the views existed; applied by the first load.
     */
    private BillConditionsMessage pendingConditions;
    /**
     * The search set by applyQuery. It is null until then and after clearBills, in which case
     * loadBills sends an empty query.
     */
    private WebsiteBillQueryParamRequestDto queryParam;
    private BillStateListener billStateListener;
    private Callback callback;
    /**
     * Created with the fragment and reused for every phone call.
     */
    private final SamePhoneOrderController phoneController = new SamePhoneOrderController();
    /**
     * The row the last action started on; the order lookup reply reads it.
     */
    private NetDotBillInfoResponseDto selectedBill = new NetDotBillInfoResponseDto();
    /**
     * Time of the last accepted row tap, in milliseconds. It starts at 0, so the first tap always
     * passes the 500 ms check.
     */
    private long lastClickTime = 0;

    /**
     * Without a callback, a successful direct reservation still reloads this list, but the host is
     * not told.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Told after each list reply, and after any failure, whether this tab has data.
     */
    public void setBillStateListener(BillStateListener listener) {
        billStateListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is built once and kept; on reuse it is detached from its old parent first.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_netdot_bill_common, container, false);
            // initViews must run before initConditions, which writes to timeTypeBox and, through
            // reload, uses billAdapter. setListeners comes last because it needs the views as
            // well.
            initViews(savedInstanceState);
            initConditions(savedInstanceState);
            setListeners();
        } else {
            // A view that still has a parent cannot be added to the new container, so the kept
            // view is removed from the old one first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void initViews(Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.fragment_bill_srl);
        refreshLayout.setColorSchemeColors(Color.parseColor("#F0250F"));
        billList = rootView.findViewById(R.id.fragment_bill_list);
        layoutManager = new LinearLayoutManager(getActivity());
        billList.setLayoutManager(layoutManager);
        billAdapter = new NetDotBillListAdapter(getActivity());
        billAdapter.setActionListener(this);
        billAdapter.setOnItemClickListener(this);
        billAdapter.setStatus(TAB_POSITION);
        billList.setAdapter(billAdapter);
        CheckBox appointmentTypeBox = rootView.findViewById(R.id.bt_select_appointment_type);
        // This tab has no appointment-type filter, so the shared layout's button for it is hidden.
        appointmentTypeBox.setVisibility(View.GONE);
        timeTypeBox = rootView.findViewById(R.id.bt_select_time_type);
        selectLayout = rootView.findViewById(R.id.select_layout);
        selectList = rootView.findViewById(R.id.rv_select);
    }

    /**
     * Builds the sort entries with the first one selected, then loads page 1 with any conditions
     * that came in earlier.
     */
    public void initConditions(Bundle savedInstanceState) {
        conditionItems.clear();
        for (int i = 0; i < sortNames.length; i++) {
            ConditionsItemBean itemBean = new ConditionsItemBean();
            itemBean.name = sortNames[i];
            itemBean.sort = sortValues[i];
            itemBean.isSelected = i == 0;
            conditionItems.add(itemBean);
        }
        // The button shows the name of the selected sort, which here is the first.
        timeTypeBox.setText(sortNames[0]);
        // The stored conditions are taken and cleared before reload. Because billAdapter now
        // exists, reload loads with them instead of storing them again.
        BillConditionsMessage conditions = pendingConditions;
        pendingConditions = null;
        reload(conditions);
    }

    public void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads page 1 with the current sort and query.
                reload(null);
            }
        });
        billList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // A next page is fetched only when scrolling stops with the last row in view and
                // the previous page came back full. For example, with 20 rows and last visible
                // position 19, 19 + 1 == 20, so page 2 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastPosition + 1 == billAdapter.getItemCount() && hasMore) {
                    hasMore = false;
                    // pageNo is raised before loadBills reads it. A failed request leaves pageNo
                    // raised and hasMore false, so no further page is fetched until the next
                    // reload.
                    pageNo++;
                    loadBills();
                }
            }
        });
        timeTypeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the button opens the dropdown; unchecking it, by a tap or by code,
                // hides the dropdown.
                if (isChecked) {
                    showConditionsPopup();
                } else {
                    selectLayout.setVisibility(View.GONE);
                }
            }
        });
        // The overlay eats every touch; lifting the finger closes it.
        selectLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    selectLayout.setVisibility(View.GONE);
                    // Unchecking timeTypeBox also fires its change listener, which hides
                    // selectLayout as well, so the button and the overlay stay in step.
                    timeTypeBox.setChecked(false);
                }
                return true;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before onCreateView, when selectLayout is still null.
        // timeTypeBox is set in the same initViews, so one check covers both.
        if (!isVisibleToUser && selectLayout != null) {
            selectLayout.setVisibility(View.GONE);
            timeTypeBox.setChecked(false);
        }
    }

    /**
     * Empties the list and forgets the search query, without loading.
     */
    public void clearBills() {
        if (billAdapter != null) {
            // Before the views exist there are no rows to clear, but the query is still dropped.
            billAdapter.clearData();
        }
        // pageNo and hasMore are left as they are; the next reload resets them.
        queryParam = null;
    }

    /**
     * Keeps the query for every later page and refresh, and reloads from page 1.
     */
    public void applyQuery(WebsiteBillQueryParamRequestDto param) {
        // The same object is kept, and loadBills writes the sort into it on every request.
        queryParam = param;
        reload(null);
    }

    /**
     * Reloads from page 1. A sort key in the conditions selects that sort (an unknown key selects
     * the first); the filter is not used by this tab. Before the views exist the conditions are
     * kept for the first load.
     */
    public void reload(BillConditionsMessage conditionsMessage) {
        // Only the latest conditions are kept: a second call before the views exist replaces the
        // first.
        if (billAdapter == null) {
            pendingConditions = conditionsMessage;
            return;
        }
        // A null message or a null sort leaves the current selection unchanged.
        if (conditionsMessage != null && conditionsMessage.getSort() != null) {
            // The loop does not stop at a match, so with duplicate keys the last match wins. For
            // example, "expectDateDesc" gives index 1.
            int index = 0;
            for (int i = 0; i < conditionItems.size(); i++) {
                if (conditionsMessage.getSort().equals(conditionItems.get(i).sort)) {
                    index = i;
                }
            }
            for (int i = 0; i < conditionItems.size(); i++) {
                conditionItems.get(i).isSelected = i == index;
            }
            timeTypeBox.setText(conditionItems.get(index).name);
        }
        billAdapter.clearData();
        pageNo = 1;
        // Blocks the scroll listener until page 1 answers.
        hasMore = false;
        loadBills();
    }

    private void loadBills() {
        // Without an applied query, a fresh empty param is sent each time.
        WebsiteBillQueryParamRequestDto param = queryParam == null ? new WebsiteBillQueryParamRequestDto() : queryParam;
        // Stays empty only if no entry is selected, which cannot happen once initConditions has
        // run.
        String sort = "";
        for (ConditionsItemBean item : conditionItems) {
            if (item.isSelected) {
                sort = item.sort;
                break;
            }
        }
        param.setSort(sort);
        // The reply reaches the branch of onSuccessCallBack whose tag ends in
        // "getReservationList", or reaches onFailureCallBack or onError.
        NetDotBillRequestControl.getReservationList(pageNo, param, getActivity(), this);
    }

    /**
     * Asks which bills share the order of selectedBill; the reply opens the screen for the action.
     */
    private void queryOrderBills(String action) {
        // The action is stored on the bean, so the reply in onSuccessCallBack can read it back
        // from the same object.
        selectedBill.setOperationType(action);
        NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
        requestDto.setBillNo(selectedBill.getBillNo());
        requestDto.setBillType(selectedBill.getBillType());
        requestDto.setButton(action);
        requestDto.setOrderId(selectedBill.getOrderId());
        // The answer is handled in the getBillListByOrder branch of onSuccessCallBack.
        NetDotBillRequestControl.getBillListByOrder(requestDto, getActivity(), this);
    }

    /**
     * Runs the action at once, or after the refund warning for bills under after-sales handling
     * (flag 1 or 2).
     */
    private void guardRefund(NetDotBillInfoResponseDto bill, CallCustomerHelper.RefundContinueCallback action) {
        if (bill.getAfterSalesHandleFlag() == 1 || bill.getAfterSalesHandleFlag() == 2) {
            CallCustomerHelper.showRefundWarning(getActivity(), action);
        } else {
            // Any other flag value, 0 included, runs the action straight away, before this method
            // returns.
            action.onContinue();
        }
    }

    /**
     * Ikea bills (isIkea 1) are reserved on their expected time after a confirmation; every other
     * bill goes through the order lookup.
     */
    @Override
    public void onReserve(View view, int position) {
        // selectedBill is replaced before the warning, so the callback below acts on this row.
        selectedBill = (NetDotBillInfoResponseDto) billAdapter.getItem(position);
        guardRefund(selectedBill, new CallCustomerHelper.RefundContinueCallback() {
            @Override
            public void onContinue() {
                // The callback reads the field rather than a local, so it uses whatever
                // selectedBill holds when it runs.
                if (selectedBill.getIsIkea() == 1) {
                    String expectTime = selectedBill.getExpectDate();
                    // The period is appended only when present. For example, date D with period P
                    // gives "D P", and with no period just "D".
                    if (!TextUtils.isEmpty(selectedBill.getExpectPeriod())) {
                        expectTime = expectTime + " " + selectedBill.getExpectPeriod();
                    }
                    showReserveConfirm(selectedBill.getOrderId(), expectTime);
                } else {
                    queryOrderBills(BillActionType.RESERVE_ACTION);
                }
            }
        });
    }

    @Override
    public void onDispatchWork(View view, int position) {
        selectedBill = (NetDotBillInfoResponseDto) billAdapter.getItem(position);
        guardRefund(selectedBill, new CallCustomerHelper.RefundContinueCallback() {
            @Override
            public void onContinue() {
                queryOrderBills(BillActionType.ASSIGN_ACTION);
            }
        });
    }

    @Override
    public void onCancelService(View view, int position) {
        selectedBill = (NetDotBillInfoResponseDto) billAdapter.getItem(position);
        guardRefund(selectedBill, new CallCustomerHelper.RefundContinueCallback() {
            @Override
            public void onContinue() {
                queryOrderBills(BillActionType.CANCEL_ACTION);
            }
        });
    }

    @Override
    public void onPhoneCall(View view, int position) {
        // Unlike the other actions, a phone call skips the refund warning and the order lookup.
        selectedBill = (NetDotBillInfoResponseDto) billAdapter.getItem(position);
        phoneController.queryUsingPhone(selectedBill.getBillNo(), selectedBill.getBillType(),
                selectedBill.getCustomerMobile(), this);
    }

    /**
     * Not offered on pending-appointment rows.
     */
    @Override
    public void onChangeReservation(View view, int position) {
    }

    /**
     * Left empty, like onChangeReservation.
     */
    @Override
    public void onChangeDispatch(View view, int position) {
    }

    /**
     * Left empty, like onChangeReservation.
     */
    @Override
    public void onRemindOrder(View view, int position) {
    }

    @Override
    public void onItemClick(View view, int position) {
        // A second tap within 500 ms is dropped, so the detail does not open twice.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        // The whole row goes as a Serializable extra along with its number and type. Request code
        // 100 means a RESULT_OK reply reloads the list.
        NetDotBillInfoResponseDto bill = (NetDotBillInfoResponseDto) billAdapter.getItem(position);
        Intent intent = new Intent(getActivity(), NetDotPendingAppointActivity.class);
        intent.putExtra("billNo", bill.getBillNo());
        intent.putExtra("billType", bill.getBillType());
        intent.putExtra("billInfoResponseDto", (Serializable) bill);
        startActivityForResult(intent, 100);
    }

    /**
     * The right-hand button ("确定") reserves; the other closes the dialog.
     */
    private void showReserveConfirm(String orderId, String expectTime) {
        // The message names the order and the time built in onReserve.
        CloseConfirmDialog dialog = new CloseConfirmDialog(getActivity(), "当前订单" + orderId + "的预约时间为" + expectTime
                + "\n是否确认预约", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    reserveOnExpectDate();
                }
                // The dialog is dismissed after either button.
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setTip("系统提示");
    }

    /**
     * Reserves selectedBill alone on its expected date; result code "1", no period.
     */
    private void reserveOnExpectDate() {
        WebsiteReserveRequestDto requestDto = new WebsiteReserveRequestDto();
        List<NetDotBillRequestDto> bills = new ArrayList<>();
        // A one-entry list, so only this bill is reserved and not the other bills of its order.
        bills.add(billRequest(selectedBill));
        requestDto.setBillRequestDtoList(bills);
        requestDto.setReserveResultCode("1");
        requestDto.setReserveDate(selectedBill.getExpectDate());
        requestDto.setReservePeriod("00:00-00:00");
        // The reply is handled by the branch whose tag ends in "reserve".
        NetDotBillRequestControl.reserve(getActivity(), requestDto, this);
    }

    /**
     * Keeps only the row's number and type, the pair every request in this flow uses to name a
     * bill.
     */
    private static NetDotBillRequestDto billRequest(NetDotBillInfoResponseDto bill) {
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        requestDto.setBillNo(bill.getBillNo());
        requestDto.setBillType(bill.getBillType());
        return requestDto;
    }

    /**
     * Marks each row whose order is the same as the row above it (flag 1), else 0; the first row
     * keeps its flag.
     */
    private void markOrderFlags() {
        // Rows are read back from the adapter, so the flags span page boundaries: the first row of
        // a new page is compared with the last row of the page before it.
        int count = billAdapter.getItemCount();
        List<NetDotBillInfoResponseDto> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add((NetDotBillInfoResponseDto) billAdapter.getItem(i));
        }
        for (int i = 1; i < rows.size(); i++) {
            String previous = rows.get(i - 1).getOrderId();
            // For example, orders A, A, B, B give the flags (unchanged), 1, 0, 1; a row whose own
            // order id or whose previous row's order id is null always gets 0.
            rows.get(i).setShowOrderflag(previous != null && previous.equals(rows.get(i).getOrderId()) ? 1 : 0);
        }
        // A full rebind covers every row whose flag was rewritten.
        billAdapter.notifyDataSetChanged();
    }

    private void reportLoaded(boolean hasData) {
        if (billStateListener != null) {
            billStateListener.onDataLoaded(TAB_POSITION, hasData);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T result, String tag) {
        super.onSuccessCallBack(result, tag);
        // The spinner stops for every reply, whatever its tag.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (tag.endsWith("getReservationList")) {
            JDBusinessCodeBean<List<NetDotBillInfoResponseDto>> bean = (JDBusinessCodeBean<List<NetDotBillInfoResponseDto>>) result;
            // Updated from every list reply, empty ones included.
            timestamp = bean.getTs();
            List<NetDotBillInfoResponseDto> bills = bean.getResult();
            // An empty page keeps the rows already shown. On page 1, reload has already cleared
            // them; on a later page, the list simply ends there.
            if (bills == null || bills.isEmpty()) {
                reportLoaded(false);
                hasMore = false;
                return;
            }
            reportLoaded(true);
            // Page 1 replaces the rows, later pages are added below them.
            if (pageNo == 1) {
                billAdapter.setData(bills);
            } else {
                billAdapter.addData(bills);
            }
            markOrderFlags();
            // Only a full page of 20 turns paging back on. For example, 20 rows give true and 13
            // give false, so a last page of exactly 20 costs one more request, which comes back
            // empty.
            hasMore = bills.size() == 20;
        } else if (tag.endsWith("getBillListByOrder")) {
            NetDotBillHandleInfoResponseDto handleInfo = ((JDBusinessCodeBean<NetDotBillHandleInfoResponseDto>) result).getResult();
            // A reply without a result opens no screen.
            if (handleInfo == null) {
                return;
            }
            // The action is read back from selectedBill, so selectedBill must still hold the row
            // queryOrderBills used. An action started on another row before the reply arrives
            // replaces it.
            String action = selectedBill.getOperationType();
            // A count of 0 or less opens nothing.
            if (handleInfo.getBillCount() == 1) {
                openSingleBillScreen(action, handleInfo);
            } else if (handleInfo.getBillCount() > 1) {
                // The batch screen receives the starting bill, the action and the order id, not
                // the bill list from the reply.
                Intent intent = new Intent(getActivity(), NetDotBatchReserveActivity.class);
                intent.putExtra("tabPosition", TAB_POSITION);
                intent.putExtra("billNo", selectedBill.getBillNo());
                intent.putExtra("billType", selectedBill.getBillType());
                intent.putExtra("button", action);
                intent.putExtra("orderId", selectedBill.getOrderId());
                startActivityForResult(intent, 100);
            }
        } else if (tag.endsWith("reserve")) {
            showToast("预约成功！", Toast.LENGTH_SHORT);
            // Reloads from page 1 so the list follows the server after the change.
            reload(null);
            // The reserved bill now waits for dispatch.
            if (callback != null) {
                callback.onEvent(new MessageEvent(101, 1));
            }
        }
    }

    private void openSingleBillScreen(String action, NetDotBillHandleInfoResponseDto handleInfo) {
        // The single-bill screens get a one-entry list built from selectedBill, not from the
        // reply.
        List<NetDotBillRequestDto> bills = new ArrayList<>(1);
        bills.add(billRequest(selectedBill));
        // Only the three known actions open a screen; any other action opens none.
        if (BillActionType.RESERVE_ACTION.equals(action)) {
            Intent intent = new Intent(getActivity(), NetDotSingleReservationActivity.class);
            intent.putExtra("tabPosition", TAB_POSITION);
            // The reservation screen shows the bill as the server returned it.
            NetDotBillInfoResponseDto bill = handleInfo.getBillInfoList() != null && !handleInfo.getBillInfoList().isEmpty()
                    ? handleInfo.getBillInfoList().get(0) : selectedBill;
            intent.putExtra("billInfoResponseDto", (Serializable) bill);
            startActivityForResult(intent, 100);
        } else if (BillActionType.ASSIGN_ACTION.equals(action)) {
            Intent intent = new Intent(getActivity(), NetDotAssignServiceActivity.class);
            // The extra keys must match what NetDotAssignServiceActivity reads; "exceptDate"
            // carries the bill's expected date.
            intent.putExtra("exceptDate", selectedBill.getExpectDate());
            intent.putExtra("reserveDate", selectedBill.getReservationDate());
            intent.putExtra("assignType", 0);
            intent.putExtra("billList", (Serializable) bills);
            startActivityForResult(intent, 100);
        } else if (BillActionType.CANCEL_ACTION.equals(action)) {
            Intent intent = new Intent(getActivity(), NetDotCancelServiceActivity.class);
            intent.putExtra("billList", (Serializable) bills);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen started here uses request code 100, so the code is not checked, and any
        // RESULT_OK reloads from page 1.
        if (resultCode == Activity.RESULT_OK) {
            reload(null);
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Any failure, whether of a list page or of an action request, tells the listener that
        // this tab has no data.
        reportLoaded(false);
    }

    @Override
    public void onError(NetworkError error, String message, String tag) {
        super.onError(error, message, tag);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // Handled the same way as a failure reply.
        reportLoaded(false);
    }

    private void showConditionsPopup() {
        // The adapter is made once, when the dropdown first opens. Later openings only rebind it,
        // so the check mark follows the current selection.
        if (conditionAdapter == null) {
            conditionAdapter = new ConditionAdapter(getActivity());
            selectList.setLayoutManager(new LinearLayoutManager(getActivity()));
            selectList.setAdapter(conditionAdapter);
        }
        selectLayout.setVisibility(View.VISIBLE);
        conditionAdapter.notifyDataSetChanged();
    }

    /**
     * Single-choice rows of the sort dropdown, over the fragment's own condition beans.
     */
    private class ConditionAdapter extends RecyclerView.Adapter<ConditionAdapter.ConditionHolder> {
        private final Context context;

        ConditionAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ConditionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ConditionHolder(LayoutInflater.from(context).inflate(R.layout.item_dj_select_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ConditionHolder holder, final int position) {
            // The bean is read from the fragment's list by position, so selections made by reload
            // show on the next rebind.
            final ConditionsItemBean item = conditionItems.get(position);
            holder.nameText.setText(item.name);
            holder.checkIcon.setVisibility(item.isSelected ? View.VISIBLE : View.INVISIBLE);
            // Selected and unselected entries get different colours and check marks. Both are set
            // on every bind because rows are recycled.
            holder.nameText.setTextColor(context.getResources().getColor(
                    item.isSelected ? R.color.color_F0250F : R.color.color_888888));
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time stays valid because the list only changes
                    // size in initConditions, which runs once.
                    for (int i = 0; i < conditionItems.size(); i++) {
                        conditionItems.get(i).isSelected = i == position;
                    }
                    // Unchecking the button closes the overlay through timeTypeBox's listener
                    // before the new sort is loaded.
                    timeTypeBox.setChecked(false);
                    timeTypeBox.setText(item.name);
                    notifyDataSetChanged();
                    // reload(null) keeps the selection just made and loads page 1 with it.
                    reload(null);
                }
            });
        }

        @Override
        public int getItemCount() {
            return conditionItems.size();
        }

        class ConditionHolder extends RecyclerView.ViewHolder {
            final TextView nameText;
            final ImageView checkIcon;
            final RelativeLayout itemRoot;

            ConditionHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                checkIcon = itemView.findViewById(R.id.iv_isselected);
                itemRoot = itemView.findViewById(R.id.item_rootlayout);
            }
        }
    }
}
