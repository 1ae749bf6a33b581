/*
 * Lists the bills that match a search as pages in a pull-to-refresh list and sends row actions on
 * to the matching screens. searchBill stores the criteria, resets paging and calls loadAssignList.
 * Replies come back through onSuccessCallBack, which chooses a branch by the suffix of the
 * business number. The change-reserve, cancel, assign and phone actions first store the tapped row
 * in selectedBill and then start a request. Their replies read selectedBill back, so each action's
 * request must follow its store. Every screen opened here uses request code 100, and on return the
 * current search runs again.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment;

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
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.SamePhoneOrderController;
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
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotCallResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteBillQueryParamRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.network_common.error.NetworkError;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for row clicks, for row action buttons and, through the request
 * helpers, for network callbacks.
 */
public class NetDotSearchPendingDispatchFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, NetDotBillListAdapter.OrderActionListener {
    private View rootView;
    private RecyclerView rv_fragment_list;
    private SwipeRefreshLayout srl_fragment_list;
    private NetDotBillListAdapter netDotBillListAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * One-based page index sent with each list request; a new search resets it to 1 and a scroll
     * to the end adds 1.
     */
    private int pageNum = 1;
    /**
     * Gate for loading more pages. It is set to true only when a page comes back full, with
     * exactly 20 rows.
     */
    private boolean hasMore = true;
    /**
     * 服务器时间
     */
    public long servertime = 0;

    /**
     * billNo and billType are copied from selectedBill just before toChangeReserve runs, because
     * that method reads these fields and not selectedBill.
     */
    private String orderId;
    private String billNo = "";
    private int billType;
    /**
     * The last row acted on. The action handlers write it and onSuccessCallBack reads it when the
     * matching reply comes back.
     */
    private NetDotBillInfoResponseDto selectedBill = new NetDotBillInfoResponseDto();

    /**
     * The last non-null search criteria, reused by pull-to-refresh, by page loads and by the
     * refresh after a screen returns.
     */
    private WebsiteBillQueryParamRequestDto queryParam = null;

