/*
 * Records that a visit time could not be agreed for a batch of waybills. It reads the selected
 * waybill list from the launching intent and fetches the reason options from the server. It then
 * collects a reason, a next contact date and a required remark, and submits one reserve request.
 * The shared reserveRequest is filled in stages: result code and bills in loadData, reason code
 * when a reason is picked, remark and date at submit. onSuccessCallBack tells the two server
 * replies apart by method-name suffix, and initView must bind the views before initListener
 * registers listeners on them.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotDictionaryInfoReponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotReasonDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteReserveRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ChooseReasonDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 不确定上门
 */
public class NetDotReservationNotSureVisitActivity extends BaseActivity {
	/**
	 * Replaced in loadData by the list passed under the intent extra "billList".
	 */
	private List<NetDotBillRequestDto> billList = new ArrayList<>(); // 选中的运单列表
	private WebsiteReserveRequestDto reserveRequest = new WebsiteReserveRequestDto(); // 预约请求dto
	/**
	 * Reason options shown in the chooser; filled only by the getUncertainTimeReasonList reply, so
	 * it stays empty until that reply arrives.
	 */
	private List<NetDotReasonDto> reasonList = new ArrayList<>();

	private Button commitButton;
	private EditText remarkInput;
	private TextView countView;
	private TextView reasonView;
	private TextView dateView;
	private ImageView dateArrow;
	private ImageView reasonArrow;

	private ChooseReasonDialog reasonDialog;
	private DatePickerDialog datePickerDialog; // 日期选择dialog

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotReservationNotSureVisitActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netdot_activity_reservation_not_sure_visit);
		setBarTitle("未确定上门");
		initTitleBar();
		initView(savedInstanceState);
		loadData(savedInstanceState);
		initListener();
	}

	public void initView(Bundle savedInstanceState) {
		remarkInput = (EditText) findViewById(R.id.netdot_activity_reserve_notsurevisit_inputRemark_et);
		countView = (TextView) findViewById(R.id.netdot_activity_reserve_notsurevisit_inputCount_tv);
		commitButton = (Button) findViewById(R.id.activity_reserve_notsurevisit_commit_btn);
		reasonView = (TextView) findViewById(R.id.netdot_activity_reserve_notsurevisit_chooseReason_tv);
		dateView = (TextView) findViewById(R.id.netdot_activity_reserve_notsurevisit_chooseDate_tv);
		dateArrow = (ImageView) findViewById(R.id.netdot_activity_reserve_notsurevisit_chooseDate_arrow_iv);
		reasonArrow = (ImageView) findViewById(R.id.netdot_activity_reserve_notsurevisit_chooseReason_arrow_iv);

		// Created once here and reused on every tap; onPause dismisses it and onDestroy drops the
		// reference.
		reasonDialog = new ChooseReasonDialog(this, R.style.NetDotMyDialogStyle);
	}

	public void loadData(Bundle savedInstanceState) {
		// Unchecked cast: the caller must put a serializable List of NetDotBillRequestDto under
		// "billList".
		billList = (List<NetDotBillRequestDto>) getIntent().getSerializableExtra("billList");
		// The result code is fixed to "3" for this screen; the succeed screen sends "1" through
		// the same reserve call.
		reserveRequest.setReserveResultCode("3");
		reserveRequest.setBillRequestDtoList(billList);
		reasonList.clear();
		// Asynchronous; the reply arrives in onSuccessCallBack, which rebuilds reasonList.
		NetDotBillRequestControl.getUncertainTimeReasonList(this, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		reasonDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		reasonDialog = null;
	}

	public void initListener() {
		commitButton.setOnClickListener(this);
		reasonView.setOnClickListener(this);
		dateView.setOnClickListener(this);
		remarkInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the trimmed length, so "  ab " counts 2 and whitespace-only input counts
				// 0, matching the blank check at submit.
				countView.setText(remarkInput.getText().toString().trim().length() + "");
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		// Checks run in the order reason, date, remark, and only the first missing field is
		// reported; the request is sent only when all three are non-blank.
		if (view == commitButton) {
			if (TextUtils.isEmpty(reasonView.getText().toString())) {
				showToast("请选择未确定时间原因", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(dateView.getText().toString())) {
				showToast("请选择再次预约时间", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(remarkInput.getText().toString().trim())) {
				showToast("请填写原因说明", Toast.LENGTH_SHORT);
			} else {
				// The remark is stored untrimmed even though the blank check trimmed it.
				reserveRequest.setReserveRemark(remarkInput.getText().toString());
				reserveRequest.setNextContactTime(dateView.getText().toString());
				NetDotBillRequestControl.reserve(this, reserveRequest, this);
			}
		} else if (view == reasonView) {
			// The dialog gets whatever reasonList holds at tap time, so before the server reply it
			// has nothing to offer.
			reasonDialog.show();
			reasonDialog.setTitle("未确定时间原因");
			reasonDialog.setListener(new ChooseReasonDialog.OnReasonSelectedListener() {
				@Override
				public void onReasonSelected(int position, NetDotReasonDto reason) {
					// A null reason leaves the text empty, so the submit check still blocks.
					if (reason != null) {
						reasonView.setText(reason.getReason());
						reasonArrow.setImageResource(R.drawable.netdot_arrow_right_red_icon);
						// The reason code lives only in the request; the view holds just the
						// display text.
						reserveRequest.setReserveReasonCode(reason.getReasonId());
					}
				}
			});
			reasonDialog.setReasons(reasonList);
		} else if (view == dateView) {
			Calendar ca = Calendar.getInstance();
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH);
			int day = ca.get(Calendar.DAY_OF_MONTH);
			// A new picker is built on every tap, always starting at today rather than at the
			// previously chosen date.
			datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
					dateArrow.setImageResource(R.drawable.netdot_arrow_right_red_icon);
					// monthOfYear is zero-based: month index 2 with day 5 becomes "-03-05" after
					// the +1 and zero padding, giving yyyy-MM-dd text that is later sent as
					// nextContactTime.
					int m = monthOfYear + 1;
					String sm = m < 10 ? "0" + m : "" + m;
					String sd = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
					dateView.setText(year + "-" + sm + "-" + sd);
				}
			},
			// 设置初始日期
			year, month, day);
			if (Build.VERSION.SDK_INT >= 11) {
				// Blocks picking any day before today; the minimum sits one second before the
				// current instant.
				datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
			}
			datePickerDialog.setTitle("选择日期");
			datePickerDialog.show();
		}
	}

	@Override
	public <T> void onSuccessCallBack(T reponse, String methodName) {
		super.onSuccessCallBack(reponse, methodName);
		// Both server replies arrive here, told apart by the end of methodName; any other method
		// is ignored.
		if (methodName.endsWith("reserve")) {
			showToast("提交成功", Toast.LENGTH_SHORT);
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			// Returns RESULT_OK with an empty intent so the caller knows the submission went
			// through.
			finish();
		} else if (methodName.endsWith("getUncertainTimeReasonList")) {
			JDBusinessCodeBean codeBean = (JDBusinessCodeBean) reponse;
			// Unchecked cast; a null or empty result leaves reasonList empty.
			List<NetDotDictionaryInfoReponseDto> list = (List<NetDotDictionaryInfoReponseDto>) codeBean.getResult();
			reasonList.clear();
			if (list != null && !list.isEmpty()) {
				for (NetDotDictionaryInfoReponseDto dp : list) {
					// dicDesc becomes the displayed reason and dicCode the id later sent as the
					// reserve reason code.
					reasonList.add(new NetDotReasonDto(dp.getDicDesc(), dp.getDicCode()));
				}
			}
		}
	}
}
