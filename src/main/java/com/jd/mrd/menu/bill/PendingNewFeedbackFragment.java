/*
 * Shows the paged list of bills awaiting feedback and sends each bill action to another screen.
 * Both refresh and the scroll listener go through loadFeedbackList, and onSuccessCallBack fills
 * the adapter from the getFeedbackListExtend response, with pageNo and hasMore as shared paging
 * state. A change or cancel click stores the tapped bill in selectedBill and asks the server how
 * many bills share its order. The getBillListByOrder response then opens a single-bill screen or
 * the batch screen, and a change on a bill whose channel is 5 first goes through verifyOrder.
 * Child screens start with request code 101, and a RESULT_OK return reloads from page one.
 */
package com.jd.mrd.menu.bill;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.base.view.swaprefresh.WLRecyclerOnScrollListener;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.activity.BatchReserveActivity;
import com.jd.mrd.menu.bill.activity.NewCancelServiceActivity;
import com.jd.mrd.menu.bill.activity.NewChangeReserveActivity;
import com.jd.mrd.menu.bill.activity.PendingFeedbackActivity;
import com.jd.mrd.menu.bill.adapter.BillNewListAdapter;
import com.jd.mrd.menu.bill.bean.BillHandleInfoResponseDto;
import com.jd.mrd.menu.bill.bean.BillHandleQueryRequestDto;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.menu.bill.bean.VerifyResponseDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.request.OrderRequestDto;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.menu.utils.AfterSalesGuard;
import com.jd.mrd.menu.utils.CallHelper;
import com.jd.mrd.network_common.error.NetworkError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PendingNewFeedbackFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener,
        BillNewListAdapter.OnBillOperationListener{

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BillNewListAdapter listAdapter;
    /**
     * Page to request next; page 1 replaces the adapter data, and any later page is appended to
     * it.
     */
    private int pageNo = 1;
    /**
     * Gate for infinite scroll: it becomes true only after a full page arrives and is cleared when
     * a load starts, so repeated scroll events send one request at a time.
     */
    private boolean hasMore = true;
    /**
     * Server timestamp copied from the ts field of each list response.
     */
    public long timestamp = 0L;
    /**
     * billNo, billType and orderId are copied from selectedBill on the change-reserve path;
     * openChangeReserve, requestVerifyOrder and the multi-bill dialog read these fields.
     */
    private String billNo = "";
    private int billType;
    /**
     * Bill the last change or cancel click acted on; the getBillListByOrder response reads it, so
     * it must be set before that request is sent.
     */
    private BillInfoResponseDto selectedBill = new BillInfoResponseDto();
    private String orderId;
    /**
     * Time of the last accepted item click, used by the 500 ms debounce in onItemClick.
     */
    private long lastClickTime =0;
    private CallHelper reservationHelper = new CallHelper();
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The inflated view is kept when the view is re-created, so setup and the first load run
        // once per fragment instance.
        if (rootView == null) {
            // 如果视图为空，则初始化视图
            rootView = inflater.inflate(R.layout.fragment_bill_common, container, false);
            // Order matters: initData calls refresh, which needs the adapter made in initViews,
            // and setListeners needs the views found there.
            initViews(savedInstanceState);
            initData(savedInstanceState);
            setListeners();
        } else {
            // 如果视图已经被创建，则将其从父布局中移除（避免重复添加）
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                // An Android view can have only one parent, so the cached view is detached before
                // the framework attaches it again.
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    public void initViews(Bundle savedInstanceState) {
        refreshLayout = rootView.findViewById(R.id.fragment_bill_srl);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_F0250F));
        recyclerView = rootView.findViewById(R.id.fragment_bill_list);
        layoutManager = new LinearLayoutManagerWrap(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        listAdapter = new BillNewListAdapter(getActivity());
        listAdapter.setListener((BillNewListAdapter.OnBillOperationListener) this);
        listAdapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) this);
        listAdapter.setViewMode(1);
        recyclerView.setAdapter(listAdapter);
    }

    public void initData(Bundle savedInstanceState) {
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void refresh() {
        // Resets to page one and reloads; clearing the adapter first means the page-one response
        // starts from an empty list.
        if (listAdapter != null) {
            listAdapter.clearData();
        }
        pageNo = 1;
        // hasMore stays false while page 1 loads, which keeps onLoadMore from asking for page 2
        // before page 1 returns.
        hasMore = false;
        loadFeedbackList();
    }

    /**
     * 设置监听器
     */
    public void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.addOnScrollListener(new WLRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                if (listAdapter != null && hasMore) {
                    // Cleared before the request so later scroll events are ignored until the
                    // response decides whether another full page may follow; for example pageNo 1
                    // becomes 2 and only one page-2 request goes out.
                    hasMore = false;
                    pageNo = pageNo + 1;
                    loadFeedbackList();
                }
            }
        });
    }

    /**
     * 获取待反馈订单列表
     */
    private void loadFeedbackList() {
        // The response comes back through onSuccessCallBack, matched by the method-name suffix
        // getFeedbackListExtend.
        BillRequestControl.getFeedbackListExtend(pageNo, activity, this);
    }

    @Override
    public void onReservationClick(View v, int position) {
    }

    /**
     * 点击调整预约事件
     * @param v
     * @param position
     */
    @Override
    public void onChangeClick(View v, int position) {
        // Kept in a field because the server response arrives later in onSuccessCallBack and still
        // needs this bill.
        selectedBill = (BillInfoResponseDto) listAdapter.getItem(position);
        // Bills with after-sales flag 1 or 2 go through AfterSalesGuard first; the request is
        // built only inside onConfirm, so nothing is sent unless that callback runs.
        if(selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2){
            AfterSalesGuard.confirm(activity, new AfterSalesGuard.AfterSalesGuardCallback() {
                @Override
                public void onConfirm() {
                    selectedBill.setOperationType("CHANGE_RESERVE");
                    BillHandleQueryRequestDto billHandleQueryRequestDto = new BillHandleQueryRequestDto();
                    billHandleQueryRequestDto.setBillNo(selectedBill.getBillNo());
                    billHandleQueryRequestDto.setBillType(selectedBill.getBillType());
                    billHandleQueryRequestDto.setButton(selectedBill.getOperationType());
                    billHandleQueryRequestDto.setOrderId(selectedBill.getOrderId());
                    // PendingNewFeedbackFragment.this is needed because a bare this would mean the
                    // anonymous callback.
                    BillRequestControl.getBillListByOrder(billHandleQueryRequestDto, activity, PendingNewFeedbackFragment.this);
                }
            });
        }else{
            selectedBill.setOperationType("CHANGE_RESERVE");
            BillHandleQueryRequestDto billHandleQueryRequestDto = new BillHandleQueryRequestDto();
            billHandleQueryRequestDto.setBillNo(selectedBill.getBillNo());
            billHandleQueryRequestDto.setBillType(selectedBill.getBillType());
            billHandleQueryRequestDto.setButton(selectedBill.getOperationType());
            billHandleQueryRequestDto.setOrderId(selectedBill.getOrderId());
            BillRequestControl.getBillListByOrder(billHandleQueryRequestDto, activity, this);
        }
    }


    private void requestVerifyOrder() {
        OrderRequestDto orderRequestDto = new OrderRequestDto(orderId, Integer.valueOf(billType));
        BillRequestControl.verifyOrder(orderRequestDto, getActivity(), this);
    }


    private void openChangeReserve() {
        Intent intent = new Intent(getActivity(), NewChangeReserveActivity.class);
        List<BillRequestDto> billRequestDtos = new ArrayList<>();
        BillRequestDto billRequestDto = new BillRequestDto();
        billRequestDto.setBillNo(this.billNo);
        billRequestDto.setBillType(this.billType);
        billRequestDtos.add(billRequestDto);

        intent.putExtra("billList", (Serializable) billRequestDtos);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onConfirmClick(View v, int position) {

    }

    /**
     * 点击取消事件
     * @param v
     * @param position
     */
    @Override
    public void onCancelClick(View v, int position) {

        // Same flow as onChangeClick, but the operation type CANCEL makes the response open the
        // cancel screen, or the batch screen with button CANCEL.
        selectedBill = (BillInfoResponseDto) listAdapter.getItem(position);
        if(selectedBill.getAfterSalesHandleFlag() == 1 || selectedBill.getAfterSalesHandleFlag() == 2){
            AfterSalesGuard.confirm(activity, new AfterSalesGuard.AfterSalesGuardCallback() {
                @Override
                public void onConfirm() {
                    selectedBill.setOperationType("CANCEL");
                    BillHandleQueryRequestDto billHandleQueryRequestDto = new BillHandleQueryRequestDto();
                    billHandleQueryRequestDto.setBillNo(selectedBill.getBillNo());
                    billHandleQueryRequestDto.setBillType(selectedBill.getBillType());
                    billHandleQueryRequestDto.setButton(selectedBill.getOperationType());
                    billHandleQueryRequestDto.setOrderId(selectedBill.getOrderId());
                    BillRequestControl.getBillListByOrder(billHandleQueryRequestDto, activity, PendingNewFeedbackFragment.this);
                }
            });
        }else{
            selectedBill.setOperationType("CANCEL");
            BillHandleQueryRequestDto billHandleQueryRequestDto = new BillHandleQueryRequestDto();
            billHandleQueryRequestDto.setBillNo(selectedBill.getBillNo());
            billHandleQueryRequestDto.setBillType(selectedBill.getBillType());
            billHandleQueryRequestDto.setButton(selectedBill.getOperationType());
            billHandleQueryRequestDto.setOrderId(selectedBill.getOrderId());
            BillRequestControl.getBillListByOrder(billHandleQueryRequestDto, activity, this);

        }

    }

    @Override
    public void onPhoneClick(View v, int position) {
        try {
        BillInfoResponseDto bill = (BillInfoResponseDto) listAdapter.getItem(position);
        // The customer mobile is held encrypted; any failure while decrypting or dialing is
        // printed and swallowed, so the list keeps working.
        String phone = MobileNumberCipher.decrypt(bill.getCustomerMobile());
        CallUtils.callPhone(getActivity(), phone);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 列表项点击，进入待反馈详情；500ms内的重复点击忽略
     * @param v
     * @param position
     */
    @Override
    public void onItemClick(View v, int position) {
        // Example: an accepted click at 1000 ms followed by one at 1300 ms gives 300 < 500, so the
        // second is ignored; a click at 1600 ms gives 600 and opens the detail.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        Intent intent = new Intent(getActivity(), PendingFeedbackActivity.class);
        intent.putExtra("billNo", ((BillInfoResponseDto) listAdapter.getItem(position)).getBillNo());
        intent.putExtra("billType", ((BillInfoResponseDto) listAdapter.getItem(position)).getBillType());
        intent.putExtra("isFinish", ((BillInfoResponseDto) listAdapter.getItem(position)).getIsFinish());
        startActivityForResult(intent, 101);
    }

    /**
     * 标记下order相同的项，用来展示order信息
     */
    private void updateShowOrderFlags() {
        // Sets showOrderflag to 1 on each item whose orderId equals that of the item before it,
        // and to 0 otherwise; the first item is never changed. Example: orderIds A, A, B give
        // index 1 the flag 1 and index 2 the flag 0. It runs over the whole list after every page,
        // so an order split across a page boundary is still grouped.
        if (listAdapter.getData() != null && !listAdapter.getData().isEmpty()) {
            List<BillInfoResponseDto> oldList = new ArrayList<>();
            oldList.addAll(listAdapter.getData());
            for (int i = 1; i < oldList.size(); i++) {
                String preOrderId = oldList.get(i - 1).getOrderId();
                String curOrderId = oldList.get(i).getOrderId();
                if (preOrderId.equals(curOrderId)) {
                    oldList.get(i).setShowOrderflag(1);
                } else {
                    oldList.get(i).setShowOrderflag(0);
                }
            }
            // The flags are set on the same item objects, and the copied list is passed back
            // through setData so the adapter redraws.
            listAdapter.setData(oldList);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T t, String method) {
        super.onSuccessCallBack(t, method);
        // Every success response stops the pull-to-refresh spinner, whichever request it answers.
        refreshLayout.setRefreshing(false);

        // Responses are told apart by the suffix of the request method name.
        if (method.endsWith("getFeedbackListExtend")) {
            StringResponeBean bean = (StringResponeBean) t;
            timestamp = bean.getTs();
            if (bean.getResult() != null) {
                List<BillInfoResponseDto> list = JSON.parseArray(bean.getResult(), BillInfoResponseDto.class);
                if (list != null && !list.isEmpty()) {
                    if (pageNo == 1) {
                        listAdapter.setData(list);
                    } else {
                        listAdapter.addData(list);
                    }
                    // 标记订单信息展示
                    updateShowOrderFlags();
                    // 判断是否还有数据
                    if (list.size() == 20) {
                        hasMore = true; // 可能还有更多数据
                    } else {
                        hasMore = false;
                    }
                } else {
                    // An empty or missing result stops paging until the next refresh.
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }

        }else if (method.endsWith("verifyOrder")) {
            StringResponeBean response = (StringResponeBean) t;
            if (response != null) {
                VerifyResponseDto verifyResponseDto = JSON.parseObject(response.getResult(), VerifyResponseDto.class);
                // multiBill 1 means other bills on the order are affected too, so the user
                // confirms in a dialog first; any other value, null included, goes straight to the
                // change screen.
                if (verifyResponseDto.getMultiBill() != null && verifyResponseDto.getMultiBill() == 1) {
                    showMultiBillDialog();
                } else {
                    openChangeReserve();
                }
            }

        }else if (method.endsWith("getBillListByOrder")) {
            StringResponeBean response = (StringResponeBean) t;
            BillHandleInfoResponseDto handleInfoResponseDto = JSON.parseObject(response.getResult(), BillHandleInfoResponseDto.class);
            Intent intent = new Intent();
            // A billCount of 1 handles the tapped bill alone, a count above 1 opens the batch page
            // for the order, and 0 or less opens nothing.
            if(handleInfoResponseDto.getBillCount()==1){
                // Branches on the operation type the click handler stored on selectedBill.
                if (selectedBill.getOperationType() == "CHANGE_RESERVE"){
                    // Copied into fields because openChangeReserve, requestVerifyOrder and the
                    // dialog read these fields rather than selectedBill.
                    orderId = selectedBill.getOrderId();
                    billNo = selectedBill.getBillNo();
                    billType = selectedBill.getBillType();
                    // A bill whose channel is 5 is checked with verifyOrder before the change
                    // screen opens, and the answer arrives in the verifyOrder branch.
                    if (selectedBill.getBillChannel() != null && selectedBill.getBillChannel() == 5) {
                        requestVerifyOrder();
                    } else {
                        //跳转到调整预约界面
                        openChangeReserve();
                    }

                }else if (selectedBill.getOperationType() == "CANCEL"){
                    Intent newCancel = new Intent(activity, NewCancelServiceActivity.class);
                    newCancel.putExtra("billNo",selectedBill.getBillNo());
                    newCancel.putExtra("billType", selectedBill.getBillType());
                    // isMultiCancel 0 marks a cancel of this one bill.
                    newCancel.putExtra("isMultiCancel", 0);
                    startActivityForResult(newCancel, 101);
                }
            }else if(handleInfoResponseDto.getBillCount()>1) {
                // The batch page gets the tapped bill, its order and the button value, either
                // CHANGE_RESERVE or CANCEL.
                intent.setClass(activity, BatchReserveActivity.class);
                intent.putExtra("billNo", selectedBill.getBillNo());
                intent.putExtra("billType", selectedBill.getBillType());
                intent.putExtra("button", selectedBill.getOperationType());
                intent.putExtra("orderId", selectedBill.getOrderId() );
                //跳转到批量处理页
                startActivityForResult(intent, 101);
            }
        }
    }

    private void showMultiBillDialog() {

        // Shown when verifyOrder reports several bills on the order; only the positive button goes
        // on to the change screen, and either button dismisses the dialog.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), "当前订单" + orderId + "下有多个服务单,本次操作将联动处理其他服务单",
                "继续处理", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    openChangeReserve();
                }
                dialogInterface.dismiss();
            }
        });
        confirmDialog.show();
        confirmDialog.setTitleText("系统提示");
    }


    @Override
    public void onFailureCallBack(String errorMsg, String method) {
        super.onFailureCallBack(errorMsg, method);
        // Only failures of the order lookup are shown to the user, with a fixed message when the
        // server gave none; a failed list load only stops the spinner.
        if (method.endsWith("getBillListByOrder")){
            if (!TextUtils.isEmpty(errorMsg)){
                showToast(errorMsg, 0);
            }else {
                showToast("获取数据失败，请稍后重试！", 0);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(NetworkError error, String errorMsg, String method) {
        super.onError(error, errorMsg, method);
        // Network errors are reported the same way as server failures in onFailureCallBack.
        if (method.endsWith("getBillListByOrder")){
            if (!TextUtils.isEmpty(errorMsg)){
                showToast(errorMsg, 0);
            }else {
                showToast("获取数据失败，请稍后重试！", 0);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    // 子页面操作成功返回后刷新页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every child screen here uses request code 101, so only the result code is checked;
        // RESULT_OK reloads the list from page one.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }

    }
}
