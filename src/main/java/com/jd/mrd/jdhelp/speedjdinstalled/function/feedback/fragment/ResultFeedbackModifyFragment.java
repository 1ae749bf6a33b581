/*
 * Lets the engineer move an installation order to a new date and time slot. Starting values come
 * from the order, taken from the "order" argument or the saved "save" entry. Time slots for the
 * current date are requested on load and again after each date pick; their reply fills three
 * parallel lists of slot names, ids and labels with booking counts. The time and reason dialogs
 * write the picked text into TextViews. submitChange finds the slot again by matching that text,
 * rejects an unchanged date and slot, requires a reason and a note, then sends the change. A
 * successful commit ends the host activity with result 102.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessTimeSection;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.TimeSection;
import com.jd.mrd.jdhelp.speedjdinstalled.util.MiscUtils;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;
import com.tencent.stat.StatService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 类描述：改约Fragment：1）初始化服务时间段和另约原因 2）改约日期/时间从订单中取
 * 
 * 类名称： ResultFeedbackModifyFragment
 * 
 */
public class ResultFeedbackModifyFragment extends  BaseFragment  {
    private View rootView;
    private TextView serviceDateText;//改约日期
    private TextView serviceTimeText;//改约时段
    private TextView reasonText;//另约原因
    private EditText reasonEdit;//另约原因说明
    private Button sureDateButton;//确定预约日好
    private Button submitButton;//提交改约
  
