/*
 * Collects a new appointment for a batch of bills passed in by intent: a reason, a date, an hour
 * range and a remark, all sent in one batch request. The reason list is requested in initData and
 * arrives later through onSuccessCallBack, told apart by the suffix of the identity string. The
 * reason and period dialogs write their picks into batchRequestDto, selectedStartHour and the text
 * views. The commit click reads these back, validates them in a fixed order and sends the request.
 * A successful change result sets RESULT_OK and closes the screen.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import android.app.DatePickerDialog;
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

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotBatchChangeReserveRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotDictionaryInfoReponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotReasonDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ChooseReasonDialog;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.TimePeriodDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 改约
 * 
 */
public class NetDotChangeReserveActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Created once in initViews and reused for every reason click; it is dismissed in onPause and
	 * again in onDestroy.
	 */
	private ChooseReasonDialog reasonDialog; // 改约原因选择框
	private TextView reasonText; // 改约原因
	private ImageView reasonArrow; // 箭头图标
	private TextView dateText; // 改约日期
	private ImageView dateArrow; // 箭头图标
	private ImageView deleteRemarkImage; // 删除备注图标
	private TextView periodText; // 时间段
	private ImageView periodArrow; // 箭头图标
	private EditText remarkEdit; // 备注
	private TextView remarkCountText; // 备注字数
	private Button commitButton; // 提交按钮
	/**
	 * Filled only by the reason-list callback; the same instance goes to the dialog on each open,
	 * so check flags persist between openings.
	 */
	private List<NetDotReasonDto> reasonList = new ArrayList<NetDotReasonDto>(); //改约原因列表
	/**
	 * Read from the intent extra "billList" in initData and handed unchanged to batchRequestDto.
	 */
	private List<NetDotBillRequestDto> billList = new ArrayList<NetDotBillRequestDto>();
	private DatePickerDialog datePickerDialog; // 时间选择器
	private TimePeriodDialog periodDialog; // 时间段选择器
	/**
	 * Hour string from the last period that passed checkTimePeriod, checked with the date at
	 * commit; it stays empty until such a period is chosen.
	 */
	private String selectedStartHour = ""; //用户选择的开始时间
	/**
	 * Built up in steps: the reason id is set when a reason is picked, and the date, period and
	 * remark are set at commit.
	 */
	private NetDotBatchChangeReserveRequestDto batchRequestDto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotChangeReserveActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netdot_activity_new_change_reservation);
		setBarTitle("改约");
		initTitleBar();
		// Views must be found before initData and initListeners run, because both use the fields
		// set here.
		initViews(savedInstanceState);
		initData(savedInstanceState);
		initListeners();
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		reasonDialog = new ChooseReasonDialog(NetDotChangeReserveActivity.this, R.style.NetDotMyDialogStyle);
		reasonText = (TextView)findViewById(R.id.netdot_change_reserve_reason_tv);
		reasonArrow = (ImageView)findViewById(R.id.netdot_change_reserve_reason_arrow_iv);
		dateText = (TextView)findViewById(R.id.netdot_choose_reserve_date_tv);
		dateArrow = (ImageView)findViewById(R.id.netdot_choose_reserve_date_arrow_iv);
		deleteRemarkImage = (ImageView)findViewById(R.id.netdot_delete_remark_iv);
		periodText = (TextView)findViewById(R.id.netdot_choose_reserve_period_tv);
		periodArrow = (ImageView)findViewById(R.id.netdot_choose_reserve_period_arrow_iv);
		remarkEdit = (EditText)findViewById(R.id.netdot_change_reserve_remark_et);
		remarkCountText = (TextView)findViewById(R.id.netdot_change_reserve_remark_inputCount_tv);
		commitButton = (Button)findViewById(R.id.netdot_change_reserve_commit_btn);
		commitButton.setOnClickListener(this);
	}
	
	@Override
	public void initData(Bundle savedInstanceState) {
		// Intent.getSerializableExtra returns null when the extra is absent, in which case the
		// request carries a null bill list.
		billList = (List<NetDotBillRequestDto>) getIntent().getSerializableExtra("billList");
		reasonList.clear();
		// The reply comes back through onSuccessCallBack with an identity ending in
		// "getChangeReserveReasonList".
		NetDotBillRequestControl.getChangeReserveReasonList(this, 
				NetDotChangeReserveActivity.this);
		batchRequestDto = new NetDotBatchChangeReserveRequestDto();
		batchRequestDto.setBillRequestDtoList(billList);
		// The period dialog is created here, so initData must have run before onPause or onDestroy
		// dismiss it.
		periodDialog = new TimePeriodDialog(NetDotChangeReserveActivity.this, R.style.NetDotMyDialogStyle);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing on pause keeps neither dialog showing while the screen is in the background.
		reasonDialog.dismiss();
		periodDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		reasonDialog.dismiss();
		reasonDialog = null;
		periodDialog.dismiss();
		periodDialog = null;
	}

	@Override
	public void initListeners() {
		reasonText.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		dateText.setOnClickListener(this);
		periodText.setOnClickListener(this);
		deleteRemarkImage.setOnClickListener(this);
		remarkEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Counts the trimmed text, so "  ab " shows 2.
				remarkCountText.setText(remarkEdit.getText().toString()
						.trim().length()
						+ "");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if(view == commitButton){
			// Checks run in order (reason, date, period, time, remark), and the first one to fail
			// shows its toast and stops the submit. The reason is checked by its id in the DTO,
			// not by the label.
			if(TextUtils.isEmpty(batchRequestDto.getChangeReserveReasonId())){
				showToast("请选择改约原因", 0);
				return;
			}
			if(TextUtils.isEmpty(dateText.getText().toString().trim())){
				showToast("请选择改约时间", 0);
				return;
			}
			if(TextUtils.isEmpty(periodText.getText().toString().trim())){
				showToast("请选择改约时间段", 0);
				return;
			}
			//时间验证：不能早于当前时间
			if(!DeviceUtil2.isReserveTimeValid(dateText.getText().toString().trim(), 
					selectedStartHour)){
				showToast("改约时间不合法：不能早于当前时间", 0);
				return;
			}
			// Date and period are stored before the remark check, so a missing remark leaves them
			// set; the next commit overwrites them.
			batchRequestDto.setChangeReserveDate(dateText.getText().toString().trim());
			batchRequestDto.setChangeReservePeriod(periodText.getText().toString().trim());
			if(TextUtils.isEmpty(remarkEdit.getText().toString().trim())){
				showToast("请填写原因说明", 0);
				return;
			}
			// The remark is sent untrimmed, although emptiness was judged on the trimmed text.
			batchRequestDto.setChangeReserveRemark(remarkEdit.getText().toString());
			// On success the callback identity ends with "changeReserve".
			NetDotBillRequestControl.changeReserve(batchRequestDto, NetDotChangeReserveActivity.this, 
					NetDotChangeReserveActivity.this);
		}else if(view == dateText){
			// The picker always opens on today, not on a previously chosen date.
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			datePickerDialog = new DatePickerDialog(NetDotChangeReserveActivity.this,  
					DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {  
				@Override  
				public void onDateSet(DatePicker view,  
						                int year, int monthOfYear,  
						                int dayOfMonth) {
					dateArrow.setImageResource(R.drawable.netdot_arrow_right_red_icon);
					// monthOfYear is zero-based and both parts are zero-padded: monthOfYear 2 with
					// day 5 gives the suffix "-03-05", so the text reads yyyy-MM-dd.
					String monthStr = (monthOfYear+1) < 10 ? "0" + (monthOfYear+1) : (monthOfYear + 1)+"";
					String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
					dateText.setText(year+"-"+monthStr +"-" +dayStr );
					
				} 
			}, year, month, day);
			// Bounds are applied only from API 11, where getDatePicker exists; older devices get
			// an unbounded picker.
			if(Build.VERSION.SDK_INT >= 11){
				DatePicker dp = datePickerDialog.getDatePicker();
				
				try{
					long time = System.currentTimeMillis();  
					// The minimum is one second before now, so today remains the earliest
					// selectable day; an exception here is only logged.
					time -= 1000; 
					dp.setMinDate(time);
				}catch(Exception e){
					Log.e("ou", "日期错误：" + e);
				}
				Calendar calendar = Calendar.getInstance();
			    calendar.setTime(new Date());
			    // The maximum is three months from now; later days cannot be picked.
			    calendar.add(Calendar.MONTH, 3);
				dp.setMaxDate(calendar.getTimeInMillis()); //限制日期
			}
			datePickerDialog.setTitle("选择日期");
			datePickerDialog.show();
		}else if(view == periodText){
			// The listener is replaced on every click, so only the latest callback handles a
			// confirm.
			periodDialog.show();
			periodDialog.setListener(new TimePeriodDialog.OnTimePeriodConfirmListener(){

				@Override
				public void onTimePeriodConfirmed(String startHour,
						String endHour) {

					// A rejected range leaves the previous text, arrow and selectedStartHour
					// untouched.
					if(checkTimePeriod(startHour, endHour)){
						// Hours are used as given: "9" and "11" show as "9:00-11:00".
						periodText.setText(startHour+":00-"+endHour+":00");
						periodArrow.setImageResource(R.drawable.netdot_arrow_right_red_icon);
						selectedStartHour = startHour;
					}
					
				}
				
			});
		}else if(view == reasonText){
			reasonDialog.show();
			reasonDialog.setTitle("改约原因");
			reasonDialog.setListener(new ChooseReasonDialog.OnReasonSelectedListener(){

				@Override
				public void onReasonSelected(int index, NetDotReasonDto dto) {
					// A null dto is ignored. Otherwise every flag is cleared before the one at
					// index is set, so exactly one reason is marked checked.
					if(dto != null){
						for(int i = 0; i < reasonList.size(); i++){
							reasonList.get(i).setCheck(false);
						}
						reasonList.get(index).setCheck(true);
						reasonText.setText(dto.getReason());
						reasonArrow.setImageResource(R.drawable.netdot_arrow_right_red_icon);
						// This id is what the commit's first check reads.
						batchRequestDto.setChangeReserveReasonId(dto.getReasonId());
					}
					
				}
				
			});
			reasonDialog.setReasons(reasonList);
		}else if(view == deleteRemarkImage){
			// Setting the text fires the TextWatcher, which resets the count to 0.
			remarkEdit.setText("");
		}
	}
	
	/**
	 * 校验时间段：结束时间须比开始时间晚1到2小时
	 */
	private boolean checkTimePeriod(String startHourStr,
			String endHourStr){
		// Integer.parseInt throws NumberFormatException on non-numeric hours. The difference must
		// be 1 or 2: 9→11 gives 2 and passes, 9→12 gives 3 and is rejected, and 10→10 gives 0 and
		// is rejected.
		int startHour = Integer.parseInt(startHourStr);
		int endHour = Integer.parseInt(endHourStr);
		int period = endHour - startHour;
		if(period > 2){
			showToast("开始和结束时间最多不超过2小时", 0);
			return false;
		}
		if(period < 1){
			showToast("结束时间必须大于开始时间", 0);
			return false;
		}
		return true;
	}

	@Override
	public <T> void onSuccessCallBack(T object, String identity) {
		super.onSuccessCallBack(object, identity);
		// The identity suffix tells which request returned; a change result ends the activity with
		// RESULT_OK.
		if(identity.endsWith("changeReserve")){
			showToast("改约成功", 0);
			setResult(RESULT_OK, new Intent());
			finish();
		}else if(identity.endsWith("getChangeReserveReasonList")){
			// Each dictionary entry becomes a reason whose text is the description and whose id is
			// the code.
			List<NetDotDictionaryInfoReponseDto> list = (List<NetDotDictionaryInfoReponseDto>)
					((JDBusinessCodeBean)object).getResult();
			// Clearing first means a repeated load replaces the list instead of duplicating it.
			reasonList.clear();
			if(list != null && !list.isEmpty()){
				for(NetDotDictionaryInfoReponseDto tempDto : list){
					reasonList.add(new NetDotReasonDto(tempDto.getDicDesc(), tempDto.getDicCode()));
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A screen started with request code 1112 that returns RESULT_OK is handled like a direct
		// success: toast, RESULT_OK, finish.
		if(resultCode == RESULT_OK && requestCode == 1112){
			showToast("改约成功", 0);
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	
	
	
}
