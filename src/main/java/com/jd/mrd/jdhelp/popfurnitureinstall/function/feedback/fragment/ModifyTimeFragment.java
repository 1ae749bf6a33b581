/*
 * Three user steps feed submit and may come in any order: the date, which starts as the order's
 * current reservation date, the period list fetched for that date, and the index chosen in that
 * list. The three period lists are filled together from one getOrderCountByTimeSection answer, and
 * selectedPeriod indexes all of them. Both network calls answer through onSuccessCallBack, told
 * apart by the end of the tag, and a failure of either only shows the server's message.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessTimeSection;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.TimeSection;
import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.PickOrderDetailInfo;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves the appointment of the order given as argument "order": a date from today on, one of that
 * day's periods (shown with their booked counts) and the reason. The same date and period as now
 * are refused. Submits timePeriodId, timePeriod, serviceOrderNo, appointmentDate and
 * changeAppointReasonContent; on success the host screen closes with result 101.
 */
public class ModifyTimeFragment extends BaseFragment {

    private TextView dateText;
    private TextView periodText;
    private EditText reasonEdit;
    private Button commitButton;
    private PickOrderDetailInfo order;
    private String date;
    /**
     * Index i of periodNames, periodIds and periodLabels is the same period; the three are only
     * cleared and filled together, so they always have the same size.
     */
    private final List<String> periodNames = new ArrayList<String>();
    private final List<String> periodIds = new ArrayList<String>();
    private final List<String> periodLabels = new ArrayList<String>();
    /**
     * -1 means no period is chosen; it is also the checked item of the choice dialog, where -1
     * checks none.
     */
    private int selectedPeriod = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.popfurnitureinstall_feedback_modify_fragment, container, false);
        dateText = (TextView) root.findViewById(R.id.choose_data_tv);
        periodText = (TextView) root.findViewById(R.id.choose_time_tv);
        reasonEdit = (EditText) root.findViewById(R.id.reason_edit);
        commitButton = (Button) root.findViewById(R.id.commit_btn);
        // Without an order the date starts empty, submit sends a null serviceOrderNo and the
        // same-time check is skipped.
        order = getArguments() == null ? null : (PickOrderDetailInfo) getArguments().getSerializable("order");
        if (order != null) {
            // The date starts at the current reservation, but no period list is loaded for it yet;
            // the first tap on the period field fetches it.
            date = order.getReservationTime();
            dateText.setText(date);
        }
        dateText.setOnClickListener(this);
        periodText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == dateText) {
            pickDate();
        } else if (v == periodText) {
            // Periods are fetched per date, so there is nothing to choose from until a date is
            // set.
            if (TextUtils.isEmpty(date)) {
                showToast("请先选择日期", Toast.LENGTH_LONG);
            } else {
                pickPeriod();
            }
        } else if (v == commitButton) {
            submit();
        }
    }

    private void pickDate() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                DecimalFormat twoDigits = new DecimalFormat("00");
                // DatePicker months start at 0, so month 2 and day 7 are written as "-03-07" after
                // the year; the two-digit pattern keeps the form year-MM-dd.
                date = year + "-" + twoDigits.format(month + 1) + "-" + twoDigits.format(day);
                dateText.setText(date);
                // A period belongs to a day, so the one picked for another day no longer holds.
                selectedPeriod = -1;
                periodText.setText("");
                // The answer clears and refills the three lists for the new date in
                // onSuccessCallBack.
                PopFurnitureRequests.getOrderCountByTimeSection(date, activity, ModifyTimeFragment.this);
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // One second back, so that today stays selectable.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        dialog.show();
    }

    private void pickPeriod() {
        // With no list yet this only starts the fetch, and the dialog opens on the next tap after
        // the answer has arrived; a date with no periods fetches again on every tap.
        if (periodLabels.isEmpty()) {
            PopFurnitureRequests.getOrderCountByTimeSection(date, activity, this);
            return;
        }
        new AlertDialog.Builder(activity).setTitle(date + "预约情况")
                .setSingleChoiceItems(periodLabels.toArray(new String[0]), selectedPeriod, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes periodLabels, and so also periodNames and periodIds.
                        selectedPeriod = which;
                        periodText.setText(periodNames.get(which));
                        dialog.dismiss();
                    }
                }).show();
    }

    private void submit() {
        if (TextUtils.isEmpty(date)) {
            showToast("请选择日期", Toast.LENGTH_LONG);
            return;
        }
        if (selectedPeriod < 0) {
            showToast("请选择时间段", Toast.LENGTH_LONG);
            return;
        }
        // Refused only when both the date and the period id equal the current reservation;
        // changing either one lets the request through.
        if (order != null && date.equals(order.getReservationTime())
                && periodIds.get(selectedPeriod).equals(order.getReservationRanage())) {
            showToast("改约时间不能相同", Toast.LENGTH_LONG);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("timePeriodId", periodIds.get(selectedPeriod));
        params.put("timePeriod", periodNames.get(selectedPeriod));
        // Null when no order was given.
        params.put("serviceOrderNo", order == null ? null : order.getBillNo());
        params.put("appointmentDate", date);
        // The reason is not checked, so an empty reason is sent as an empty string.
        params.put("changeAppointReasonContent", reasonEdit.getText().toString().trim());
        PopFurnitureRequests.reConfirmAppointment(params, activity, this);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // An answer that arrives when isInvalid() is true is dropped, whatever its tag.
        if (isInvalid()) {
            return;
        }
        if (tag.endsWith("getOrderCountByTimeSectionJdInstall")) {
            // Cleared first, so the answer for a new date replaces the old periods and does not
            // add to them; a null section list leaves all three empty.
            periodNames.clear();
            periodIds.clear();
            periodLabels.clear();
            List<TimeSection> sections = ((BusinessTimeSection) t).getTimeSections();
            if (sections != null) {
                for (TimeSection section : sections) {
                    periodNames.add(section.getAppointmentPeriod());
                    periodIds.add(section.getAppointmentPeriodId());
                    // A period named X with 3 booked orders is shown as "X\t已预约3单".
                    periodLabels.add(section.getAppointmentPeriod() + "\t已预约" + section.getReceiptCount() + "单");
                }
            }
        } else if (tag.endsWith("reConfirmAppointment")) {
            // The same result code 101 as CompleteAndSignFragment.
            showToast("改约成功！", Toast.LENGTH_LONG);
            activity.setResult(101);
            activity.finish();
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        showToast(message, Toast.LENGTH_LONG);
    }
}