    private String[] otherReasons;
    private String[] otherReasonCodes;
    /**
     * These three fields seed the date picker. The month is zero-based as DatePicker expects, so a
     * stored month part of 03 becomes 2.
     */
    private int pickedYear;
    private int pickedMonth;
    private int pickedDay;
    /**
     * originalDate and originalTime keep the order's values unchanged, so submitChange can reject
     * a request that changes nothing. serviceDate is updated by the date picker.
     */
    private String originalDate;  //原订单预约日期
    private String originalTime;  //原订单预约时段
    private OrderInfo orderInfo;
    private String imOrderId;
    private int selectedReasonIndex=-1;
    private String selectedReasonId="";
    /**
     * These three lists are filled together from one reply and indexed in step. timePeriods holds
     * the slot names matched against the time text, timePeriodIds the ids sent to the server, and
     * timePeriodLabels the dialog entries with booking counts.
     */
    private ArrayList<String> timePeriods=new ArrayList<String>();
    private ArrayList<String> timePeriodIds=new ArrayList<String>();
    private ArrayList<String> timePeriodLabels=new ArrayList<String>();
    /**
     * -1 means no slot. submitChange recomputes it from the displayed text before using it.
     */
    private int selectedTimeIndex = -1;
    private String serviceDate;//预约日期
    private String serviceTime;//预约时段
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.speedjdinstalled_result_modify_layout, container,false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews(savedInstanceState);
		loadArguments(savedInstanceState);
		bindListeners();
	}
	
	/*
	 * 初始化所有Views
	 */
	public void initViews(Bundle savedInstanceState) {
		serviceDateText = (TextView) rootView.findViewById(R.id.choose_data_text);
		serviceTimeText = (TextView) rootView.findViewById(R.id.choose_time_text);
		reasonText = (TextView) rootView.findViewById(R.id.reson_text);
		reasonEdit = (EditText) rootView.findViewById(R.id.reson_edit);
		sureDateButton = (Button) rootView.findViewById(R.id.sure_data_btn);
		submitButton = (Button) rootView.findViewById(R.id.submit_btn);
	}
	
	public void loadArguments(Bundle savedInstanceState) {
		// Without arguments nothing is loaded: no order, no reason arrays and no slot request.
		if(getArguments()==null){
			return;
		}
		otherReasons=getResources().getStringArray(R.array.speedjdinstalled_other_reson);
		otherReasonCodes=getResources().getStringArray(R.array.speedjdinstalled_other_reson_code);
		if(savedInstanceState!=null){
			orderInfo=savedInstanceState.getParcelable("save");
		}else{
			orderInfo = getArguments().getParcelable("order");
		}
		imOrderId = orderInfo.getImOrderId();
		serviceDate = orderInfo.getServiceDate();
		originalDate = orderInfo.getServiceDate();
		if(!TextUtils.isEmpty(serviceDate)){
			serviceDateText.setText(serviceDate);
			// The date is split on dashes into year, month and day, and the month is shifted down
			// by one. If a part is not numeric, the parts parsed before it keep their new values
			// and the rest keep their old ones.
			String[] tempArray = serviceDate.split("-");
			try {
				pickedYear = Integer.valueOf(tempArray[0]);
				pickedMonth =  Integer.valueOf(tempArray[1])-1;
				pickedDay = Integer.valueOf(tempArray[2]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		serviceTime = orderInfo.getServiceTime();
		originalTime=orderInfo.getServiceTime();
		if(serviceTime!=null){
			serviceTimeText.setText(serviceTime);
		}
		// Slots for the order's current date are requested right away, so the time dialog can have
		// entries before any date is picked.
		SpeedJdOrderRequests.getTimeSectionOrderCount(serviceDate,true,activity, this);
	}
	
	/*
	 * 绑定所有监听器
	 */
	public void bindListeners() {
		serviceDateText.setOnClickListener(this);
		serviceTimeText.setOnClickListener(this);
		reasonText.setOnClickListener(this);
		sureDateButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.choose_data_text){
			showDatePicker();
		}else if(v.getId()==R.id.choose_time_text){
			showTimePicker();
		}else if(v.getId()==R.id.reson_text){
            showReasonPicker();
		}else if(v.getId()==R.id.submit_btn){
			StatService.trackCustomKVEvent(activity,"install_appintment_feedback_change_service",null);
			submitChange();
		}
	}
	
	private void submitChange() {
		HashMap<String,String> params=new HashMap<String,String>();
		// The slot is found by looking up the displayed text in timePeriods. A slot carried over
		// from the order, or from an earlier date, that is missing from the current list counts as
		// unselected, and the user is asked to pick one.
		selectedTimeIndex = timePeriods.indexOf(serviceTimeText.getText().toString());
		if(selectedTimeIndex > -1){
			params.put("timePeriodId", timePeriodIds.get(selectedTimeIndex));
			params.put("timePeriod", timePeriods.get(selectedTimeIndex));
			// Date and slot are concatenated on both sides, so the request is rejected only when
			// both match the original.
			if((originalDate+originalTime).equals(serviceDate+timePeriods.get(selectedTimeIndex))){
				showToast("改约时间不能相同",1);
				return;
			}
		}else{
			showToast("请选择时间段",1);
			return;
		}
		params.put("imOrderId", imOrderId);
		params.put("appointmentDate",serviceDate);
		// The checks run in order: slot, unchanged time, reason, note. The first that fails shows
		// a toast and returns without sending.
		if(TextUtils.isEmpty(selectedReasonId)){
			showToast("请选择另约原因",1);
			return;
		}
		params.put("changeAppointReasonId",selectedReasonId);
		params.put("changeAppointReasonContent", reasonText.getText().toString());
		String otherReasonDesc=reasonEdit.getText().toString();
		if(!TextUtils.isEmpty(otherReasonDesc)){
			params.put("changeAppointReasonContentMemo", otherReasonDesc);
		}else{
			showToast("请填写原因说明",1);
			return;
		}
		SpeedJdOrderRequests.commitChangeReserveTime(params,activity, this);
	}
	
	/************************************************** 时间选择部分**************************************/
	
	@SuppressLint("NewApi")
	private void showDatePicker() {
		DatePickerDialog dialog=new DatePickerDialog(activity,
				new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				pickedYear=year;
				pickedMonth=month;
				pickedDay=day;
				DecimalFormat format=new DecimalFormat("00");
				// The month goes back to one-based, and month and day are padded by the "00"
				// format, so month 2 and day 5 give "-03-05". Slots for the new date are then
				// requested.
				serviceDate=pickedYear+"-"+format.format(pickedMonth+1)+"-"+format.format(pickedDay);
				serviceDateText.setText(serviceDate);
				SpeedJdOrderRequests.getTimeSectionOrderCount(serviceDate,true,activity, ResultFeedbackModifyFragment.this);
			}
		}, pickedYear, pickedMonth, pickedDay);
		// Only when MiscUtils.getSdkVersion() is above 11 is the minimum set, to one second before
		// now. Earlier days then cannot be picked, but today still can.
		if(MiscUtils.getSdkVersion()>11){   
			Time time = new Time();
			time.setToNow();
			dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);   
		}
		dialog.show();
	}

	private void showTimePicker(){
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle(serviceDate+"预约情况");
		// Each entry shows a label with its booking count, but the plain slot name is written to
		// the view because submitChange matches on that name. The same index selects from all
		// three lists.
		builder.setSingleChoiceItems(timePeriodLabels.toArray(new String[0]),selectedTimeIndex, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				serviceTimeText.setText(timePeriods.get(which));
				dialog.dismiss();
				selectedTimeIndex=which;
			}
		});
		builder.show();
	}
	
	private void showReasonPicker(){
		AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle("另约原因：");
		builder.setSingleChoiceItems(otherReasons, selectedReasonIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reasonText.setText(otherReasons[which]);
				selectedReasonIndex=which;
				dialog.dismiss();
				// The code is taken from the parallel array at the same index as the chosen label.
				selectedReasonId=otherReasonCodes[selectedReasonIndex];
			}
		});
		builder.show();
	}
	
	
	@Override
	public <T> void onSuccessCallBack(T entity, String tag) {
		super.onSuccessCallBack(entity, tag);
		if(tag.endsWith("commitChangeReserveTime")){
			showToast("改约成功",1);
			activity.setResult(102);
			activity.finish();
		}else if(tag.endsWith("timeSection")){
			// Each slot reply clears and refills all three lists in one pass, so they keep the
			// same length and order.
			BusinessTimeSection result=(BusinessTimeSection)entity;
			ArrayList<TimeSection> timesections=result.getTimeSections();
			timePeriods.clear();
			timePeriodIds.clear();
			timePeriodLabels.clear();
			for(TimeSection section:timesections){
				timePeriods.add(section.getAppointmentPeriod());
				timePeriodIds.add(section.getAppointmentPeriodId());
				// Each label is the slot name, a tab, then "已预约" with the receipt count and "单".
				// For example, a count of 3 gives "已预约3单".
				timePeriodLabels.add((section.getAppointmentPeriod()+"\t"+"已预约"+section.getReceiptCount()+"单"));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the order is saved. The picked date, slot and reason are not saved here.
		outState.putParcelable("save", orderInfo);
	}
}
