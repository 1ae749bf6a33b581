/*
 * Lets the user move a service appointment to another date and time slot, with a reason. initData
 * reads the order id and the current date and time, keeps copies as originalDate and originalTime,
 * and requests that date's time slots; each date picked later repeats the request.
 * onSuccessCallBack fills three parallel lists of slot names, ids and labels with booked counts,
 * which the time dialog and submitChange then read. submitChange checks the slot, an unchanged
 * appointment, the reason code and the note in turn before sending. A "commitChangeReserveTime"
 * reply returns result 101 and closes the activity.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.fragment;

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
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseFragment;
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
 * 改约Fragment
 *
 */
public class AppintmentCustomerModifyFragment extends BaseFragment {

    private View rootView;
    private TextView dateText;
    private TextView timeText;
    private TextView reasonText;
    private EditText reasonEdit;
    private Button submitButton;

    /**
     * timePeriods, timePeriodIds and sectionLabels are rebuilt together in onSuccessCallBack, so
     * one index refers to the same slot in all three.
     */
    private ArrayList<String> timePeriods = new ArrayList<>();
    private ArrayList<String> timePeriodIds = new ArrayList<>();
    private String[] otherReasonNames;
    private String[] otherReasonCodes;
    private ArrayList<String> sectionLabels = new ArrayList<>();

    /**
     * Seed values for the date picker; month is zero-based as DatePicker expects, so a month part
     * of "07" is stored as 6.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Index checked in the time dialog; submitChange recomputes it from the displayed text before
     * use.
     */
    private int selectedTimeIndex = -1;
    private int selectedReasonIndex = -1;
    /**
     * Empty until a reason is picked; submitChange requires it to be non-empty.
     */
    private String selectedReasonCode = "";
    private String appintmentDate;
    private String appintmentTime;
    /**
     * The appointment as it was when the screen opened; submitChange compares against it to refuse
     * an unchanged appointment.
     */
    private String originalDate;
    private String originalTime;

