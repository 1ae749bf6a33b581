/*
 * Records a successful appointment for one or more waybills. The launching intent supplies the
 * waybill list, a multiple flag and a tab index, and the user picks a date and a one- to two-hour
 * period, which are validated before a reserve request is submitted. reserveRequest gets its
 * result code and bills in loadData and its date, period and optional remark at submit. After the
 * server confirms, a single-bill reservation outside tab index 2 is offered a dispatch step
 * through NetDotAssignServiceActivity, whose RESULT_OK under request code 1111 finishes this
 * screen. Every other case finishes right away with RESULT_OK.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.WebsiteReserveRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ConfirmDialog;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.TimePeriodDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 成功预约
 */
public class NetDotReservationSucceedActivity extends BaseActivity {
	private List<NetDotBillRequestDto> billList = new ArrayList<>(); // 选中的运单列表
	private WebsiteReserveRequestDto reserveRequest = new WebsiteReserveRequestDto(); // 预约请求dto
	/**
	 * "0" marks a single-bill reservation; it is replaced from the intent and may become null,
	 * which "0".equals treats as not single.
	 */
	private String isMultiple = "0";
	/**
	 * Tab index 2 skips the dispatch prompt even for a single bill.
	 */
	private int tabPosition = 0;

	private Button commitButton;
	private EditText remarkInput;
	private TextView countView;
	private TextView dateView;
	private TextView periodView;
	private ImageView dateArrow;
	private ImageView periodArrow;

