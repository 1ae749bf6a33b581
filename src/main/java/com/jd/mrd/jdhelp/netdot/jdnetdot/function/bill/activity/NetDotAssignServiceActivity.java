/*
 * Lets the user pick a main engineer and an optional second engineer for one or more service
 * bills, then submits them as a dispatch or a re-dispatch. initData reads the bill list, dates and
 * mode from the launching Intent and builds two DTOs: a query request that goes to the engineer
 * chooser, and an assign request that collects the chosen engineers. Each chooser is started for a
 * result (110 for the main engineer, 111 for the second), and onActivityResult writes the choice
 * into the assign request. A commit click checks that request and sends it through
 * NetDotBillRequestControl, and a success callback finishes the screen with RESULT_OK.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotAssignRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteEngineerQueryRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.List;

public class NetDotAssignServiceActivity extends BaseActivity{
	
	private TextView mainEngineerText;
	private TextView secondEngineerText;
	private Button commitButton;
	private ImageView mainArrowImage;
	private ImageView secondArrowImage;
	
	/**
	 * Carries the bill list and the chosen engineers' numbers and names; onActivityResult fills it
	 * and the commit branch validates and sends it.
	 */
	private NetDotAssignRequestDto assignRequest;
	/**
	 * Built once in initData and handed unchanged to both chooser launches, so both choosers query
	 * with the same bill and dates.
	 */
	private WebsiteEngineerQueryRequestDto queryRequest;
	
	/**
	 * 0 selects dispatch and 1 selects re-dispatch; it stays -1 when the Intent has no
	 * "assignType", and then commit sends nothing and the title stays at the default.
	 */
	private int assignType = -1;
	
	/**
	 * Replaced from the Intent in initData, so it is null when the launcher passes no
	 * "isMultiple"; then both back checks are false and leaving returns no RESULT_OK.
	 */
	private String isMultiple = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart(NetDotAssignServiceActivity.class.getName());
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.netdot_activity_assign_service);

		// Default title; initData replaces it when assignType is 1.
		setBarTitle("派工");
		initTitleBar();
		// initView must run before setListener, which dereferences the view fields that initView
		// assigns.
		initView(savedInstanceState);
		initData(savedInstanceState);
		setListener();
	}

	public void initView(Bundle savedInstanceState) {
		mainEngineerText = (TextView) findViewById(R.id.netdot_activity_assign_service_chooseMainEngineer_tv);
		secondEngineerText = (TextView) findViewById(R.id.netdot_activity_assign_service_chooseSecondEngineer_tv);
		commitButton = (Button) findViewById(R.id.netdot_activity_assign_service_commit_btn);
		mainArrowImage = (ImageView) findViewById(R.id.netdot_assign_main_choose_arrow_iv);
		secondArrowImage = (ImageView) findViewById(R.id.netdot_assign_second_arrow_iv);
		LinearLayout back = (LinearLayout) findViewById(R.id.lv_bar_titel_back);
		back.setOnClickListener(this);
	}

	public void initData(Bundle savedInstanceState) {
		assignRequest = new NetDotAssignRequestDto();
		Intent intent = getIntent();
		List<NetDotBillRequestDto> billList = (List<NetDotBillRequestDto>)intent.getSerializableExtra("billList");
		assignRequest.setBillRequestDtoList(billList);
		queryRequest = new WebsiteEngineerQueryRequestDto();
		// Only the first bill's number and type enter the engineer query, so for a batch the
		// chooser queries by that bill alone.
		if(billList != null && !billList.isEmpty()){
			NetDotBillRequestDto bill = billList.get(0);
			queryRequest.setBillNo(bill.getBillNo());
			queryRequest.setBillType(bill.getBillType());
		}
		// The expect date is read under the key "exceptDate", so the launcher must put it under
		// that exact key.
		queryRequest.setExpectDate(intent.getStringExtra("exceptDate"));
		queryRequest.setReserveDate(intent.getStringExtra("reserveDate"));
		assignType = intent.getIntExtra("assignType", -1);
		isMultiple = intent.getStringExtra("isMultiple");
		if(assignType == 0){
			setBarTitle("派工");
		}else if(assignType == 1){
			setBarTitle("改派");
		}
	}

	public void setListener() {
		mainEngineerText.setOnClickListener(this);
		secondEngineerText.setOnClickListener(this);
		commitButton.setOnClickListener(this);
	}
	
	@Override
	public <T> void onSuccessCallBack(T resultObject, String urlTag) {
		super.onSuccessCallBack(resultObject, urlTag);
		// endsWith is case-sensitive, so a tag ending in "changeAssign" does not match "assign"
		// and falls through to the second branch.
		if(urlTag.endsWith("assign")){
			showToast("派工成功!",0);
			setResult(RESULT_OK);
			finish();
		} else if(urlTag.endsWith("changeAssign")){
			showToast("改派成功!",0); 
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if(view == mainEngineerText){
			Intent intent = new Intent(NetDotAssignServiceActivity.this,NetDotEngineerChooseActivity.class);
			intent.putExtra("title", "主工程师");
			intent.putExtra("queryRequestDto", queryRequest);
			this.startActivityForResult(intent, 110);
		} else if(view == secondEngineerText){
			// Empty text means no main engineer has been accepted yet, so the second chooser is
			// blocked until one has.
			if(TextUtils.isEmpty(mainEngineerText.getText())){
				showToast("请先选择主工程师!",0);
				return;
			}
			Intent intent = new Intent(NetDotAssignServiceActivity.this,NetDotEngineerChooseActivity.class);
			intent.putExtra("title", "副工程师");
			intent.putExtra("queryRequestDto", queryRequest);
			this.startActivityForResult(intent,111);	
		} else if(view == commitButton){
			if(TextUtils.isEmpty(assignRequest.getFirstEngineerNo())){
				showToast("请选择主工程师!",0); 
				return;
			}
			// With no second engineer chosen, getSecondEngineerNo is null, equals returns false,
			// and a commit with only a main engineer goes through.
			if(assignRequest.getFirstEngineerNo().equals(assignRequest.getSecondEngineerNo())){
				showToast("副工程师不能和主工程师相同!",0);
				return;
			}
			// Any assignType other than 0 or 1 passes validation but sends no request.
			if(assignType == 0){
				NetDotBillRequestControl.assign(NetDotAssignServiceActivity.this, assignRequest, this);
			}else if(assignType == 1){
				NetDotBillRequestControl.changeAssign(NetDotAssignServiceActivity.this, assignRequest, this);
			}
		} else if(view == backLayout){
			// In single dispatch mode, leaving through the back bar still returns RESULT_OK, so
			// the caller reacts as it would to a completed action.
			if("0".equals(isMultiple) && assignType==0){
				setResult(RESULT_OK);
				finish();
			}else{
				finish();
			}
		} 
		// The base handler runs after every branch, including the ones that have already called
		// finish.
		super.onClick(view);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser returns without RESULT_OK, so the earlier selection and text stay as
		// they were.
		if(RESULT_OK == resultCode){
			if(requestCode == 110){
				//主工程师
				if(data != null){
					String engineerName = data.getStringExtra("engineerName");
					String engineerNo = data.getStringExtra("engineerNo");
					// Choosing as main the engineer who is already the second one is rejected, and
					// the previous main choice is kept.
					if(engineerNo.equals(assignRequest.getSecondEngineerNo())){
						showToast("副工程师不能和主工程师相同!",0);
						return;
					}
					mainEngineerText.setText(engineerName);
					// The red arrow marks the main row as filled; the text and the request fields
					// are updated together so the commit check matches what is shown.
					mainArrowImage.setImageResource(R.drawable.netdot_arrow_right_red_icon);
					assignRequest.setFirstEngineerNo(engineerNo);
					assignRequest.setFirstEngineerName(engineerName);
				}
			} else if(requestCode == 111){
				//副工程师
				if(data != null){
					String engineerName = data.getStringExtra("engineerName");
					String engineerNo = data.getStringExtra("engineerNo");
					// Mirror of the main check: a second engineer equal to the main one is
					// rejected before any field changes.
					if(assignRequest.getFirstEngineerNo().equals(engineerNo)){
						showToast("副工程师不能和主工程师相同!",0);
						return;
					}
					secondEngineerText.setText(engineerName);
					secondArrowImage.setImageResource(R.drawable.netdot_arrow_right_red_icon);
					assignRequest.setSecondEngineerName(engineerName);
					assignRequest.setSecondEngineerNo(engineerNo);
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Same rule as the back bar in onClick, so the hardware back key and the bar return the
		// same result.
		if("0".equals(isMultiple) && assignType==0){
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
}