    private String imOrderId = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.speedjdinstalled_appintment_customer_mid_modify_layout, parent, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        dateText = (TextView) rootView.findViewById(R.id.choose_data_text);
        timeText = (TextView) rootView.findViewById(R.id.choose_time_text);
        reasonText = (TextView) rootView.findViewById(R.id.reson_text);
        reasonEdit = (EditText) rootView.findViewById(R.id.reson_edit);
        submitButton = (Button) rootView.findViewById(R.id.submit_btn);
    }

    public void initData(Bundle savedInstanceState) {
        otherReasonNames = getResources().getStringArray(R.array.speedjdinstalled_other_reson);//其他原因
        otherReasonCodes = getResources().getStringArray(R.array.speedjdinstalled_other_reson_code);
        if (savedInstanceState != null) {
            imOrderId = savedInstanceState.getString("imOrderId");
            // The working value and the original value come from the same key, so after recreation
            // the original is whatever onSaveInstanceState stored there.
            appintmentDate = savedInstanceState.getString("appintmentData");
            originalDate = savedInstanceState.getString("appintmentData");
            appintmentTime = savedInstanceState.getString("appintmentTime");
            originalTime = savedInstanceState.getString("appintmentTime");
        } else {
            imOrderId = getArguments().getString("imOrderId");
            appintmentDate = getArguments().getString("appintmentData");
            originalDate = getArguments().getString("appintmentData");
            appintmentTime = getArguments().getString("appintmentTime");
            originalTime = getArguments().getString("appintmentTime");
        }
        if (!TextUtils.isEmpty(appintmentDate)) {
            dateText.setText(appintmentDate);
            // Splits on "-" into year, month and day parts; the month part is decremented to match
            // the zero-based picker.
            String[] ymd = appintmentDate.split("-");
            try {
                year = Integer.valueOf(ymd[0]);
                month = (Integer.valueOf(ymd[1])) - 1;
                day = Integer.valueOf(ymd[2]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (appintmentTime != null) {
            timeText.setText(appintmentTime);
        }
        //获取时间段分布情况
        SpeedJdOrderRequests.getTimeSectionOrderCount(appintmentDate, false, activity, this);
    }

    public void bindListeners() {
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        reasonText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.choose_data_text) {
            showDatePicker();
        } else if (v.getId() == R.id.choose_time_text) {
            showTimePicker();
        } else if (v.getId() == R.id.reson_text) {
            showReasonPicker();
        } else if (v.getId() == R.id.submit_btn) {
            StatService.trackCustomKVEvent(activity, "install_appintment_appin_change_service", null);
            submitChange();
        }
    }

    /**
     * The NewApi lint warning is suppressed because setMinDate is reached only behind the version
     * check below.
     */
    @SuppressLint("NewApi")
    private void showDatePicker() {
        DatePickerDialog dateDialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The listener's parameters shadow the fields, hence the qualified this.
                        AppintmentCustomerModifyFragment.this.year = year;
                        AppintmentCustomerModifyFragment.this.month = monthOfYear;
                        AppintmentCustomerModifyFragment.this.day = dayOfMonth;
                        // Pads to two digits and adds 1 back to the zero-based month, so month 2
                        // and day 5 become "-03-05" after the year.
                        DecimalFormat df = new DecimalFormat("00");
                        appintmentDate = AppintmentCustomerModifyFragment.this.year
                                + "-" + df.format(AppintmentCustomerModifyFragment.this.month + 1)
                                + "-" + df.format(AppintmentCustomerModifyFragment.this.day);
                        dateText.setText(appintmentDate);
                        // Slots depend on the date, so a new date triggers a fresh slot request
                        // whose reply replaces the lists.
                        SpeedJdOrderRequests.getTimeSectionOrderCount(appintmentDate, false, activity, AppintmentCustomerModifyFragment.this);
                    }
                }, year, month, day);
        if (MiscUtils.getSdkVersion() > 11) {
            Time now = new Time();
            now.setToNow();
            // The minimum is set one second before now, so today stays selectable while earlier
            // days are blocked.
            dateDialog.getDatePicker().setMinDate(
                    System.currentTimeMillis() - 1000);
        }
        dateDialog.show();
    }

    private void showTimePicker() {
        AlertDialog mAlertDialog = new AlertDialog.Builder(activity)
                .setTitle(appintmentDate + "预约情况")
                .setSingleChoiceItems(sectionLabels.toArray(new String[0]), selectedTimeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        timeText.setText(timePeriods.get(which));
                        selectedTimeIndex = which;
                        dialog.dismiss();
                    }
                })
                .create();
        mAlertDialog.show();
    }

    private void showReasonPicker() {
        AlertDialog mAlertDialog = new AlertDialog.Builder(activity)
                .setTitle("另约原因：")
                .setSingleChoiceItems(otherReasonNames, selectedReasonIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reasonText.setText(otherReasonNames[which]);
                        selectedReasonIndex = which;
                        selectedReasonCode = otherReasonCodes[which];
                        dialog.dismiss();
                    }
                })
                .create();
        mAlertDialog.show();
    }

    /**
     * 提交改约请求
     */
    private void submitChange() {
        HashMap<String, String> params = new HashMap<>();
        // Maps the displayed slot text back to its index; text not in timePeriods, such as an
        // initial time absent from the loaded slots, gives -1 and the toast asking for a time
        // slot.
        selectedTimeIndex = timePeriods.indexOf(timeText.getText().toString());
        if (selectedTimeIndex > -1) {
            params.put("timePeriodId", timePeriodIds.get(selectedTimeIndex));
            params.put("timePeriod", timePeriods.get(selectedTimeIndex));
            // Date and slot are concatenated and compared with the original pair, so submitting
            // the same date and slot is refused.
            if ((originalDate + originalTime).equals((appintmentDate + timePeriods.get(selectedTimeIndex)))) {
                showToast("改约时间不能相同", Toast.LENGTH_LONG);
                return;
            }
            params.put("imOrderId", imOrderId);
            params.put("appointmentDate", appintmentDate);
            // Both the reason code and the free-text note are required; the request is sent only
            // when both are present.
            if (selectedReasonCode != null && !"".equals(selectedReasonCode)) {
                params.put("changeAppointReasonId", selectedReasonCode);
                params.put("changeAppointReasonContent", reasonText.getText().toString());
                String reason = reasonEdit.getText().toString();
                if (reason != null && !"".equals(reason)) {
                    params.put("changeAppointReasonContentMemo", reason);
                    SpeedJdOrderRequests.commitChangeReserveTime(params,activity, this);
                } else {
                    showToast("请填写原因说明", Toast.LENGTH_LONG);
                }
            } else {
                showToast("请选择另约原因", Toast.LENGTH_LONG);
            }
        } else {
            showToast("请选择时间段", Toast.LENGTH_LONG);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T result, String url) {
        super.onSuccessCallBack(result, url);
        if (url.endsWith("timeSection")) {
            // The cast relies on the timeSection reply carrying a BusinessTimeSection.
            ArrayList<TimeSection> timeSections = ((BusinessTimeSection) result).getTimeSections();
            // The lists are cleared first, so a reply for a new date replaces the previous date's
            // slots instead of appending to them.
            timePeriods.clear();
            timePeriodIds.clear();
            sectionLabels.clear();
            for (TimeSection section : timeSections) {
                timePeriods.add(section.getAppointmentPeriod());
                timePeriodIds.add(section.getAppointmentPeriodId());
                sectionLabels.add(section.getAppointmentPeriod()
                        + "\t" + "已预约" + section.getReceiptCount() + "单");
            }
        } else if (url.endsWith("commitChangeReserveTime")) {
            showToast("改约成功！", Toast.LENGTH_LONG);
            // Same result code 101 as the cancel screen, set before the activity closes.
            activity.setResult(101);
            activity.finish();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imOrderId", imOrderId);
        // originalDate is stored under "appintmentData" but the current appintmentTime under
        // "appintmentTime"; initData loads each key into both the working and the original field.
        outState.putString("appintmentData", originalDate);
        outState.putString("appintmentTime", appintmentTime);
    }
}