    /**
     * Runs the phone-call requests: the phone lookup, the bind prompt and callCustomer. It reports
     * back to this fragment.
     */
    private SamePhoneOrderController callHelper = new SamePhoneOrderController();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept across view re-creation so the list and its listeners are set
        // up only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_netdot_bill_common, container, false);
            initView(savedInstanceState);
            initData(savedInstanceState);
            setListener();
        } else {
            // A kept view may still be attached to its old container, and Android refuses to add a
            // view that already has a parent, so it is detached before being returned.
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null) {
                p.removeView(rootView);
            }
        }
        return rootView;
    }

    public void initView(Bundle savedInstanceState) {
        srl_fragment_list = rootView.findViewById(R.id.fragment_bill_srl);
        srl_fragment_list.setColorSchemeColors(Color.parseColor("#F0250F"));
        rv_fragment_list = rootView.findViewById(R.id.fragment_bill_list);
        linearLayoutManager = new LinearLayoutManager(activity);
        rv_fragment_list.setLayoutManager(linearLayoutManager);
        netDotBillListAdapter = new NetDotBillListAdapter(activity);
        netDotBillListAdapter.setActionListener(this);
        netDotBillListAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) this);
        netDotBillListAdapter.setStatus(1);
        rv_fragment_list.setAdapter(netDotBillListAdapter);
    }

    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A null argument is ignored, which leaves the stored criteria and the list as they were.
     */
    public void searchBill(WebsiteBillQueryParamRequestDto queryParam) {
        if (queryParam != null) {
            this.queryParam = queryParam;
            if (netDotBillListAdapter != null) {
                netDotBillListAdapter.clearData();
            }
            // hasMore is false while the first page is in flight, so a scroll cannot ask for page
            // 2 before page 1 is answered.
            pageNum = 1;
            hasMore = false;
            loadAssignList(queryParam);
        }
    }

    public void setListener() {
        srl_fragment_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reruns the stored criteria from page 1; before any search has run,
                // queryParam is null and nothing is requested.
                searchBill(queryParam);
            }
        });
        rv_fragment_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (netDotBillListAdapter == null) return;
                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                // Asks for the next page only once scrolling stops with the last row in view. With
                // 20 rows loaded, the last visible position 19 plus 1 equals the item count 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItemPosition + 1 == netDotBillListAdapter.getItemCount()) && hasMore) {
                    // Cleared before the request so that later scroll stops do not start duplicate
                    // loads. If the request fails it stays false, and paging resumes only after a
                    // new search.
                    hasMore = false;
                    pageNum += 1;
                    loadAssignList(queryParam);
                }
            }
        });
    }

    //查询待分配的服务单
    private void loadAssignList(WebsiteBillQueryParamRequestDto queryParam) {
        // The reply arrives in onSuccessCallBack under a business number ending in getAssignList.
        NetDotBillRequestControl.getAssignList(pageNum, queryParam, activity, this);
    }

    @Override
    public void onReserve(View v, int position) {
    }

    @Override
    public void onChangeReservation(View v, int position) {

        // The three action handlers differ only in the operation type. That type is sent as the
        // button field and later picks the screen to open.
        selectedBill = netDotBillListAdapter.getItem(position);
        selectedBill.setOperationType("CHANGE_RESERVE");
        NetDotBillHandleQueryRequestDto netDotQueryRequestDto = new NetDotBillHandleQueryRequestDto();
        netDotQueryRequestDto.setBillNo(selectedBill.getBillNo());
        netDotQueryRequestDto.setBillType(selectedBill.getBillType());
        netDotQueryRequestDto.setButton(selectedBill.getOperationType());
        netDotQueryRequestDto.setOrderId(selectedBill.getOrderId());
        NetDotBillRequestControl.getBillListByOrder(netDotQueryRequestDto, activity, this);
    }

    /**
     * Builds a one-item bill list from the billNo and billType fields and opens the change-reserve
     * screen for it.
     */
    private void toChangeReserve() {
        Intent intent = new Intent(getActivity(), NetDotChangeReserveActivity.class);
        List<NetDotBillRequestDto> orderChangeRequestDtos = new ArrayList<>();
        NetDotBillRequestDto orderChangeRequestDto = new NetDotBillRequestDto();
        orderChangeRequestDto.setBillNo(billNo);
        orderChangeRequestDto.setBillType(billType);
        orderChangeRequestDtos.add(orderChangeRequestDto);
        intent.putExtra("billList", (Serializable) orderChangeRequestDtos);
        startActivityForResult(intent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded from page 1 whatever the result code, so any change made on the
        // other screen shows up.
        if (requestCode == 100) {
            //返回后刷新当前列表
            searchBill(queryParam);
        }
    }

    @Override
    public void onCancelService(View v, int position) {

        selectedBill = netDotBillListAdapter.getItem(position);
        selectedBill.setOperationType("CANCEL");
        NetDotBillHandleQueryRequestDto netDotQueryRequestDto = new NetDotBillHandleQueryRequestDto();
        netDotQueryRequestDto.setBillNo(selectedBill.getBillNo());
        netDotQueryRequestDto.setBillType(selectedBill.getBillType());
        netDotQueryRequestDto.setButton(selectedBill.getOperationType());
        netDotQueryRequestDto.setOrderId(selectedBill.getOrderId());
        NetDotBillRequestControl.getBillListByOrder(netDotQueryRequestDto, activity, this);
    }

    @Override
    public void onChangeDispatch(View v, int position) {

    }

    @Override
    public void onDispatchWork(View v, int position) {
        selectedBill = netDotBillListAdapter.getItem(position);
        selectedBill.setOperationType("ASSIGN");
        NetDotBillHandleQueryRequestDto netDotQueryRequestDto = new NetDotBillHandleQueryRequestDto();
        netDotQueryRequestDto.setBillNo(selectedBill.getBillNo());
        netDotQueryRequestDto.setBillType(selectedBill.getBillType());
        netDotQueryRequestDto.setButton(selectedBill.getOperationType());
        netDotQueryRequestDto.setOrderId(selectedBill.getOrderId());
        NetDotBillRequestControl.getBillListByOrder(netDotQueryRequestDto, activity, this);
    }

    @Override
    public void onRemindOrder(View v, int position) {

    }

    @Override
    public void onPhoneCall(View v, int position) {
        // Only the row is stored here. The customer number is used later, when the reply to
        // queryUsingPhone arrives.
        selectedBill = netDotBillListAdapter.getItem(position);
        callHelper.queryUsingPhone(activity, this);
    }

    @Override
    public void onItemClick(View v, int position) {
        // The row is passed both by its number and type and as the whole serialized object.
        Intent intent = new Intent(getActivity(), NetDotPendingAssignActivity.class);
        intent.putExtra("billNo", netDotBillListAdapter.getItem(position).getBillNo());
        intent.putExtra("billType", netDotBillListAdapter.getItem(position).getBillType());
        intent.putExtra("billInfoResponseDto", (Serializable) netDotBillListAdapter.getItem(position));
        startActivityForResult(intent, 100);
    }

    /**
     * 与上一条订单号相同的服务单设置显示标志
     */
    private void markSameOrder() {
        // An empty or null list is left untouched.
        if (netDotBillListAdapter.getData() == null || netDotBillListAdapter.getData().isEmpty()) {
            return;
        }
        List<NetDotBillInfoResponseDto> netDotBillInfoResponseDtoList = new ArrayList<>();
        netDotBillInfoResponseDtoList.addAll(netDotBillListAdapter.getData());
        // Starts at index 1, so the first row's flag is never changed. Each later row is flagged 1
        // when its order id equals the row before it. For order ids A, A, B the flags at indexes 1
        // and 2 become 1 and 0.
        for (int i = 1; i < netDotBillInfoResponseDtoList.size(); i++) {
            if (netDotBillInfoResponseDtoList.get(i - 1).getOrderId().equals(netDotBillInfoResponseDtoList.get(i).getOrderId())) {
                netDotBillInfoResponseDtoList.get(i).setShowOrderflag(1);
            } else {
                netDotBillInfoResponseDtoList.get(i).setShowOrderflag(0);
            }
        }
        // A copy of the rows is flagged and then handed back to the adapter with setData.
        netDotBillListAdapter.setData(netDotBillInfoResponseDtoList);
    }

    public void postMessageEvent(int type) {
        // Posted on the default EventBus with code 107 and the given type. Here it is called only
        // when a page brings back at least one row.
        EventBus.getDefault().post(new MessageEvent(107, type));
    }

    @Override
    public <T> void onSuccessCallBack(T response, String busNo) {
        super.onSuccessCallBack(response, busNo);
        // Any reply ends the refresh spinner, including the replies to action and phone requests.
        srl_fragment_list.setRefreshing(false);
        // Replies are told apart by how the business number ends, so each request type must end
        // with its own suffix.
        if (busNo.endsWith("getAssignList")) {
            JDBusinessCodeBean<List<NetDotBillInfoResponseDto>> jdBusinessCodeBean = (JDBusinessCodeBean<List<NetDotBillInfoResponseDto>>) response;
            servertime = jdBusinessCodeBean.getTs();
            List<NetDotBillInfoResponseDto> netDotBillListData = jdBusinessCodeBean.getResult();
            // An empty page ends paging. On page 1 the list stays empty, because searchBill has
            // already cleared it.
            if (netDotBillListData == null || netDotBillListData.isEmpty()) {
                hasMore = false;
                return;
            }
            postMessageEvent(1);
            // Page 1 replaces the adapter's rows and later pages are appended. Each time the
            // same-order flags are worked out again over the whole list.
            if (pageNum == 1) {
                netDotBillListAdapter.setData(netDotBillListData);
            } else {
                netDotBillListAdapter.addData(netDotBillListData);
            }
            markSameOrder();
            // A page of exactly 20 rows means more may follow. With any other size, paging stops.
            if (netDotBillListData.size() == 20) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        } else if (busNo.endsWith("getBillListByOrder")) {
            JDBusinessCodeBean<NetDotBillHandleInfoResponseDto> jdBusinessCodeBeanInfo = (JDBusinessCodeBean<NetDotBillHandleInfoResponseDto>) response;
            NetDotBillHandleInfoResponseDto netDotBillListData = jdBusinessCodeBeanInfo.getResult();
            Intent intent = new Intent();
            // One bill for the order opens the screen for the chosen operation with just that
            // bill.
            if (netDotBillListData.getBillCount() == 1) {
                // Picks the screen from the operation type that the action handler put on
                // selectedBill: change reserve, cancel or assign.
                if (selectedBill.getOperationType() == "CHANGE_RESERVE") {
                    orderId = selectedBill.getOrderId();
                    billNo = selectedBill.getBillNo();
                    billType = selectedBill.getBillType();
                    toChangeReserve();
                } else if (selectedBill.getOperationType() == "CANCEL") {
                    Intent cancelIntent = new Intent(activity, NetDotCancelServiceActivity.class);
                    cancelIntent.putExtra("billNo", selectedBill.getBillNo());
                    cancelIntent.putExtra("billType", selectedBill.getBillType());
                    NetDotBillRequestDto Dto = new NetDotBillRequestDto();
                    Dto.setBillNo(selectedBill.getBillNo());
                    Dto.setBillType(selectedBill.getBillType());
                    List<NetDotBillRequestDto> cancelReasonRequestDtoList = new ArrayList<>(1);
                    cancelReasonRequestDtoList.add(Dto);
                    cancelIntent.putExtra("billList", (Serializable) cancelReasonRequestDtoList);
                    startActivityForResult(cancelIntent, 100);
                } else if (selectedBill.getOperationType() == "ASSIGN") {
                    // The assign screen gets assignType 0 and the bill's reservation date and
                    // expected date as well as the one-bill list.
                    intent.setClass(activity, NetDotAssignServiceActivity.class);
                    NetDotBillRequestDto Dto = new NetDotBillRequestDto();
                    Dto.setBillNo(selectedBill.getBillNo());
                    Dto.setBillType(selectedBill.getBillType());
                    List<NetDotBillRequestDto> cancelReasonRequestDtoList = new ArrayList<>(1);
                    cancelReasonRequestDtoList.add(Dto);
                    intent.putExtra("billList", (Serializable) cancelReasonRequestDtoList);
                    intent.putExtra("assignType", 0);
                    intent.putExtra("reserveDate", selectedBill.getReservationDate());
                    intent.putExtra("exceptDate", selectedBill.getExpectDate());
                    startActivityForResult(intent, 100);
                }
            } else if (netDotBillListData.getBillCount() > 1) {
                intent.setClass(activity, NetDotBatchReserveActivity.class);
                intent.putExtra("billNo", selectedBill.getBillNo());
                intent.putExtra("billType", selectedBill.getBillType());
                intent.putExtra("button", selectedBill.getOperationType());
                intent.putExtra("orderId", selectedBill.getOrderId());
                startActivityForResult(intent, 100);
            }
        } else if (busNo.endsWith("queryUsingPhone")) {
            JDBusinessCodeBean<NetDotCallResponseDto> jdBusinessCodeBean = (JDBusinessCodeBean<NetDotCallResponseDto>) response;
            NetDotCallResponseDto netDotCallResponse = jdBusinessCodeBean.getResult();
            if (netDotCallResponse != null) {
                // With callSwitch 1 and no phone set, a phone is bound first; with one set, the
                // call is set up through it (callCustomer). With any other value, the customer is
                // dialled directly using the decrypted mobile number.
                if (netDotCallResponse.getCallSwitch() == 1) {
                    if (TextUtils.isEmpty(netDotCallResponse.getUsingPhone())) {
                        callHelper.promptAndBindPhone(activity, this);
                    } else {
                        callHelper.callCustomer(selectedBill.getBillNo(), selectedBill.getBillType(), activity, this);
                    }
                } else {
                    // The stored customer number is decrypted before dialling. A failure to
                    // decrypt or dial is only printed, so no call is made and nothing is shown to
                    // the user.
                    try {
                        CallUtils.callPhone(activity, MobileNumberCipher.decrypt(selectedBill.getCustomerMobile()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (busNo.endsWith("callCustomer")) {
            JDBusinessCodeBean<String> jdBusinessCodeBean = (JDBusinessCodeBean<String>) response;
            String ringbackId = jdBusinessCodeBean.getResult();
            // An empty result from callCustomer shows a retry toast. Otherwise the returned value
            // is decrypted and dialled.
            if (TextUtils.isEmpty(ringbackId)) {
                showToast("拨号失败，请重试！", 0);
            } else {
                try {
                    CallUtils.callPhone(activity, MobileNumberCipher.decrypt(ringbackId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (busNo.endsWith("bindUsingPhone")) {
            // Shows a toast saying the phone number was set and calls can now be made. No call is
            // placed at this point.
            showToast("手机号码设置成功,可以拨打电话", 0);
        }
    }

    @Override
    public void onFailureCallBack(String businessErrorNo, String businessErrorMsg) {
        super.onFailureCallBack(businessErrorNo, businessErrorMsg);
        // Stops the spinner after a failed request. It is null-checked here, unlike in the success
        // path.
        if (srl_fragment_list != null) {
            srl_fragment_list.setRefreshing(false);
        }
    }

    @Override
    public void onError(NetworkError error, String exceptionIndication, String callType) {
        super.onError(error, exceptionIndication, callType);
        // Same spinner reset for network errors; paging state is left as the failed request found
        // it.
        if (srl_fragment_list != null) {
            srl_fragment_list.setRefreshing(false);
        }
    }
}
