/*
 * Lets the user reschedule an order: pick a new date, pick a time slot from the server's per-slot
 * booking counts, and give a reason with an explanation before submitting the change. On creation
 * it restores the order and order type (and the clean type for types "21" and "22") from saved
 * state or arguments, prefills the date and time from the order, and queries slot counts for that
 * date. Picking a new date in the date picker queries again. Each time-section reply rebuilds
 * three lists aligned by index (slot text, period id and display label), which the slot dialog and
 * submitChange both read. A successful change ends the activity with result 102.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment;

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
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessTimeSection;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.TimeSection;
import com.jd.mrd.jdhelp.installandrepair.request.DeviceAndPhoneUtil;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.tencent.stat.StatService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class ResultFeedbackModifyFragment extends BaseFragment {
    private View rootView;

    /**
     * 选择日期
     */
    private TextView dateText;
    /**
     * 选择时间
     */
    private TextView timeText;
    /**
     * 下拉原因
     */
    private TextView reasonText;
    /**
     * 原因说明
     */
    private EditText reasonEdit;
    /**
     * 确定日期
     */
    private Button sureDateBtn;
    /**
     * 提交
     */
    private Button submitBtn;
    /**
     * month is zero-based, as DatePickerDialog expects. These fields seed the picker and stay 0
     * until a service date parses.
     */
    private int year, month, day;
    /**
     * reasons and reasonCodes are parallel: the dialog shows reasons[i] and stores reasonCodes[i]
     * as reasonId.
     */
    private String[] reasons;
    private String[] reasonCodes;
    private OrderInfo orderInfo;
    private String imOrderId;
    /**
     * The order's original date and time are kept so that a reschedule to the same slot can be
     * rejected.
     */
    private String originalDate, originalTime;

    private String appointmentDate, appointmentTime;

    private String orderType = "", cleanType = "";

    /**
     * 原因id
     */
    private String reasonId = "";

    /**
     * timeSlots, timeSlotLabels and appointmentPeriodIds share one index and are rebuilt together
     * on each time-section reply.
     */
    private ArrayList<String> timeSlots;
    private ArrayList<String> timeSlotLabels;
    /**
     * -1 means no slot is chosen; when passed to the single-choice dialog, it leaves no item
     * checked.
     */
    private int timeSlotIndex = -1;

    private ArrayList<String> appointmentPeriodIds;

    /**
     * 选中的原因下标
     */
    private int selectedReasonIndex = -1;

    /**
     * The lists are created here so that the slot dialog and submitChange work on empty lists
     * before the first reply arrives.
     */
    public ResultFeedbackModifyFragment() {
        appointmentPeriodIds = new ArrayList<String>();
        timeSlots = new ArrayList<String>();
        timeSlotLabels = new ArrayList<String>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.install_repair_result_modify_layout, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(savedInstanceState);

        loadArguments(savedInstanceState);


        bindListeners();

    }

    /**
     * 初始化view
     */
    public void initViews(Bundle savedInstanceState) {
        dateText = (TextView) rootView.findViewById(R.id.choose_data_text);
        timeText = (TextView) rootView.findViewById(R.id.choose_time_text);
        reasonText = (TextView) rootView.findViewById(R.id.reson_text);
        reasonEdit = (EditText) rootView.findViewById(R.id.reson_edit);
        sureDateBtn = (Button) rootView.findViewById(R.id.sure_data_btn);
        submitBtn = (Button) rootView.findViewById(R.id.submit_btn);

    }

    /**
     * 加载参数
     */
    public void loadArguments(Bundle savedInstanceState) {
        // Without arguments, this returns before loading reasons or order data and before querying
        // any slots.
        if (getArguments() == null) {
            return;
        }
        reasons = getResources().getStringArray(R.array.installandrepair_other_reson);
        reasonCodes = getResources().getStringArray(R.array.installandrepair_other_reson_code);

        if (savedInstanceState != null) {
            orderInfo = savedInstanceState.getParcelable("order");
            orderType = savedInstanceState.getString("orderType");
        } else {
            orderInfo = getArguments().getParcelable("order");
            orderType = getArguments().getString("orderType");
        }

        //需要判断服务类型
        if ("21".equals(orderType)
                || "22".equals(orderType)) {
            // The clean type is only read for order types 21 and 22; otherwise it stays "".
            if (savedInstanceState != null) {
                cleanType = savedInstanceState.getString("cleanType");
            } else {
                cleanType = getArguments().getString("cleanType");
            }
        }

        // orderInfo must be non-null here.
        imOrderId = orderInfo.getImOrderId();
        appointmentDate = orderInfo.getServiceDate();
        originalDate = orderInfo.getServiceDate();
        if (appointmentDate != null && !"".equals(appointmentDate)) {
            dateText.setText(appointmentDate);
            // The date is split on "-" into year, month and day; a month part of "03" is stored as
            // 2 because picker months start at 0. A non-numeric part leaves that field and the
            // ones after it unchanged.
            String[] split = appointmentDate.split("-");
            try {
                year = Integer.valueOf(split[0]);
                month = Integer.valueOf(split[1]) - 1;
                day = Integer.valueOf(split[2]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        appointmentTime = orderInfo.getServiceTime();
        originalTime = orderInfo.getServiceTime();
        if (appointmentTime != null) {
            timeText.setText(appointmentTime);
        }
        //查询该日期各时间段的预约情况
        RepairRequests.queryTimeSectionOrderCount(appointmentDate, true, activity, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("order", orderInfo);
        outState.putString("orderType", orderType);
        // cleanType is always saved, and it holds "" for order types other than 21 and 22.
        outState.putString("cleanType", cleanType);
    }

    /**
     * 绑定事件
     */
    public void bindListeners() {
        dateText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        reasonText.setOnClickListener(this);
        sureDateBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.choose_data_text) {
            showDatePicker();

        } else if (v.getId() == R.id.choose_time_text) {
            showTimeSlotDialog();

        } else if (v.getId() == R.id.reson_text) {
            showReasonDialog();
        } else if (v.getId() == R.id.submit_btn) {
            StatService.trackCustomKVEvent(activity, "install_appintment_feedback_change_service", null);
            submitChange();
        }
    }

    private void submitChange() {
        HashMap<String, String> param = new HashMap<String, String>();
        // cleanType is sent only for order types 21 and 22.
        if ("21".equals(orderType) || "22".equals(orderType)) {
            param.put("cleanType", cleanType);
        }
        // The index is recomputed from the displayed text rather than taken from the stored index.
        // A prefilled original time therefore counts as selected if the server returned it as a
        // slot, and a choice that is no longer in a reloaded slot list gives -1.
        timeSlotIndex = timeSlots.indexOf(timeText.getText().toString());
        if (timeSlotIndex > -1) {
            param.put("timePeriodId", appointmentPeriodIds.get(timeSlotIndex));
            param.put("timePeriod", timeSlots.get(timeSlotIndex));
            // Date and slot are compared as concatenated strings, so keeping both the same date
            // and the same slot text is rejected; the user has to change at least one of them.
            if ((originalDate + originalTime).equals(appointmentDate + timeSlots.get(timeSlotIndex))) {
                showToast("改约时间不能相同", Toast.LENGTH_LONG);
                return;
            }
            param.put("imOrderId", imOrderId);
            param.put("appointmentDate", appointmentDate);
            // The checks run in order (slot, same time, reason, explanation), and the first one
            // that fails shows a toast and returns without sending a request.
            if (!TextUtils.isEmpty(reasonId)) {
                param.put("changeAppointReasonId", reasonId);
                param.put("changeAppointReasonContent", reasonText.getText().toString());
                String changeAppointReasonContentMemo = reasonEdit.getText()
                        .toString();
                if (!TextUtils.isEmpty(changeAppointReasonContentMemo)) {
                    param.put("changeAppointReasonContentMemo",
                            changeAppointReasonContentMemo);
                } else {
                    showToast("请填写原因说明", Toast.LENGTH_LONG);
                    return;
                }
                // The reply arrives in onSuccessCallBack under the commitChangeReserveTime code.
                RepairRequests.commitChangeReserveTime(param, activity, this);
            } else {
                showToast("请选择另约原因"
                        + "", Toast.LENGTH_LONG);
            }
        } else {
            showToast("请选择时间段", Toast.LENGTH_LONG);
        }
    }

    /**
     * 日期选择
     */
    @SuppressLint("NewApi")
    private void showDatePicker() {

        DatePickerDialog datePickerDialog = new DatePickerDialog(activity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The chosen values are stored so that reopening the picker starts at the
                        // last chosen date.
                        ResultFeedbackModifyFragment.this.year = year;
                        ResultFeedbackModifyFragment.this.month = monthOfYear;
                        ResultFeedbackModifyFragment.this.day = dayOfMonth;
                        // "00" zero-pads the month and day, so monthOfYear 2 and day 5 produce
                        // "-03-05".
                        DecimalFormat df = new DecimalFormat("00");
                        appointmentDate = ResultFeedbackModifyFragment.this.year + "-"
                                + df.format(ResultFeedbackModifyFragment.this.month + 1) + "-" + df.format(dayOfMonth);
                        // A new date needs fresh slot counts, so it is queried again. The reply
                        // replaces the slot lists, while the shown time text stays until
                        // submitChange looks it up in the new list.
                        dateText.setText(appointmentDate);

                        //查询该日期各时间段的预约情况
                        RepairRequests.queryTimeSectionOrderCount(appointmentDate, false, activity, ResultFeedbackModifyFragment.this);
                    }
                }
                , year, month, day);

        // setMinDate is only called above SDK 11. The minimum is one second before now, so today
        // stays selectable while past days are blocked.
        if (DeviceAndPhoneUtil.getSdkVersion() > 11) {
            Time now = new Time();
            now.setToNow();
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        datePickerDialog.show();
    }

    private void showTimeSlotDialog() {
        DialogInterface.OnClickListener choiceBtnClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes the labels, but the same index in timeSlots gives the plain slot
                // text without the booking count.
                timeText.setText(timeSlots.get(which));
                dialog.dismiss();
                timeSlotIndex = which;
            }
        };

        // The labels combine the slot with its count, such as a slot followed by a tab and
        // "已预约3单". Passing timeSlotIndex preselects the previous choice.
        new AlertDialog.Builder(activity).setTitle(appointmentDate + "预约情况")
                .setSingleChoiceItems(timeSlotLabels.toArray(new String[]{}), timeSlotIndex, choiceBtnClick).show();
    }

    /**
     * 展示另约原因dialog
     */
    private void showReasonDialog() {
        DialogInterface.OnClickListener choiceBtnClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reasonText.setText(reasons[which]);
                // The stored index preselects this reason the next time the dialog opens, and the
                // code at the same index becomes reasonId.
                selectedReasonIndex = which;
                dialog.dismiss();
                reasonId = reasonCodes[selectedReasonIndex];

            }
        };
        new AlertDialog.Builder(activity).setTitle("另约原因：")
                .setSingleChoiceItems(reasons, selectedReasonIndex, choiceBtnClick).show();
    }

    @Override
    public <T> void onSuccessCallBack(T result, String requestCode) {
        super.onSuccessCallBack(result, requestCode);

        // Replies are routed by the suffix of the request code.
        if (requestCode.endsWith("commitChangeReserveTime")) {
            showToast("改约成功", Toast.LENGTH_LONG);
            activity.setResult(102);
            activity.finish();
        } else if (requestCode.endsWith("timeSection")) {
            // The time-section reply is expected to be a BusinessTimeSection.
            BusinessTimeSection be = (BusinessTimeSection) result;
            ArrayList<TimeSection> timeSections = be.getTimeSections();
            // All three lists are cleared and filled together so their indexes stay aligned; for
            // example, two sections give each list two entries.
            timeSlots.clear();
            appointmentPeriodIds.clear();
            timeSlotLabels.clear();
            for (TimeSection ts : timeSections) {
                timeSlots.add(ts.getAppointmentPeriod());
                appointmentPeriodIds.add(ts.getAppointmentPeriodId());
                timeSlotLabels.add(ts.getAppointmentPeriod() + "\t已预约" + ts.getReceiptCount() + "单");
            }
        }
    }
}
