/*
 * Shows a paged list of pending-feedback bills and routes each row action to the screen that
 * handles it. searchBills stores the query and loads page 1 through NetDotBillRequestControl.
 * Pull-to-refresh reruns that query, and stopping a scroll on the last row fetches the next page.
 * Row buttons store the tapped bill in selectedBill, tag it with an operation type and look up
 * every bill under its order. onSuccessCallBack, dispatched on the uuid suffix, then opens a
 * single-bill or batch screen. Each screen is started with request code 100, and returning from it
 * reloads the list when a query is set.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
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
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.CloseConfirmDialog;
import com.jd.mrd.network_common.error.NetworkError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as both the adapter's row-click listener and its per-row button listener, and receives
 * network results through the BaseFragment callbacks.
 */
public class NetDotSearchPendingFeedbackFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, NetDotBillListAdapter.OrderActionListener {

    private NetDotBillListAdapter adapter;

    private LinearLayoutManager layoutManager;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView billRecyclerView;
    /**
     * One-based page index sent with every list request: searchBills resets it to 1, the scroll
     * listener increments it, page 1 replaces the adapter data and later pages append.
     */
    private int pageNo = 1;
    /**
     * Gate for loading the next page. It is cleared before each request so repeated idle scrolls
     * cannot send duplicate requests, and it is set true again only when a response holds exactly
     * 20 bills.
     */
    private boolean hasMore = true;
    private RecyclerView emptyView;
    /**
     * Holds the ts value of the latest list response; it is updated even when that response has no
     * result.
     */
    public long timestamp = 0;
    private View rootView;