	private DatePickerDialog datePickerDialog;
	private TimePeriodDialog periodDialog;
	/**
	 * Start hour of the last accepted period, passed with the date to
	 * DeviceUtil2.isReserveTimeValid; empty until a period is accepted.
	 */
	private String startTime="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotReservationSucceedActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netdot_activity_reservation_succeed);
		setBarTitle("预约成功");
		initTitleBar();
		initView(savedInstanceState);
		loadData(savedInstanceState);
		initListener();
	}

	public void initView(Bundle savedInstanceState) {
		remarkInput = (EditText) findViewById(R.id.netdot_activity_reserve_succeed_inputRemark_et);
		countView = (TextView) findViewById(R.id.netdot_activity_reserve_succeed_inputCount_tv);
		commitButton = (Button) findViewById(R.id.netdot_activity_reserve_succeed_commit_btn);
		dateView = (TextView) findViewById(R.id.netdot_activity_reserve_succeed_chooseDate_tv);
		periodView = (TextView) findViewById(R.id.netdot_activity_reserve_succeed_choosePeriod_tv);
		dateArrow = (ImageView) findViewById(R.id.netdot_activity_reserve_succeed_chooseDate_arrow_iv);
		periodArrow = (ImageView) findViewById(R.id.netdot_activity_reserve_succeed_choosePeriod_arrow_iv);
		// Built once and reused; dismissed in onPause and onDestroy.
		periodDialog = new TimePeriodDialog(this, R.style.NetDotMyDialogStyle);
	}

	public void loadData(Bundle savedInstanceState) {
		Intent intent = getIntent();
		billList = (List<NetDotBillRequestDto>) intent.getSerializableExtra("billList");
		// Fixed result code "1" for this screen, versus "3" on the not-sure-visit screen.
		reserveRequest.setReserveResultCode("1");
		reserveRequest.setBillRequestDtoList(billList);
		isMultiple = intent.getStringExtra("isMultiple");
		// Defaults to 0 when missing, which does not block the dispatch prompt.
		tabPosition = getIntent().getIntExtra("tabPosition", 0);

	}

	public void initListener() {
		commitButton.setOnClickListener(this);
		dateView.setOnClickListener(this);
		periodView.setOnClickListener(this);
		remarkInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				countView.setText(remarkInput.getText().toString().trim().length() + "");
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Checks run in the order date, period, then time validity; the remark is optional here,
		// unlike on the not-sure-visit screen.
		if (view == commitButton) {
			if (TextUtils.isEmpty(dateView.getText().toString())) {
				showToast("请选择预约时间", Toast.LENGTH_SHORT);
			} else if (TextUtils.isEmpty(periodView.getText().toString())) {
				showToast("请选择预约时间段", Toast.LENGTH_SHORT);
			} else if(!DeviceUtil2.isReserveTimeValid(dateView.getText().toString().trim(), startTime)) {
				showToast("预约时间不合法：不能早于当前时间",Toast.LENGTH_SHORT);
			}else {
				// A blank remark is left unset instead of being sent as empty text.
				if (!TextUtils.isEmpty(remarkInput.getText().toString().trim())) {
					reserveRequest.setReserveRemark(remarkInput.getText().toString());
				}
				reserveRequest.setReserveDate(dateView.getText().toString());
				reserveRequest.setReservePeriod(periodView.getText().toString());
				NetDotBillRequestControl.reserve(this, reserveRequest, this);
			}
		} else if (view == dateView) {

			Calendar ca = Calendar.getInstance();
			int year = ca.get(Calendar.YEAR);
			int month = ca.get(Calendar.MONTH);
			int day = ca.get(Calendar.DAY_OF_MONTH);
			// Same picker and date formatting as the not-sure-visit screen, but with the device
			// default dark theme.
			datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
					dateArrow.setImageResource(R.drawable.netdot_arrow_right_red_icon);
					int m = monthOfYear + 1;
					String sm = m < 10 ? "0" + m : "" + m;
					String sd = dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth;
					dateView.setText(year + "-" + sm + "-" + sd);
				}
			},
			// 设置初始日期
			year, month, day);
			if (Build.VERSION.SDK_INT >= 11) {
				DatePicker datePicker = datePickerDialog.getDatePicker();
				// Any exception from setMinDate is logged and swallowed, so the dialog still
				// opens, just without the minimum.
				try {
					datePicker.setMinDate(System.currentTimeMillis() - 1000);
				} catch (Exception e) {
					Log.e("ou", "日期错误：" + e);
				}
			}
			datePickerDialog.setTitle("选择日期");
			datePickerDialog.show();

		} else if (view == periodView) {
			periodDialog.show();
			// Each tap installs a fresh listener on the shared dialog, replacing the previous one.
			periodDialog.setListener(new TimePeriodDialog.OnTimePeriodConfirmListener() {
				@Override
				public void onTimePeriodConfirmed(String start, String end) {
					boolean isCurrect = checkTimePeriod(start, end);
					// A rejected period leaves the view and startTime unchanged; checkTimePeriod
					// has already shown the toast.
					if (isCurrect) {
						// Hours "9" and "11" display as "9:00-11:00"; no zero padding is added.
						periodView.setText(start + ":00" + "-" + end + ":00");
						periodArrow.setImageResource(R.drawable.netdot_arrow_right_red_icon);
						startTime=start;
					}
				}
			});
		}
	}

	/**
	 * 检测时间段是否正确
	 *
	 * @param start
	 * @param end
	 * @return boolean true:正确 false:不正确
	 */
	private boolean checkTimePeriod(String start, String end) {
		// Accepts only an end one or two hours after the start: "9","11" gives 2 and passes, while
		// "9","12" gives 3 and "9","9" gives 0, both rejected with a toast. Non-numeric input
		// throws NumberFormatException from parseInt.
		boolean result = true;
		int _start = Integer.parseInt(start);
		int _end = Integer.parseInt(end);
		int value = _end - _start;
		if (value > 2) {
			showToast("开始和结束时间最多不超过2小时", Toast.LENGTH_SHORT);
			result = false;
		} else if (value < 1) {
			showToast("开始时间必须大于结束时间", Toast.LENGTH_SHORT);
			result = false;
		}
		return result;
	}

	@Override
	public <T> void onSuccessCallBack(T reponse, String methodName) {
		super.onSuccessCallBack(reponse, methodName);
		// Only reserve replies are handled; other method names do nothing here.
		if (methodName.endsWith("reserve")) {
			if ("0".equals(isMultiple) && tabPosition!=2) {// 是单件成功预约
				new ConfirmDialog(this, "预约成功,是否要派工", "取消", "确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// BUTTON_POSITIVE finishes without dispatch, while BUTTON_NEGATIVE opens
						// the assign screen with the chosen date and the same bills.
						if (which == Dialog.BUTTON_POSITIVE) {
							dialog.dismiss();
							showToast("预约成功，未派工", Toast.LENGTH_SHORT);
							Intent intent = new Intent();
							setResult(RESULT_OK, intent);
							finish();
						} else if (which == Dialog.BUTTON_NEGATIVE) {
							Intent intent = new Intent(NetDotReservationSucceedActivity.this, NetDotAssignServiceActivity.class);
							intent.putExtra("assignType", 0);
							intent.putExtra("reserveDate", dateView.getText().toString());
							intent.putExtra("isMultiple", isMultiple);
							intent.putExtra("billList", (Serializable) billList);
							// 1111 ties this launch to onActivityResult, which finishes this
							// screen once assignment returns RESULT_OK.
							startActivityForResult(intent, 1111);
						}
					}
				}).show();
			} else {
				showToast("预约成功", Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as backing out of assignment, keeps this screen open although the
		// reservation already succeeded.
		if (resultCode == RESULT_OK && requestCode == 1111) {
			showToast("预约成功", Toast.LENGTH_SHORT);
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		periodDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed before the reference is dropped.
		periodDialog.dismiss();
		periodDialog = null;
	}
}
