/*
 * Lists the service bills of one order and runs a batch action on the checked ones. The "button"
 * extra picks the mode (CHANGE_RESERVE, ASSIGN, RESERVE, CHANGE_ASSIGN or CANCEL); initView shows
 * that mode's action views and title, and initData requests the bills with getBillListByOrder.
 * onSuccessCallBack branches on the URL tag: the bill list builds the adapter and checks every
 * row, and the phone-related tags step through calling the customer with SamePhoneOrderController.
 * Each action starts a follow-up screen with the checked bills under request code 100, and a
 * RESULT_OK from that screen closes this one with RESULT_OK too. billInfoList holds the rows and
 * their check flags; the adapter shows it and the actions read it.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.base.view.swaprefresh.LinearLayoutManagerWrap;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.SamePhoneOrderController;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotBatchAppointAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillHandleQueryRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBillListResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotCallResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NetDotBatchReserveActivity extends BaseActivity implements NetDotBatchAppointAdapter.OnItemClickListener{
	
	private TextView orderNoText;
	private TextView orderCountText;
	private CheckBox allCheckBox;
	private RecyclerView billListView;
	private TextView dispatchText;
	private TextView changeAppointText;
	private TextView reserveSucceedText;
	private TextView reserveFailText;
	private TextView reserveNotSureText;
	private TextView changeDispatchText;
	private TextView cancelReserveText;
	
	private NetDotBatchAppointAdapter adapter;
	
	private LinearLayoutManager layoutManager;
	
	/**
	 * The adapter is given this same list, so setting check flags here and calling setData again
	 * redraws the checkboxes.
	 */
	private List<NetDotBillInfoResponseDto> billInfoList = new ArrayList<NetDotBillInfoResponseDto>();
	
	//请求服务单列表的请求dto
	private NetDotBillHandleQueryRequestDto queryRequest = new NetDotBillHandleQueryRequestDto();
	
	/**
	 * Read from the Intent only in ASSIGN mode.
	 */
	private int source = -1;
	
	//此页面是根据button参数来判断是哪个页面
	private String button = "";
	
	/**
	 * Drives the call flow for the clicked bill; its network replies come back through
	 * onSuccessCallBack.
	 */
	private SamePhoneOrderController reserveController = new SamePhoneOrderController();
	
	/**
	 * The row clicked last; the later phone callbacks read its number, type and mobile. It is an
	 * empty DTO until a row is clicked.
	 */
	private NetDotBillInfoResponseDto currentBill = new NetDotBillInfoResponseDto();
	
	/**
	 * Passed as the order id argument to showCallConfirm.
	 */
	String reserveOrderId = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart(NetDotBatchReserveActivity.class.getName());
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.netdot_activity_batch_reserve);

		initView(savedInstanceState);
		initData(savedInstanceState);
		setListener();
	}

	public void initView(Bundle savedInstanceState) {
		// The title bar is set up before the mode branches below call setBarTitle.
		initTitleBar();
		
		orderNoText = (TextView) findViewById(R.id.netdot_batch_reserve_orderNo_tv);
		orderCountText = (TextView) findViewById(R.id.netdot_batch_appoint_order_num);
		allCheckBox = (CheckBox) findViewById(R.id.netdot_allCheck_cb);
		billListView = (RecyclerView) findViewById(R.id.netdot_billOrder_list);
		
		reserveFailText = (TextView) findViewById(R.id.netdot_batch_reserve_fail_tv);
		reserveNotSureText = (TextView) findViewById(R.id.netdot_batch_reserve_not_sure_tv);
		reserveSucceedText = (TextView) findViewById(R.id.netdot_batch_reserve_succeed_tv);
		dispatchText = (TextView) findViewById(R.id.netdot_dispatch_tv);
		changeAppointText = (TextView) findViewById(R.id.netdot_change_appointment_tv);
		changeDispatchText = (TextView) findViewById(R.id.netdot_changeDispatch_tv);
		cancelReserveText = (TextView) findViewById(R.id.netdot_cancel_batch_reserve_tv);
		// A missing or unknown button matches no branch, so the action views keep their layout
		// visibility and no title is set here.
		button = getIntent().getStringExtra("button");
		if("CHANGE_RESERVE".equals(button)){
			//批量改约
			changeAppointText.setVisibility(View.VISIBLE);
			setBarTitle("批量改约");
			reserveSucceedText.setVisibility(View.GONE);
			reserveFailText.setVisibility(View.GONE);
			reserveNotSureText.setVisibility(View.GONE);
			dispatchText.setVisibility(View.GONE);
			changeDispatchText.setVisibility(View.GONE);
			cancelReserveText.setVisibility(View.GONE);
		} else if("ASSIGN".equals(button)){
			//批量派工
			source = getIntent().getIntExtra("source", -1);
			dispatchText.setVisibility(View.VISIBLE);
			setBarTitle("批量派工");
			changeAppointText.setVisibility(View.GONE);
			reserveSucceedText.setVisibility(View.GONE);
			reserveFailText.setVisibility(View.GONE);
			reserveNotSureText.setVisibility(View.GONE);
			changeDispatchText.setVisibility(View.GONE);
			cancelReserveText.setVisibility(View.GONE);
		} else if("RESERVE".equals(button)){
			//批量预约
			reserveSucceedText.setVisibility(View.VISIBLE);
			reserveFailText.setVisibility(View.VISIBLE);
			reserveNotSureText.setVisibility(View.VISIBLE);
			setBarTitle("批量预约");
			dispatchText.setVisibility(View.GONE);
			changeAppointText.setVisibility(View.GONE);
			changeDispatchText.setVisibility(View.GONE);
			cancelReserveText.setVisibility(View.GONE);
		} else if("CHANGE_ASSIGN".equals(button)){
			//批量改派
			changeDispatchText.setVisibility(View.VISIBLE);
			reserveSucceedText.setVisibility(View.GONE);
			reserveFailText.setVisibility(View.GONE);
			reserveNotSureText.setVisibility(View.GONE);
			setBarTitle("批量改派");
			dispatchText.setVisibility(View.GONE);
			changeAppointText.setVisibility(View.GONE);
			cancelReserveText.setVisibility(View.GONE);
		} else if("CANCEL".equals(button)){
			//批量取消
			cancelReserveText.setVisibility(View.VISIBLE);
			changeDispatchText.setVisibility(View.GONE);
			reserveSucceedText.setVisibility(View.GONE);
			reserveFailText.setVisibility(View.GONE);
			reserveNotSureText.setVisibility(View.GONE);
			setBarTitle("批量取消");
			dispatchText.setVisibility(View.GONE);
			changeAppointText.setVisibility(View.GONE);
		}
	}

	public void initData(Bundle savedInstanceState) {
		if(getIntent()!=null){
			queryRequest.setBillNo(getIntent().getStringExtra("billNo"));
			queryRequest.setBillType(getIntent().getIntExtra("billType", 0));
			queryRequest.setButton(getIntent().getStringExtra("button"));
			queryRequest.setOrderId(getIntent().getStringExtra("orderId"));
			//按button查询订单下的服务单
			NetDotBillRequestControl.getBillListByOrder(queryRequest, this, this);
		}
		layoutManager = new LinearLayoutManagerWrap(this);
		billListView.setLayoutManager(layoutManager);
	}

	public void setListener() {
		dispatchText.setOnClickListener(this);
		changeAppointText.setOnClickListener(this);
		reserveSucceedText.setOnClickListener(this);
		reserveFailText.setOnClickListener(this);
		reserveNotSureText.setOnClickListener(this);
		changeDispatchText.setOnClickListener(this);
		cancelReserveText.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// One Intent serves every branch; each action sets its own target class before starting.
		Intent intent = new Intent();
		if(view == dispatchText){
			//批量派工
			if(getCheckedBills().isEmpty()){
				showToast("请先选择服务单!",0);
				return;
			}
			intent.setClass(NetDotBatchReserveActivity.this, NetDotAssignServiceActivity.class);
			//派工
			intent.putExtra("assignType", 0);
			// Only bill number and type are sent, as fresh request DTOs; the cast holds because
			// getCheckedBillRequests returns an ArrayList.
			intent.putExtra("billList", (Serializable)getCheckedBillRequests());
			// Every action uses request code 100, so onActivityResult handles them all the same
			// way.
			startActivityForResult(intent,100);
		} 
		else if(view == changeDispatchText){
			//批量改派
			if(getCheckedBills().isEmpty()){
				showToast("请先选择服务单!",0);
				return;
			}
			intent.setClass(NetDotBatchReserveActivity.this, NetDotAssignServiceActivity.class);
			//改派
			intent.putExtra("assignType", 1);
			intent.putExtra("billList", (Serializable)getCheckedBillRequests());
			startActivityForResult(intent,100);
		} 
		else if(view == changeAppointText){
			//批量改约
			if(getCheckedBills().isEmpty()){
				showToast("请先选择服务单!",0);
				return;
			}
			intent.setClass(NetDotBatchReserveActivity.this, NetDotChangeReserveActivity.class);
			intent.putExtra("billList", (Serializable)getCheckedBillRequests());
			startActivityForResult(intent,100);
		} 
		else if(view == reserveSucceedText){
			//批量预约
			if(getCheckedBills().isEmpty()){
				showToast("请先选择服务单!",0);
				return;
			}
			intent.setClass(NetDotBatchReserveActivity.this, NetDotReservationSucceedActivity.class);
			intent.putExtra("isMultiple", "1");
			intent.putExtra("billList", (Serializable)getCheckedBillRequests());
			startActivityForResult(intent,100);
		} 
		else if(view == reserveFailText){
			//批量预约失败
			if(getCheckedBills().isEmpty()){
				showToast("请先选择服务单!",0);
				return;
			}
			intent.setClass(NetDotBatchReserveActivity.this, NetDotReservationFailedActivity.class);
			intent.putExtra("billList", (Serializable)getCheckedBillRequests());
			startActivityForResult(intent,100);
		}
		else if(view == reserveNotSureText){
			//批量预约不确定上门
			if(getCheckedBills().isEmpty()){
				showToast("请先选择服务单!",0);
				return;
			}
			intent.setClass(NetDotBatchReserveActivity.this, NetDotReservationNotSureVisitActivity.class);
			intent.putExtra("billList", (Serializable)getCheckedBillRequests());
			startActivityForResult(intent,100);
		}
		else if(view == cancelReserveText){
			//批量取消
			if(getCheckedBills().isEmpty()){
				showToast("请先选择服务单!",0);
				return;
			}
			intent.setClass(NetDotBatchReserveActivity.this, NetDotCancelServiceActivity.class);
			intent.putExtra("billList", (Serializable)getCheckedBillRequests());
			startActivityForResult(intent,100);
		}
		else if(view == allCheckBox){
			//全选或者全部不选
			if(!allCheckBox.isChecked()){
				allCheckBox.setChecked(false);
				unselectAll();
			} else {
				allCheckBox.setChecked(true);
				selectAll();
			}
		}
	}

	/**
	 * 全选
	 */
	public void selectAll() {
		setAllChecked(true);
	}

	/**
	 * 全不选
	 */
	public void unselectAll() {
		setAllChecked(false);
	}
	
	/**
	 * The adapter is only created in showBillHandleInfo, and the select-all listener is only
	 * attached there, so adapter is set whenever this runs from a click.
	 */
	private void setAllChecked(boolean checked) {
		for (NetDotBillInfoResponseDto bill : billInfoList) {
			if (checked) {
				bill.setCheck(true);
			} else {
				bill.setCheck(false);
			}
		}
		adapter.setData(billInfoList);
	}
	
	/**
	 * Builds a new list on each call; it is empty when there are no rows or none is checked.
	 */
	private List<NetDotBillInfoResponseDto> getCheckedBills() {
		List<NetDotBillInfoResponseDto> list = new ArrayList<NetDotBillInfoResponseDto>();
		for (NetDotBillInfoResponseDto bill : billInfoList) {
			if (bill.isCheck()) {
				list.add(bill);
			}
		}
		return list;
	}
	
	/**
	 * Keeps the order of the checked rows and copies only type and number into each request.
	 */
	private List<NetDotBillRequestDto> getCheckedBillRequests(){
		List<NetDotBillRequestDto> list = new ArrayList<NetDotBillRequestDto>();
		for(NetDotBillInfoResponseDto bill : getCheckedBills()){
			NetDotBillRequestDto billRequest = new NetDotBillRequestDto();
			billRequest.setBillType(bill.getBillType());
			billRequest.setBillNo(bill.getBillNo());
			list.add(billRequest);
		}
		return list;
	}
	
	@Override
	public <T> void onSuccessCallBack(T resultObject, String urlTag) {
		super.onSuccessCallBack(resultObject, urlTag);
		if(urlTag.endsWith("getBillListByOrder")){
			final JDBusinessCodeBean<NetDotBillHandleInfoResponseDto> result = (JDBusinessCodeBean<NetDotBillHandleInfoResponseDto>)resultObject;
			NetDotBillHandleInfoResponseDto netDotBillHandleInfoResponseDto = result.getResult();
			showBillHandleInfo(netDotBillHandleInfoResponseDto);
		}else if(urlTag.endsWith("queryUsingPhone")){
			final JDBusinessCodeBean<NetDotCallResponseDto> result = (JDBusinessCodeBean<NetDotCallResponseDto>)resultObject;
			NetDotCallResponseDto netDotCallResponseDto =  result.getResult();
			if(netDotCallResponseDto!=null){
				// When callSwitch is 1 the call goes through the controller: with a using phone
				// present it calls callCustomer, and without one it asks the user to bind a phone.
				if(netDotCallResponseDto.getCallSwitch()==1){
					if(!TextUtils.isEmpty(netDotCallResponseDto.getUsingPhone())){
						reserveController.callCustomer(currentBill.getBillNo(), Integer.valueOf(currentBill.getBillType()), this, this);
					}else{
						reserveController.promptAndBindPhone(this, this);
					}
				}else{
					//未开启外呼开关时直接拨打客户电话
					try {
						// A decrypt or dial failure is only printed; the user sees no message.
						CallUtils.callPhone(this, MobileNumberCipher.decrypt(currentBill.getCustomerMobile()));
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}
		}else if(urlTag.endsWith("callCustomer")){
			// The callCustomer reply is an encrypted number that is decrypted and dialled; an
			// empty reply shows the retry toast.
			final JDBusinessCodeBean<String> result = (JDBusinessCodeBean<String>)resultObject;
			String phoneNumber =  result.getResult();
			if(!TextUtils.isEmpty(phoneNumber)){
				try {
					CallUtils.callPhone(this, MobileNumberCipher.decrypt(phoneNumber));
				}catch (Exception e){
					e.printStackTrace();
				}
			}else{
				showToast("拨号失败，请重试！",0);
			}
		}else if(urlTag.endsWith("bindUsingPhone")){
			showToast("手机号码设置成功,可以拨打电话",0);
		}else if(urlTag.contains("getCustomerUnReservationBillList")){
			JDBusinessCodeBean<NetDotBillListResponseDto> resp = (JDBusinessCodeBean<NetDotBillListResponseDto>)resultObject;
			if(resp.getResult()!=null){
				long totalCount = resp.getResult().getBillCount();
				reserveController.showCallConfirm(currentBill.getBillNo(), 
						Integer.valueOf(currentBill.getBillType()), reserveOrderId, totalCount, this, this);
			}else{
				reserveController.showCallConfirm(currentBill.getBillNo(), 
						Integer.valueOf(currentBill.getBillType()), reserveOrderId, 1L, this, this);
			}
		}
	}
	
	private void showBillHandleInfo(NetDotBillHandleInfoResponseDto netDotBillHandleInfoResponseDto){
		orderNoText.setText("订单号: "+netDotBillHandleInfoResponseDto.getOrderId());
		orderCountText.setText("共"+netDotBillHandleInfoResponseDto.getBillCount()+"单");
		
		//填充服务单列表
		adapter = new NetDotBatchAppointAdapter(this, checkHandler,netDotBillHandleInfoResponseDto.getIsAllowManualSelect());
		billListView.setAdapter(adapter);
		
		adapter.setOnItemClickListener(NetDotBatchReserveActivity.this);
		// If the reply holds no bills, the new adapter gets no data here and billInfoList keeps
		// whatever it held before.
		if(netDotBillHandleInfoResponseDto.getBillInfoList()!=null && !netDotBillHandleInfoResponseDto.getBillInfoList().isEmpty()){
			//服务单列表
			billInfoList.clear();
			billInfoList.addAll(netDotBillHandleInfoResponseDto.getBillInfoList());
			adapter.setData(billInfoList);
			
			//默认全选
			selectAll();
			allCheckBox.setChecked(true);
		}
		// A flag of 0 locks the box as checked and removes its listener, so select-all cannot be
		// toggled; any other value makes it clickable and sends clicks to onClick.
		if(netDotBillHandleInfoResponseDto.getIsAllowManualSelect()==0){
			allCheckBox.setOnClickListener(null);
			allCheckBox.setClickable(false);
			allCheckBox.setChecked(true);
		}else {
			allCheckBox.setClickable(true);
			allCheckBox.setOnClickListener(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whichever action screen succeeds, this screen closes and passes RESULT_OK to its own
		// caller.
		if(requestCode == 100 && resultCode == RESULT_OK){
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
	
	/**
	 * Given to the adapter; what 1 checks the select-all box and what 0 clears it, and other
	 * values are ignored. setChecked does not fire the click listener, so these messages never run
	 * selectAll or unselectAll.
	 */
	private Handler checkHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				allCheckBox.setChecked(true);
			} else if(msg.what == 0) {
				allCheckBox.setChecked(false);
			}
		}

	};
	@Override
	public void onItemClick(View view, int position) {
		// Stored first because the phone callbacks that follow read currentBill, not the position.
		currentBill = (NetDotBillInfoResponseDto) adapter.getItem(position);
		//预约模式先查询使用中的号码，其余直接拨打客户电话
		if("RESERVE".equals(button)){
			reserveController.queryUsingPhone(currentBill.getBillNo(), 
					currentBill.getBillType(), currentBill.getCustomerMobile(), this);
		}else{
			try {
				// Outside RESERVE mode the customer's decrypted mobile is dialled directly; a
				// failure is only printed.
				CallUtils.callPhone(this, MobileNumberCipher.decrypt(((NetDotBillInfoResponseDto) adapter.getItem(position)).getCustomerMobile()));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		
	}
}