    //处理部分的参数
    private String billNo = "";
    /**
     * Bill of the most recent row action. The success callback and the activity starters read it
     * later, so a second tap before a response arrives replaces the bill that response acts on.
     */
    private NetDotBillInfoResponseDto selectedBill = new NetDotBillInfoResponseDto();
    /**
     * Last non-null query passed to searchBills; while it is null, refresh, reserve success and
     * activity return send no list request.
     */
    private WebsiteBillQueryParamRequestDto queryParam = null;
    private String orderId;  //所属运单号
    private int billType;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is cached, so views, data and listeners are set up only on the first
        // call and list state survives view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_netdot_bill_feedback, container, false);
            initViews(savedInstanceState);
            initData(savedInstanceState);
            setListeners();
        } else {
            //缓存的rootView需要判断是否已经被加过parent，
            // 如果有parent需要从parent删除，要不然会发生rootView已有parent的错误
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Wires the list to a vertical layout and an adapter that reports both row clicks and row
     * buttons back to this fragment.
     */
    public void initViews(@Nullable Bundle savedInstanceState) {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_bill_srl);
        refreshLayout.setColorSchemeColors(Color.parseColor("#F0250F"));
        billRecyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_bill_list);
        layoutManager = new LinearLayoutManager(getActivity());
        billRecyclerView.setLayoutManager(layoutManager);
        adapter = new NetDotBillListAdapter(getActivity());
        adapter.setActionListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setStatus(2);
        billRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    /**
     * Starts a fresh search from page 1, clearing the current rows first. A null query is ignored
     * entirely, which keeps the previous query in place.
     */
    public void searchBills(WebsiteBillQueryParamRequestDto queryParamRequestDto) {
        if (queryParamRequestDto != null) {
            queryParam = queryParamRequestDto;
            if (adapter != null) {
                adapter.clearData();
            }
            pageNo = 1;
            // Kept false until the page-1 response decides whether more pages exist, so scrolling
            // cannot request page 2 early.
            hasMore = false;
            requestFeedbackList(queryParamRequestDto);
        }
    }

    public void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchBills(queryParam);
            }
        });

        // Loads the next page only when scrolling stops with the final row visible.
        billRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (adapter == null) {
                    return;
                }
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                // Example: with 20 rows loaded and row index 19 visible when scrolling goes idle,
                // 19 + 1 equals 20, so page 2 is requested if hasMore is set.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition + 1 == adapter.getItemCount()) {
                    if (hasMore) {
                        hasMore = false;
                        pageNo ++;
                        requestFeedbackList(queryParam);
                    }

                }
            }
        });
    }

    private void requestFeedbackList(WebsiteBillQueryParamRequestDto queryParam) {
        // Sends the current pageNo field, so callers must update pageNo before calling; the reply
        // arrives in onSuccessCallBack with a uuid ending in getFeedbackList.
        NetDotBillRequestControl.getFeedbackList(pageNo, queryParam, activity, this);
    }

    /**
     * Confirmation for the direct reserve path; the message joins the order number and the
     * expected time text built in onReserve.
     */
    private void showReserveConfirmDialog(String orderNumber, String expectTime) {

        CloseConfirmDialog closeConfirmDialog = new CloseConfirmDialog(activity, "当前订单" + orderNumber + "的预约时间为" + expectTime + "\n是否确认预约", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The reserve request is sent only for the negative button; every button dismisses
                // the dialog.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    requestReserve();
                }
                dialog.dismiss();
            }
        });
        closeConfirmDialog.show();
        closeConfirmDialog.setTip("系统提示");
    }

    /**
     * Reserves only selectedBill, using its expected date as the reservation date, result code "1"
     * and a fixed period string. Success is handled under the uuid suffix "reserve".
     */
    private void requestReserve() {
        WebsiteReserveRequestDto reserveRequestDto = new WebsiteReserveRequestDto();
        List<NetDotBillRequestDto> billRequestDtoList = new ArrayList<>();
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        requestDto.setBillType(selectedBill.getBillType());
        requestDto.setBillNo(selectedBill.getBillNo());
        billRequestDtoList.add(requestDto);
        reserveRequestDto.setBillRequestDtoList(billRequestDtoList);
        reserveRequestDto.setReserveResultCode("1");
        reserveRequestDto.setReserveDate(selectedBill.getExpectDate());
        reserveRequestDto.setReservePeriod("00:00-00:00");
        NetDotBillRequestControl.reserve(activity, reserveRequestDto, this);
    }

    //执行预约
    @Override
    public void onReserve(View v, final int position) {
        // When isIkea is 1, the order lookup is skipped and the user confirms in a dialog instead.
        // Any other value follows the same lookup flow as the other row buttons.
        selectedBill = (NetDotBillInfoResponseDto) adapter.getItem(position);
        //是否宜客汇
        if (selectedBill.getIsIkea() == 1) {
            String expectDate = selectedBill.getExpectDate();
            if (!TextUtils.isEmpty(selectedBill.getExpectPeriod())) {
                // The period is appended only when non-empty: date "D" with period "P" gives "D
                // P", while date "D" with no period stays "D".
                expectDate += " " + selectedBill.getExpectPeriod();
            }
            showReserveConfirmDialog(selectedBill.getOrderId(), expectDate);
            return;
        }
        // The operation type set here travels to the server as the button value and later selects
        // the branch in the getBillListByOrder response handler.
        selectedBill.setOperationType("RESERVE");
        NetDotBillHandleQueryRequestDto netDotBillHandleQueryRequestDto = new NetDotBillHandleQueryRequestDto();
        netDotBillHandleQueryRequestDto.setBillNo(selectedBill.getBillNo());
        netDotBillHandleQueryRequestDto.setBillType(selectedBill.getBillType());
        netDotBillHandleQueryRequestDto.setButton(selectedBill.getOperationType());
        netDotBillHandleQueryRequestDto.setOrderId(selectedBill.getOrderId());
        NetDotBillRequestControl.getBillListByOrder(netDotBillHandleQueryRequestDto, activity, this);
    }

    //改约按钮点击监听
    @Override
    public void onChangeReservation(View v, final int position) {
        // Same lookup flow as onReserve, tagged CHANGE_RESERVE so a single-bill result opens the
        // change-reservation screen.
        selectedBill = (NetDotBillInfoResponseDto) adapter.getItem(position);
        selectedBill.setOperationType("CHANGE_RESERVE");
        NetDotBillHandleQueryRequestDto netDotBillHandleQueryRequestDto = new NetDotBillHandleQueryRequestDto();
        netDotBillHandleQueryRequestDto.setBillNo(selectedBill.getBillNo());
        netDotBillHandleQueryRequestDto.setBillType(selectedBill.getBillType());
        netDotBillHandleQueryRequestDto.setButton(selectedBill.getOperationType());
        netDotBillHandleQueryRequestDto.setOrderId(selectedBill.getOrderId());
        NetDotBillRequestControl.getBillListByOrder(netDotBillHandleQueryRequestDto, activity, this);
    }


    /**
     * Passes a one-element bill list built from selectedBill; request code 100 makes the list
     * reload on return.
     */
    private void startChangeReserveActivity() {
        Intent intent = new Intent(getActivity(), NetDotChangeReserveActivity.class);
        List<NetDotBillRequestDto> billRequestDtoList = new ArrayList<>();
        NetDotBillRequestDto netDotBillRequestDto = new NetDotBillRequestDto();
        netDotBillRequestDto.setBillNo(selectedBill.getBillNo());
        netDotBillRequestDto.setBillType(selectedBill.getBillType());
        billRequestDtoList.add(netDotBillRequestDto);
        intent.putExtra("billList", (Serializable) billRequestDtoList);
        startActivityForResult(intent, 100);
    }


    //取消服务按钮点击监听
    @Override
    public void onCancelService(View v, final int position) {
        // Tagged CANCEL; a single-bill result opens the cancel screen, and several bills open the
        // batch screen with button CANCEL.
        selectedBill = (NetDotBillInfoResponseDto) adapter.getItem(position);
        selectedBill.setOperationType("CANCEL");
        NetDotBillHandleQueryRequestDto netDotBillHandleQueryRequestDto = new NetDotBillHandleQueryRequestDto();
        netDotBillHandleQueryRequestDto.setBillNo(selectedBill.getBillNo());
        netDotBillHandleQueryRequestDto.setBillType(selectedBill.getBillType());
        netDotBillHandleQueryRequestDto.setButton(selectedBill.getOperationType());
        netDotBillHandleQueryRequestDto.setOrderId(selectedBill.getOrderId());
        NetDotBillRequestControl.getBillListByOrder(netDotBillHandleQueryRequestDto, activity, this);
    }


    /**
     * Opens the assign screen for selectedBill alone, passing its expected date, its reservation
     * date and a one-element bill list.
     */
    private void startAssignActivity() {
        Intent intent = new Intent(getActivity(), NetDotAssignServiceActivity.class);
        List<NetDotBillRequestDto> billRequestDtoList = new ArrayList<>();
        NetDotBillRequestDto netDotBillRequestDto = new NetDotBillRequestDto();
        netDotBillRequestDto.setBillNo(selectedBill.getBillNo());
        netDotBillRequestDto.setBillType(selectedBill.getBillType());
        billRequestDtoList.add(netDotBillRequestDto);
        intent.putExtra("assignType", 1);
        intent.putExtra("exceptDate", selectedBill.getExpectDate());
        intent.putExtra("reserveDate", selectedBill.getReservationDate());//手动预约
        intent.putExtra("billList", (Serializable) billRequestDtoList);
        startActivityForResult(intent, 100);
    }

    //改派按钮点击监听
    @Override
    public void onChangeDispatch(View v, final int position) {
        // Tagged CHANGE_ASSIGN; a single-bill result leads to startAssignActivity.
        selectedBill = (NetDotBillInfoResponseDto) adapter.getItem(position);
        selectedBill.setOperationType("CHANGE_ASSIGN");
        NetDotBillHandleQueryRequestDto netDotBillHandleQueryRequestDto = new NetDotBillHandleQueryRequestDto();
        netDotBillHandleQueryRequestDto.setBillNo(selectedBill.getBillNo());
        netDotBillHandleQueryRequestDto.setBillType(selectedBill.getBillType());
        netDotBillHandleQueryRequestDto.setButton(selectedBill.getOperationType());
        netDotBillHandleQueryRequestDto.setOrderId(selectedBill.getOrderId());
        NetDotBillRequestControl.getBillListByOrder(netDotBillHandleQueryRequestDto, activity, this);
    }

    //催单按钮点击监听
    @Override
    public void onRemindOrder(View v, final int position) {
        // Unlike the other buttons, a reminder goes straight to the server for this one bill
        // without an order lookup; success only shows a toast.
        selectedBill = (NetDotBillInfoResponseDto) adapter.getItem(position);
        NetDotBillRequestDto netDotBillRequestDto = new NetDotBillRequestDto();
        netDotBillRequestDto.setBillNo(selectedBill.getBillNo());
        netDotBillRequestDto.setBillType(selectedBill.getBillType());
        NetDotBillRequestControl.remindBill(netDotBillRequestDto, activity, this);
    }

    /**
     * Left empty, so the dispatch-work button has no effect on this list.
     */
    @Override
    public void onDispatchWork(View v, final int position) {
    }

    @Override
    public void onPhoneCall(View v, final int position) {
        // The stored customer mobile is decrypted before dialing; any exception, from decryption
        // or dialing, is printed and swallowed, so no call is made and the user sees nothing.
        try {
            NetDotBillInfoResponseDto dto = (NetDotBillInfoResponseDto) adapter.getItem(position);
            CallUtils.callPhone(getActivity(), MobileNumberCipher.decrypt(dto.getCustomerMobile()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View v, final int position) {
        // Opens the detail screen with the bill's number, type and finish flag as separate extras,
        // plus the whole bill object.
        Intent intent = new Intent(getActivity(), NetDotPendingFeedbackActivity.class);
        intent.putExtra("billNo", ((NetDotBillInfoResponseDto) adapter.getItem(position)).getBillNo());
        intent.putExtra("billType", ((NetDotBillInfoResponseDto) adapter.getItem(position)).getBillType());
        intent.putExtra("isFinish", ((NetDotBillInfoResponseDto) adapter.getItem(position)).getIsFinish());
        intent.putExtra("billInfoResponseDto", (Serializable) adapter.getItem(position));

        startActivityForResult(intent, 100);
    }

    /**
     * Sets the order flag on each row after the first: 1 when the row shares its order id with the
     * row above, 0 otherwise. The first row's flag is never set here.
     */
    private void markOrderFlags() {
        if (adapter.getData() == null || adapter.getData().isEmpty()) {
            return;
        }

        List<NetDotBillInfoResponseDto> billInfoResponseDtos = new ArrayList<>();
        billInfoResponseDtos.addAll(adapter.getData());

        // Example: order ids A, A, B give flags (unchanged), 1, 0. The order id of every row
        // except the last is dereferenced, so those ids must be non-null.
        for (int i = 1; i < billInfoResponseDtos.size(); i++) {
            if (billInfoResponseDtos.get(i - 1).getOrderId().equals(billInfoResponseDtos.get(i).getOrderId())) {
                billInfoResponseDtos.get(i).setShowOrderflag(1);
            } else {
                billInfoResponseDtos.get(i).setShowOrderflag(0);
            }
        }
        // Replaces the adapter data with the flagged list, which holds the same bill objects as
        // before.
        adapter.setData(billInfoResponseDtos);
    }

    public void postMessageEvent(int type) {
        // Broadcasts on the default EventBus with event code 107 and the given type boxed as an
        // Integer; the list load sends type 2.
        EventBus.getDefault().post(new MessageEvent(107, Integer.valueOf(type)));
    }

    @Override
    public <T> void onSuccessCallBack(T responseDto, String uuid) {
        super.onSuccessCallBack(responseDto, uuid);
        // Stops the refresh spinner for every successful response, whichever request it answers.
        refreshLayout.setRefreshing(false);
        if (uuid.endsWith("getFeedbackList")) {
            JDBusinessCodeBean<List<NetDotBillInfoResponseDto>> codeBean = (JDBusinessCodeBean<List<NetDotBillInfoResponseDto>>) responseDto;
            List<NetDotBillInfoResponseDto> billsList;
            timestamp = codeBean.getTs();
            if (codeBean.getResult() != null) {
                billsList = codeBean.getResult();
                // An empty page ends paging and returns before the event, the adapter update and
                // flag marking. For page 1 the rows cleared by searchBills stay empty.
                if (billsList == null || billsList.isEmpty()) {
                    hasMore = false;
                    return;
                }
                postMessageEvent(2);
                // Page 1 replaces the rows and later pages append, so flags are recomputed over
                // the whole list, including the boundary between pages.
                if (pageNo == 1) {
                    adapter.setData(billsList);
                } else {
                    adapter.addData(billsList);
                }
                markOrderFlags();
                // A full page of 20 is taken to mean more may follow; any shorter page ends
                // paging.
                if (billsList.size() == 20) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
        }//催单
        else if (uuid.endsWith("remindBill")) {
            showToast("催单成功", 0);
        } else if (uuid.endsWith("getBillListByOrder")) {
            // The order lookup reports how many bills share the order; a count of 0 or less opens
            // nothing.
            JDBusinessCodeBean<NetDotBillHandleInfoResponseDto> codeBean = (JDBusinessCodeBean<NetDotBillHandleInfoResponseDto>) responseDto;
            NetDotBillHandleInfoResponseDto handleInfoResponseDto = codeBean.getResult();
            Intent intent = new Intent();
            if (handleInfoResponseDto.getBillCount() == 1) {
                // One bill: the operation type stored by the row button picks the single-bill
                // screen.
                if (selectedBill.getOperationType() == "CHANGE_RESERVE") {
                    orderId = selectedBill.getOrderId();
                    billNo = selectedBill.getBillNo();
                    billType = selectedBill.getBillType();
                    startChangeReserveActivity();
                } else if (selectedBill.getOperationType() == "CHANGE_ASSIGN") {
                    startAssignActivity();
                } else if (selectedBill.getOperationType() == "CANCEL") {
                    Intent intent1 = new Intent(activity, NetDotCancelServiceActivity.class);
                    intent1.putExtra("billNo", selectedBill.getBillNo());
                    intent1.putExtra("billType", selectedBill.getBillType());
                    List<NetDotBillRequestDto> billRequestDtoList = new ArrayList<>();
                    NetDotBillRequestDto netDotBillRequestDto = new NetDotBillRequestDto();
                    netDotBillRequestDto.setBillNo(selectedBill.getBillNo());
                    netDotBillRequestDto.setBillType(selectedBill.getBillType());
                    billRequestDtoList.add(netDotBillRequestDto);
                    intent1.putExtra("billList", (Serializable) billRequestDtoList);
                    startActivityForResult(intent1, 100);
                } else if (selectedBill.getOperationType() == "RESERVE") {
                    intent.setClass(activity, NetDotSingleReservationActivity.class);
                    intent.putExtra("tabPosition", 2);
                    // The reserve screen gets the first bill returned by the lookup rather than
                    // selectedBill, so the list must be non-empty when the count is 1.
                    NetDotBillInfoResponseDto dto = handleInfoResponseDto.getBillInfoList().get(0);
                    intent.putExtra("billInfoResponseDto", (Serializable) dto);
                    startActivityForResult(intent, 100);
                }
            } else if (handleInfoResponseDto.getBillCount() > 1) {
                // Several bills: the batch screen is opened with the order id and the operation
                // type as its button, and it handles every bill under that order.
                intent.setClass(activity, NetDotBatchReserveActivity.class);
                intent.putExtra("billNo", selectedBill.getBillNo());
                intent.putExtra("billType", selectedBill.getBillType());
                intent.putExtra("button", selectedBill.getOperationType());
                intent.putExtra("orderId", selectedBill.getOrderId());
                startActivityForResult(intent, 100);
            }
        } //（普通件和宜客汇件）预约
        else if (uuid.endsWith("reserve")) {
            // Covers both the confirmed direct reserve and any other request whose uuid ends with
            // "reserve"; success reloads from page 1 when a query exists.
            showToast("预约成功！", 0);
            if (queryParam != null) {
                searchBills(queryParam);
            }
        }
    }

    @Override
    public void onFailureCallBack(String messageContent, String uuid) {
        super.onFailureCallBack(messageContent, uuid);
        // The null check covers callbacks that arrive before initViews has created the refresh
        // layout.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(NetworkError error, String uuid, String toastDesc) {
        super.onError(error, uuid, toastDesc);
        // Same guard as the failure callback: only the spinner is reset, and hasMore stays as the
        // request left it.
        if (refreshLayout != null){
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen started here uses request code 100, so any return, whatever its result
        // code, reloads the list from page 1.
        if (requestCode == 100 && queryParam != null) {
            searchBills(queryParam);
        }
    }
}
