/*
 * Shows a paged list of bills waiting for an appointment for a search query, and sends each row's
 * action buttons on to follow-up screens or calls. queryFirstPage stores the query and fetches
 * page 1. A scroll to the bottom fetches the next page, while a pull-to-refresh, a successful
 * reserve or a return from a started screen runs queryFirstPage again. Every network reply arrives
 * in onSuccessCallBack, which branches on the ending of the action name. Row handlers first store
 * the tapped row in billInfo, and the replies that follow read that field.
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
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.BaseRecyclerAdapter;
import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.SamePhoneOrderController;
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
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotCallResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteBillQueryParamRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteReserveRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.CloseConfirmDialog;
import com.jd.mrd.network_common.error.NetworkError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 待预约列表fragment
 */
public class NetDotSearchPendingApponitFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener, NetDotBillListAdapter.OrderActionListener{
    /**
     * Inflated once and kept, so going back to this fragment reuses the same list, adapter and
     * listeners instead of rebuilding them.
     */
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private NetDotBillListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * The page number requested next; hasMore blocks scroll loading while a request is pending or
     * after a short page.
     */
    private int pageNo = 1;
    private boolean hasMore = true;
    /**
     * Holds the ts value from the latest reservation-list reply.
     */
    public long lastTs = 0L;
    /**
     * The row last acted on; reserveBill and the getBillListByOrder, queryUsingPhone and
     * callCustomer replies all read it, so a second tap before a reply arrives changes their
     * target.
     */
    private NetDotBillInfoResponseDto billInfo = new NetDotBillInfoResponseDto();
    /**
     * Last search passed to queryFirstPage; refresh, reserve success and returning screens reuse
     * it.
     */
    private WebsiteBillQueryParamRequestDto queryParam = null;
    /**帮助类-同机订单*/
    private SamePhoneOrderController billActionHelper = new SamePhoneOrderController();

    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Views are built only on the first call; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_netdot_bill_common, container, false);
            initView(savedInstanceState);
            initData(savedInstanceState);
            setListeners();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }

    public void initView(Bundle savedInstanceState){
        refreshLayout = rootView.findViewById(R.id.fragment_bill_srl);
        refreshLayout.setColorSchemeColors(Color.parseColor("#F0250F"));
        recyclerView = rootView.findViewById(R.id.fragment_bill_list);
        layoutManager = new LinearLayoutManagerWrap(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NetDotBillListAdapter(activity);
        adapter.setActionListener(this);
        adapter.setOnItemClickListener((BaseRecyclerAdapter.OnItemClickListener) this);
        // 0 is the same list type this fragment posts in postRefreshEvent.
        adapter.setStatus(0);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 根据输入条件刷新页面
     * @param param
     */
    public void queryFirstPage(WebsiteBillQueryParamRequestDto param){
        // A null query does nothing, so a pull-to-refresh before any search fetches nothing.
        if (null != param ) {
            queryParam = param;
            if (null != adapter) {
                adapter.clearData();
            }
            pageNo = 1;
            // hasMore stays false until the page-1 reply arrives, so scrolling cannot start a
            // second load meanwhile.
            hasMore = false;
            loadPage(param);
        }
    }

    public void setListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                queryFirstPage(queryParam);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (null == adapter) {
                    return;
                }

                // Example: after a 20-row page, the last visible index 19 plus 1 equals the item
                // count of 20, so page 2 is requested; after it is appended, the trigger moves to
                // index 39.
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    lastVisibleItemPosition = lastVisibleItemPosition + 1;
                    if (lastVisibleItemPosition == adapter.getItemCount() && hasMore) {
                        // Cleared before the request so repeated idle events do not fetch the same
                        // page twice; the reply sets it again.
                        hasMore = false;
                        ++pageNo;
                        loadPage(queryParam);
                    }
                }
            }
        });
    }

    /**
     * 根据输入内容重新请求网络
     * @param param
     */
    private void loadPage(WebsiteBillQueryParamRequestDto param){
        if (null != param ) {
            // The reply comes back as the getReservationList action.
            NetDotBillRequestControl.getReservationList(pageNo, param, activity, this);
        }
    }

    /**
     * 提示预约
     * @param orderId
     * @param date
     */
    private void showReserveConfirm(String orderId, String date) {
        // The message shows the order id and the date built in onReserve.
        CloseConfirmDialog reserveDialog = new CloseConfirmDialog(activity, "当前订单" + orderId + "的预约时间为" + date + "\n是否确认预约",
                "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // reserveBill runs only for the negative button; the dialog is dismissed whichever
                // button is pressed.
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    //预约
                    reserveBill();
                }
                dialog.dismiss();
            }
        });
        reserveDialog.show();
        reserveDialog.setTip("系统提示");
    }


    /**
     * 预约服务单
     */
    private void reserveBill() {
        // Reserves the single bill held in billInfo for its expected date; the reply comes back as
        // the reserve action.
        WebsiteReserveRequestDto reserveDto = new WebsiteReserveRequestDto();
        List<NetDotBillRequestDto> requestDtos = new ArrayList<>();
        NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
        requestDto.setBillType(billInfo.getBillType());
        requestDto.setBillNo(billInfo.getBillNo());
        requestDtos.add(requestDto);

        reserveDto.setBillRequestDtoList(requestDtos);
        reserveDto.setReserveResultCode("1");
        reserveDto.setReserveDate(billInfo.getExpectDate());
        reserveDto.setReservePeriod("00:00-00:00");      //暂无时间段
        NetDotBillRequestControl.reserve(activity, reserveDto, this);
    }


    @Override
    public void onReserve(View v, int position) {
        /**处理点击预约服务响应事件
         * v--控件
         * position--item位置
         * */
        billInfo = (NetDotBillInfoResponseDto)adapter.getItem(position);
        // An IsIkea value of 1 skips the server query and confirms directly in a dialog.
        if (billInfo.getIsIkea() == 1){
            /**判断是否为宜家订单*/
            String date = billInfo.getExpectDate();
            // Example: expected date D and period P give "D P"; an empty period leaves just D.
            if (!TextUtils.isEmpty(billInfo.getExpectPeriod())){
                date = date + " "+ billInfo.getExpectPeriod();
            }

            showReserveConfirm(billInfo.getOrderId(), date);
        } else {
            /**查询订单下的服务单*/
            billInfo.setOperationType("RESERVE");
            // Asks the server how many bills belong to this order; the branch in onSuccessCallBack
            // picks the screen from the operation type set on billInfo.
            NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
            requestDto.setBillNo(billInfo.getBillNo());
            requestDto.setBillType(billInfo.getBillType());
            requestDto.setButton(billInfo.getOperationType());
            requestDto.setOrderId(billInfo.getOrderId());
            NetDotBillRequestControl.getBillListByOrder(requestDto,activity,this);
        }
    }

    @Override
    public void onChangeReservation(View v, int position) {

    }

    @Override
    public void onCancelService(View v, int position) {
        /**
         * 取消服务
         * */
        billInfo = (NetDotBillInfoResponseDto)adapter.getItem(position);
        // Same query as the reserve path, marked CANCEL so the reply opens the cancel screen.
        billInfo.setOperationType("CANCEL");
        NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
        requestDto.setBillNo(billInfo.getBillNo());
        requestDto.setBillType(billInfo.getBillType());
        requestDto.setButton(billInfo.getOperationType());
        requestDto.setOrderId(billInfo.getOrderId());
        NetDotBillRequestControl.getBillListByOrder(requestDto,activity,this);

    }

    @Override
    public void onDispatchWork(View v, int position) {
        /**
         * 重新分配/改约
         * */

        billInfo = (NetDotBillInfoResponseDto)adapter.getItem(position);
        // Marked ASSIGN so a single-bill reply opens the assign screen.
        billInfo.setOperationType("ASSIGN");
        NetDotBillHandleQueryRequestDto requestDto = new NetDotBillHandleQueryRequestDto();
        requestDto.setBillNo(billInfo.getBillNo());
        requestDto.setBillType(billInfo.getBillType());
        requestDto.setButton(billInfo.getOperationType());
        requestDto.setOrderId(billInfo.getOrderId());
        NetDotBillRequestControl.getBillListByOrder(requestDto,activity,this);
    }

    @Override
    public void onPhoneCall(View v, int position) {
        /**拨打电话*/
        billInfo = (NetDotBillInfoResponseDto)adapter.getItem(position);
        // No call is placed here. The reply arrives as "queryUsingPhone" and decides between
        // dialing, calling through the bound phone and asking the user to bind a phone.
        billActionHelper.queryUsingPhone(activity,this);
    }

    @Override
    public void onChangeDispatch(View v, int position) {

    }

    @Override
    public void onItemClick(View v, int position) {
        /**跳转详情界面，点击运单号进入详情界面*/
        Intent intent = new Intent(getActivity(), NetDotPendingAppointActivity.class);
            // Passes the bill number, type and the whole row to the detail screen.
            intent.putExtra("billNo", ((NetDotBillInfoResponseDto)adapter.getItem(position)).getBillNo());
            intent.putExtra("billType", ((NetDotBillInfoResponseDto) adapter.getItem(position)).getBillType());
            intent.putExtra("billInfoResponseDto",(Serializable)adapter.getItem(position));

        // Request code 100 makes onActivityResult reload page 1 on return.
        startActivityForResult(intent,100);
    }

    @Override
    public void onRemindOrder(View v, int position) {


    }


    /**
     * 标记相同订单号
     */
    private void markOrderFlags(){
        // Example: order ids A, A, B give flags 1 on the second row and 0 on the third; the first
        // row's flag is left as it was.
        if (null != adapter.getData() && !adapter.getData().isEmpty()) {
            List<NetDotBillInfoResponseDto> dataList = new ArrayList<>();
            dataList.addAll(adapter.getData());

            for (int i = 1; i < dataList.size(); i++) {
                if (dataList.get(i - 1).getOrderId().equals(dataList.get(i).getOrderId())) {
                    dataList.get(i).setShowOrderflag(1);
                } else {
                    dataList.get(i).setShowOrderflag(0);
                }
            }
            // The flags are set on the same row objects, and the adapter is given a new list
            // holding them.
            adapter.setData(dataList);
        }
    }

    /**
     * 发送携带列表类型的消息事件
     * @param type
     */
    public void postRefreshEvent(int type) {
        // Posts event code 107 with the list type so other subscribers can react to this list
        // loading.
        org.greenrobot.eventbus.EventBus.getDefault().post(new MessageEvent(107, type));
    }


    @Override
    public <T> void onSuccessCallBack(T response, String action) {
        super.onSuccessCallBack(response, action);
        // Stops the pull-to-refresh spinner for every successful reply, whatever its action.
        refreshLayout.setRefreshing(false);

        if (action.endsWith("getReservationList")) {
            JDBusinessCodeBean jdBusinessCodeBean = (JDBusinessCodeBean) response;
            this.lastTs = jdBusinessCodeBean.getTs();
            if (null != jdBusinessCodeBean.getResult()) {
                List<NetDotBillInfoResponseDto> list = (List<NetDotBillInfoResponseDto>) jdBusinessCodeBean.getResult();

                if (null != list && !list.isEmpty()) {
                    // The event is posted only when the page has rows.
                    postRefreshEvent(0);
                    // Page 1 replaces the list; later pages append to it.
                    if (pageNo == 1) {
                        adapter.setData(list);
                    } else {
                        adapter.addData(list);
                    }
                    markOrderFlags();
                    // 20 is taken as the full page size: exactly 20 rows enables the next scroll
                    // load, while fewer rows end paging.
                    if (list.size() == 20) {
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                } else {
                    hasMore = false;
                }
            } else {
                hasMore = false;
            }
        }else if(action.endsWith("getBillListByOrder")) {
            /**执行订单查询，获取这个运单是否为合单*/
            JDBusinessCodeBean jdBusinessCodeBean = (JDBusinessCodeBean) response;
            // billInfo1 is the server's reply for the order, while billInfo is still the row that
            // was tapped.
            NetDotBillHandleInfoResponseDto billInfo1 = (NetDotBillHandleInfoResponseDto)jdBusinessCodeBean.getResult();
            Intent intent = new Intent();

            // One bill in the order opens a single-bill screen; more than one opens the batch
            // screen; a count of zero or less opens nothing.
            if (billInfo1.getBillCount() == 1) {

                // The branch is chosen by the operation type stored on billInfo by the tapped
                // button.
                if (billInfo.getOperationType()=="CANCEL"){
                    /**进入取消任务界面*/
                    Intent cancelIntent = new Intent(activity, NetDotCancelServiceActivity.class);
                    NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
                    requestDto.setBillNo(this.billInfo.getBillNo());
                    requestDto.setBillType(this.billInfo.getBillType());
                    List<NetDotBillRequestDto> billList = new ArrayList<>(1);
                    billList.add(requestDto);
                    // The cancel screen gets a list of one bill built from the tapped row.
                    cancelIntent.putExtra("billList",(Serializable) billList);

                    startActivityForResult(cancelIntent,100);

                }else if (billInfo.getOperationType() == "RESERVE"){
                    intent.setClass(activity, NetDotSingleReservationActivity.class);
                    // The single-reservation screen gets the first bill returned by the server
                    // rather than the tapped row.
                    intent.putExtra("billInfoResponseDto",(Serializable)billInfo1.getBillInfoList().get(0));
                    startActivityForResult(intent,100);
                }
                else if (billInfo.getOperationType() == "ASSIGN"){
                    intent.setClass(activity, NetDotAssignServiceActivity.class);
                    NetDotBillRequestDto requestDto = new NetDotBillRequestDto();
                    requestDto.setBillNo(this.billInfo.getBillNo());
                    requestDto.setBillType(this.billInfo.getBillType());
                    List<NetDotBillRequestDto> billList = new ArrayList<>(1);
                    billList.add(requestDto);
                    // The screen reads the expected date under the key exceptDate.
                    intent.putExtra("exceptDate",billInfo.getExpectDate());
                    intent.putExtra("reserveDate",billInfo.getReservationDate());
                    intent.putExtra("assignType",0);
                    intent.putExtra("billList",(Serializable) billList);
                    startActivityForResult(intent,100);

                }

            } else if (billInfo1.getBillCount() > 1) {
                // The batch screen gets the tapped row's keys and button type and loads the
                // order's bills itself.
                intent.setClass(activity, NetDotBatchReserveActivity.class);
                intent.putExtra("billNo", this.billInfo.getBillNo());
                intent.putExtra("billType", this.billInfo.getBillType());
                intent.putExtra("button",this.billInfo.getOperationType());
                intent.putExtra("orderId",this.billInfo.getOrderId());
                startActivityForResult(intent,100);
            }

        }
        else if (action.endsWith("reserve")) {
            /**预约服务单, 刷新*/
            showToast("预约成功！", Toast.LENGTH_SHORT);
            // A successful reserve reloads page 1 so the reserved bill's new state shows.
            if (null != queryParam) {
                queryFirstPage(queryParam);
            }
        }else if (action.endsWith("queryUsingPhone")) {
            /**获取同机服务单开关，控制项手机号是否直接拨出*/
            JDBusinessCodeBean jdBusinessCodeBean = (JDBusinessCodeBean) response;
            NetDotCallResponseDto netDotCallResponseDto = (NetDotCallResponseDto)jdBusinessCodeBean.getResult();
            if (netDotCallResponseDto != null){
                // A callSwitch of 1 with no phone set prompts the user to bind one; with one set,
                // the call is set up through it (callCustomer). Any other value dials the
                // customer's mobile straight away.
                if (netDotCallResponseDto.getCallSwitch() == 1){
                    /**用户没有设置使用的手机号*/
                    if (TextUtils.isEmpty(netDotCallResponseDto.getUsingPhone())){
                        /**弹框提示用户设置手机号*/
                        billActionHelper.promptAndBindPhone(activity,this);
                    }else {
                        // The reply comes back as the callCustomer action with the number to dial.
                        billActionHelper.callCustomer(billInfo.getBillNo(),billInfo.getBillType(),activity,this);
                    }
                }else {
                    try {
                        // The stored mobile is decrypted before dialing; if decryption or dialing
                        // throws, the trace is printed and no call is made.
                        CallUtils.callPhone(activity,MobileNumberCipher.decrypt(billInfo.getCustomerMobile()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }else if (action.endsWith("callCustomer")) {
            /**同机订单，拨打返回的号码*/
            JDBusinessCodeBean jdBusinessCodeBean = (JDBusinessCodeBean) response;
            // The returned number is encrypted and is decrypted before dialing; an empty result
            // shows a failure toast instead.
            String phoneNum = (String) jdBusinessCodeBean.getResult();
            if (!TextUtils.isEmpty(phoneNum)){
                try {
                    CallUtils.callPhone(activity,MobileNumberCipher.decrypt(phoneNum));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else {
                showToast("拨号失败，请重试！",Toast.LENGTH_SHORT);
            }

        }else if (action.endsWith("bindUsingPhone")) {
            /**绑定手机号成功*/

            showToast("手机号码设置成功,可以拨打电话", Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFailureCallBack(String errCode, String errMessage) {
        super.onFailureCallBack(errCode, errMessage);
        // Failures only stop the spinner; pageNo and hasMore keep their values.
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(NetworkError error, String netTag, String errMessage) {
        super.onError(error, netTag, errMessage);
        if (null != refreshLayout) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every screen this fragment starts uses code 100, so any return reloads page 1 whatever
        // the result code.
        if (requestCode == 100){
            if (queryParam != null){
                queryFirstPage(queryParam);
            }
        }
    }
}
