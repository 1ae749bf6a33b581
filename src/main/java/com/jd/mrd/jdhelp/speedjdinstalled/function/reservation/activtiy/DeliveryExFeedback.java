/*
 * Collects a delivery exception report for one order and submits it. Intent extras give the order
 * number, order id and whether the order counts as delivered. That flag decides which single
 * option is shown and preselected: false delivery ("100") or timeout delivery ("200").
 * deliveryResultCode follows the checked radio button, and submit sends it in a
 * DeliveriedResultFeedBackDto. A successful response opens a dialog whose button closes the
 * screen.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.DeliveriedResultFeedBackDto;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

public class DeliveryExFeedback extends BaseActivity implements 
	RadioGroup.OnCheckedChangeListener {
	
	//订单编号
	private TextView orderNoTv, orderStateTv;
	//异常类别
	private RadioGroup exSelectGroup;
	//虚假配送
	private TextView falseDeliveryTv;
	private RadioButton falseDeliveryBtn;
	
	//超时配送
	private TextView timeOutDeliveryTv;
	private RadioButton timeOutDeliveryBtn;
	
	//提交
	private Button submitButton;
	
	private String orderNo, orderId;
	/**
	 * Holds the code of the checked option; initData always overwrites this default from
	 * isDelivery.
	 */
	private String deliveryResultCode = "100";
	private boolean isDelivery = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.DeliveryExFeedback");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speedjdinstalled_delivery_ex_feedback_layout);
		// initData runs before initListeners, so the setChecked calls in initData do not reach
		// onCheckedChanged.
		initViews(savedInstanceState);
		initData(savedInstanceState);
		initListeners();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		orderNoTv = (TextView) findViewById(R.id.order_no_tv);
		orderStateTv = (TextView) findViewById(R.id.order_state_tv);
		exSelectGroup = (RadioGroup) findViewById(R.id.ex_select_rGroup);
		submitButton = (Button) findViewById(R.id.submit_ex_btn);
		falseDeliveryTv = (TextView) findViewById(R.id.false_delivery_tv);
		falseDeliveryBtn = (RadioButton) findViewById(R.id.false_delivery_btn);
		timeOutDeliveryTv = (TextView) findViewById(R.id.time_out_delivery_tv);
		timeOutDeliveryBtn = (RadioButton) findViewById(R.id.time_out_delivery_btn);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		initTitleBar();
		setBarTitle("配送异常反馈");
		orderNo = getIntent().getStringExtra("orderNo");
		orderId = getIntent().getStringExtra("orderId");
		// A missing extra gives false, which shows the timeout option.
		isDelivery = getIntent().getBooleanExtra("isDelivery", false);
		// Because the change listener isn't attached yet, the code is set here by hand to match
		// the preselected button: delivered gives "100", otherwise "200".
		if (isDelivery) {
			orderStateTv.setText("妥投");
			falseDeliveryTv.setVisibility(View.VISIBLE);
			falseDeliveryBtn.setVisibility(View.VISIBLE);
			falseDeliveryBtn.setChecked(true);
			deliveryResultCode = "100";
			timeOutDeliveryTv.setVisibility(View.GONE);
			timeOutDeliveryBtn.setVisibility(View.GONE);
			timeOutDeliveryBtn.setChecked(false);
		} else {
			falseDeliveryTv.setVisibility(View.GONE);
			falseDeliveryBtn.setVisibility(View.GONE);
			falseDeliveryBtn.setChecked(false);
			timeOutDeliveryTv.setVisibility(View.VISIBLE);
			timeOutDeliveryBtn.setVisibility(View.VISIBLE);
			timeOutDeliveryBtn.setChecked(true);
			deliveryResultCode = "200";
			orderStateTv.setText("配送中");
		}
		// Shows orderId, not orderNo; concatenating with an empty string turns a missing extra
		// into the text "null" instead of throwing.
		orderNoTv.setText(orderId + "");
	}

	@Override
	public void initListeners() {
		submitButton.setOnClickListener(this);
		exSelectGroup.setOnCheckedChangeListener(this);
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Compares the view instance itself rather than its id.
		if (v == submitButton) {
			//添加异常反馈接口
			submitFeedback();
		}
		
	}


	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// Any other checked id leaves the code as it was.
		if (checkedId == R.id.false_delivery_btn) {
			deliveryResultCode = "100";
		}
		
		if (checkedId == R.id.time_out_delivery_btn) {
			deliveryResultCode = "200";
		}
	}



	private void submitFeedback() {
		DeliveriedResultFeedBackDto backDto = new DeliveriedResultFeedBackDto();
		
		// Both identifiers come straight from the intent, so either may be null if its extra was
		// not passed.
		backDto.setOrderno(orderNo);
		backDto.setOrderId(orderId);
		backDto.setDeliveriedResult(deliveryResultCode);
		SpeedJdOrderRequests.feedbackDeliveriedResult(backDto, this, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> void onSuccessCallBack(T result, String method) {
		super.onSuccessCallBack(result, method);
		// Only a method name ending with this exact spelling opens the confirmation dialog.
		if (method.endsWith("feadbackDeliveriedResult")) {
			
			// The confirm button finishes the activity, and the trailing nulls add no second
			// button.
			showAlertDialog("提示",
					"投诉成功\n" + "感谢您的反馈", "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//处理返回
					DeliveryExFeedback.this.finish();
				}
			}, null, null);
			
			
		}
	}
}
