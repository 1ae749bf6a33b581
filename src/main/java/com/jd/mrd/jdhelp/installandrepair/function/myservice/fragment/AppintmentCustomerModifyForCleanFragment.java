/*
 * Lets a user move a cleaning appointment to another date and time slot, giving a reason and a
 * required note. Loading reads the order id, current date and time, and clean type from saved
 * state or arguments, shows them, and asks the server for that date's slots; each later date pick
 * asks again. The "timeSection" reply refills three index-aligned lists that feed both the slot
 * dialog and the submit check. Submitting refuses a slot equal to the original one, then needs a
 * reason and a note before calling commitChangeReserveTime. Success of that call sets the refresh
 * result and finishes the activity.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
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
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessTimeSection;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.TimeSection;
import com.jd.mrd.jdhelp.installandrepair.request.DeviceAndPhoneUtil;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.tencent.stat.StatService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class AppintmentCustomerModifyForCleanFragment extends BaseFragment {
    private TextView dateText,timeText,reasonText;
    private EditText reasonEdit;
    private Button submitButton;
    /**
     * timePeriods, timePeriodIds and timePeriodLabels are filled together from one server reply,
     * so an index into one list is valid for the other two.
     */
    private ArrayList<String> timePeriods = new ArrayList<String>();
    private ArrayList<String> timePeriodIds = new ArrayList<String>();
    private ArrayList<String> timePeriodLabels = new ArrayList<String>();
    /**
     * -1 opens each choice dialog with no item checked.
     */
    private int selectedPeriodIndex = -1, selectedReasonIndex = -1;
    private String[] otherReasons,otherReasonCodes;
    /**
     * An empty reasonCode is what submitChange treats as no reason picked.
     */
    private String reasonCode = "",imOrderId = "";
    /**
     * Picker state. month is zero-based as DatePickerDialog expects, so a date part "03" is stored
     * as 2.
     */
    private int year,month,day;
    private String appointmentDate,appointmentTime;
    private View rootView;
    /**
     * Date and time of the appointment being changed; submitChange uses them to reject a change to
     * the same slot.
     */
    private String originalDate,originalTime;
    private String cleanType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.install_appintment_customer_mid_modify_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run before loadArguments, which writes the loaded date and time into
        // those views, and before bindListeners attaches to them.
        initViews(savedInstanceState);
        loadArguments(savedInstanceState);
        bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        dateText = (TextView) rootView.findViewById(R.id.choose_data_text);
        timeText = (TextView) rootView.findViewById(R.id.choose_time_text);
        reasonText = (TextView) rootView.findViewById(R.id.reson_text);
        reasonEdit = (EditText) rootView
                .findViewById(R.id.reson_edit);
        submitButton = (Button) rootView.findViewById(R.id.submit_btn);
    }

    public void loadArguments(Bundle savedInstanceState) {
        otherReasons = getResources().getStringArray(
                R.array.installandrepair_other_reson);
        otherReasonCodes = getResources().getStringArray(R.array.installandrepair_other_reson_code);
        // A restore reads the original date from its own saved key, so the same-slot check still
        // compares against the appointment being replaced.
        if (savedInstanceState != null) {
            imOrderId = savedInstanceState.getString("imOrderId");
            appointmentDate = savedInstanceState.getString("appintmentData");
            originalDate = savedInstanceState.getString("originalDate");
            appointmentTime = savedInstanceState.getString("appintmentTime");
            originalTime = savedInstanceState.getString("appintmentTime");
            cleanType = savedInstanceState.getString("cleanType");
        } else {
            imOrderId = getArguments().getString("imOrderId");
            appointmentDate = getArguments().getString("appintmentData");
            originalDate = getArguments().getString("appintmentData");
            appointmentTime = getArguments().getString("appintmentTime");
            originalTime = getArguments().getString("appintmentTime");
            cleanType = getArguments().getString("cleanType");
        }
        // The date text is split on '-' to seed the picker. A part that does not parse stops at
        // that field, so it and the later fields keep their earlier values.
        if (appointmentDate != null && !"".equals(appointmentDate)) {
            dateText.setText(appointmentDate);
            String datearray[] = appointmentDate.split("-");
            try {
                year = Integer.valueOf(datearray[0]);
                month = Integer.valueOf(datearray[1]) - 1;
                day = Integer.valueOf(datearray[2]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (appointmentTime != null) {
            timeText.setText(appointmentTime);
        }
        // The reply is handled in onSuccessCallBack; until it arrives the slot lists are empty and
        // submit reports that no slot is chosen.
        RepairRequests.queryTimeSectionOrderCount(appointmentDate,true, activity,
				this);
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
            showTimePeriodDialog();
        } else if (v.getId() == R.id.reson_text) {
            showReasonDialog();
        } else if (v.getId() == R.id.submit_btn) {
            // The analytics event is only logged when activity is set; submitChange runs either
            // way.
            if (activity != null) {
                StatService.trackCustomKVEvent(activity, "install_appintment_appin_change_service", null);
            }
            submitChange();
        }
    }

    @SuppressLint("NewApi")
	private void showDatePicker() {
        DatePickerDialog datePicker = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year1,
                                          int monthOfYear, int dayOfMonth) {
                        // The picked values replace the picker state, so reopening the picker
                        // starts from this date.
                        year = year1;
                        month = monthOfYear;
                        day = dayOfMonth;
                        // Pads to two digits. For example, month index 2 and day 5 become "03" and
                        // "05", giving yyyy-MM-dd text.
                        DecimalFormat df = new DecimalFormat("00");
                        appointmentDate = year + "-"
                                + df.format(month + 1) + "-"
                                + df.format(day);
                        dateText.setText(appointmentDate);
                        // A new date needs a new slot list, so slots are fetched again. timeText
                        // keeps its old text until a new slot is chosen.
                        RepairRequests.queryTimeSectionOrderCount(
                                appointmentDate,true, activity, AppintmentCustomerModifyForCleanFragment.this);
                    }
                }, year, month, day);
        // getDatePicker and setMinDate are newer APIs, hence the version guard and the lint
        // suppression. A minimum of one second before now blocks earlier days while keeping today
        // selectable.
        if (DeviceAndPhoneUtil.getSdkVersion() > 11) {
            final Time time = new Time();
            time.setToNow();
            datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        datePicker.show();
    }

    private void showTimePeriodDialog() {
        // The dialog shows labels with booked counts. A pick writes the plain period text to
        // timeText, and that text is what submitChange matches against.
        new AlertDialog.Builder(activity).setTitle(appointmentDate + "预约情况")
                .setSingleChoiceItems(timePeriodLabels.toArray(new String[0]),
                        selectedPeriodIndex, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                timeText.setText(timePeriods.get(which));
                                selectedPeriodIndex = which;
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void showReasonDialog() {
        new AlertDialog.Builder(activity).setTitle("另约原因：")
                .setSingleChoiceItems(otherReasons, selectedReasonIndex,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                reasonText.setText(otherReasons[which]);
                                selectedReasonIndex = which;
                                // The same index takes the code from the parallel code array, so
                                // the two reason arrays must stay in the same order.
                                reasonCode = otherReasonCodes[which];
                                dialog.dismiss();
                            }
                        }).show();
    }

    private void submitChange() {
        HashMap<String, String> reserveMap = new HashMap<String, String>();
        // cleanType is put before any check and goes out with every change request built here.
        reserveMap.put("cleanType",cleanType);
        // The index is recomputed from the shown text rather than taken from the dialog. A time
        // loaded from arguments therefore counts as selected if it matches a returned period. Text
        // not in the current list, including when no slots have loaded, gives -1.
        selectedPeriodIndex = timePeriods.indexOf(timeText.getText()
                .toString());
        if (selectedPeriodIndex > -1) {
            reserveMap.put("timePeriodId",
                    timePeriodIds.get(selectedPeriodIndex));
            reserveMap.put("timePeriod",
                    timePeriods.get(selectedPeriodIndex));
            // Date and period are compared as one concatenated string. Leaving both as loaded
            // gives equal strings, and the request is dropped with a toast.
            if ((originalDate + originalTime).equals(appointmentDate
                    + timePeriods.get(selectedPeriodIndex))) {
            	Toast.makeText(activity,"改约时间不能相同", Toast.LENGTH_LONG).show();
                return;
            }
            reserveMap.put("imOrderId", imOrderId);
            reserveMap.put("appointmentDate", appointmentDate);
            // Checks run in the order slot, reason, note; the first one missing shows its toast
            // and nothing is sent.
            if (reasonCode != null && !"".equals(reasonCode)) {
                reserveMap.put("changeAppointReasonId", reasonCode);
                reserveMap.put("changeAppointReasonContent", reasonText
                        .getText().toString());
                String memo = reasonEdit.getText().toString();
                // The note is mandatory here; the request is sent only inside this branch.
                if (memo != null && !"".equals(memo)) {
                    reserveMap.put("changeAppointReasonContentMemo", memo);
                    RepairRequests.commitChangeReserveTime(reserveMap,
                            activity, this);
                } else {
                	Toast.makeText(activity,"请填写原因说明", Toast.LENGTH_LONG).show();
                }
            } else {
            	Toast.makeText(activity,"请选择另约原因", Toast.LENGTH_LONG).show();
            }
        } else {
        	Toast.makeText(activity,"请选择时间段", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public <T> void onSuccessCallBack(T t, String url) {
        super.onSuccessCallBack(t, url);
        // Replies are routed by URL suffix, and the slot reply's payload is cast to
        // BusinessTimeSection.
        if (url.endsWith("timeSection")) {
            BusinessTimeSection timeSection = (BusinessTimeSection) t;
            ArrayList<TimeSection> sections = timeSection.getTimeSections();
            // All three lists are cleared before refilling so they stay aligned with the latest
            // date. Each label is the period, a tab, then the booked count; for example, a count
            // of 3 gives the period followed by a tab and "已预约3单".
            timePeriods.clear();
            timePeriodIds.clear();
            timePeriodLabels.clear();
            for (TimeSection section : sections) {
                timePeriods.add(section.getAppointmentPeriod());
                timePeriodIds.add(section.getAppointmentPeriodId());
                timePeriodLabels.add(section.getAppointmentPeriod() + "\t已预约"
                        + section.getReceiptCount() + "单");
            }
        }else if(url.endsWith("commitChangeReserveTime")){
        	// Only a successful commit closes the screen; the slot reply above leaves it open.
        	Toast.makeText(activity,"改约成功！", Toast.LENGTH_LONG).show();
			activity.setResult(AppointmentFragment.refreshResultCode);
        	activity.finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The original date is stored under its own key. The original time has no key of its own
        // and is restored from the appintmentTime value.
        outState.putString("imOrderId", imOrderId);
        outState.putString("appintmentData", appointmentDate);
        outState.putString("originalDate", originalDate);
        outState.putString("appintmentTime", appointmentTime);
        outState.putString("cleanType",cleanType);
    }
}
