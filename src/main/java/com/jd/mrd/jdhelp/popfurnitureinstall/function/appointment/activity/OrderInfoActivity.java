/*
 * Books or reschedules the appointment for an installation order. When the order-detail response
 * arrives, loadOrderDetail copies its date and period, keeps them as the originals, and requests
 * the booking counts for that date. The time-section response rebuilds three parallel lists that
 * feed the period picker and the resubmit step. Picking a new date requests the sections again.
 * Confirm sends confirmAppointment. Commit sends reConfirmAppointment only when a period is chosen
 * and the date plus period differ from the originals. Both of these successes set result 101 and
 * finish the screen.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.base.AppointmentAndFeedBackBaseActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessTimeSection;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.TimeSection;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.SystemUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class OrderInfoActivity extends AppointmentAndFeedBackBaseActivity
{
    private Button commitButton;

    // 预约日期
    private String reservationDate;
    // 预约时间段
    private String reservationPeriodId;

    private TextView chooseTimeText;
    private TextView chooseDateText;
    private TextView confirmText;
    private LinearLayout modifyLayout;
    private RadioButton modifyRadio;

    // 原预约日期
    private String originalDate;
    // 原预约时间段
    private String originalPeriodId;

    /**
     * year, month and day seed the date picker. month is zero-based, as DatePickerDialog expects.
     * All three stay 0 until a reservation date is parsed or picked.
     */
    private int year;
    private int month;
    private int day;
    /**
     * -1 means no period is chosen. The value is also passed as the checked item to the
     * single-choice dialog, where -1 checks nothing.
     */
    private int selectedIndex = -1;
    /**
     * These three lists are parallel: one index refers to the same TimeSection in all of them.
     * They are cleared and refilled together on each time-section response.
     */
    private ArrayList<String> periodNames = new ArrayList<String>();
    private ArrayList<String> periodIds = new ArrayList<String>();
    private ArrayList<String> periodLabels = new ArrayList<String>();

    private String billNo;

    @Override
    public int getLayoutId()
    {
        return R.layout.popfurniturninstall_appointment_layout;
    }

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        super.initViews(savedInstanceState);
        chooseDateText = (TextView) findViewById(R.id.choose_data_tv);
        chooseTimeText = (TextView) findViewById(R.id.choose_time_tv);
        confirmText = (TextView) findViewById(R.id.confirm_appointment_tv);
        modifyLayout = (LinearLayout) findViewById(R.id.modify_appointment_show_layout);
        modifyRadio = (RadioButton) findViewById(R.id.modify_appointment_rbtn);
        commitButton = (Button) findViewById(R.id.commit_btn);
    }

    @Override
    public void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
        setBarTitle("预约详情");

    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail()
    {
        // The original date and period are kept apart from the editable ones, so submitChange can
        // reject a reschedule that changes nothing.
        billNo = order.getBillNo();
        reservationDate = order.getReservationTime();
        originalDate = order.getReservationTime();
        if (!TextUtils.isEmpty(reservationDate))
        {
            chooseDateText.setText(reservationDate);
            // The date is split on "-" as year, month and day. If a part is not numeric, the
            // NumberFormatException is caught and that field and any later ones keep their
            // previous values.
            String[] array = reservationDate.split("-");
            try
            {
                year = Integer.valueOf(array[0]).intValue();
                // A month text of "03" becomes 2, because the picker counts months from zero.
                month = Integer.valueOf(array[1]).intValue() - 1;
                day = Integer.valueOf(array[2]).intValue();
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
        }
        // reservationPeriodId starts as the order's stored range value and is shown as-is. The
        // time-section response then replaces the shown text with the matching period name.
        reservationPeriodId = order.getReservationRanage();
        originalPeriodId=order.getReservationRanage();
        if(reservationPeriodId!=null){
            chooseTimeText.setText(reservationPeriodId);
        }
        chooseDateText.setText(reservationDate);
        chooseTimeText.setText(reservationPeriodId);
        // The response to this request is handled by the getOrderCountByTimeSectionJdInstall
        // branch of onSuccessCallBack.
        PopFurnitureRequests.getOrderCountByTimeSection(reservationDate, this, this);
    }

    @Override
    public void initListeners()
    {
        super.initListeners();
        chooseDateText.setOnClickListener(this);
        chooseTimeText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        modifyRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checking the radio reveals the modify layout, and unchecking never hides it
                // again.
                if (isChecked)
                {
                    modifyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public <T> void onSuccessCallBack(T soureceData, String appendInfo)
    {
        super.onSuccessCallBack(soureceData, appendInfo);
        /**
         * 预约成功时返回
         */
        if (appendInfo.endsWith("confirmAppointment"))
        {
            showToast("预约成功，等待上门反馈", Toast.LENGTH_LONG);
            setResult(101);
            finish();
        }
        // 预约页面加载时间段
        else if (appendInfo.endsWith("getOrderCountByTimeSectionJdInstall"))
        {
            // The response is cast to BusinessTimeSection, so this branch assumes that type
            // arrives for this request.
            BusinessTimeSection data = (BusinessTimeSection)soureceData;
            ArrayList<TimeSection> timeSections = data.getTimeSections();
            for (TimeSection timeSection : timeSections)
            {
                // The section whose id matches the stored period id has its name shown. If none
                // matches, the previous text stays. This matters because submitChange finds the
                // chosen period by that displayed name.
                if (timeSection.getAppointmentPeriodId().equals(reservationPeriodId))
                {
                    chooseTimeText.setText(timeSection.getAppointmentPeriod());
                }
            }
            periodNames.clear();
            periodIds.clear();
            periodLabels.clear();
            for (TimeSection timeSection : timeSections)
            {
                periodNames.add(timeSection.getAppointmentPeriod());
                periodIds.add(timeSection.getAppointmentPeriodId());
                // A section named A with a receipt count of 3 gives the label "A\t已预约3单". Labels
                // are used only by the picker, while names and ids are used on submit.
                periodLabels.add(timeSection.getAppointmentPeriod() + "\t已预约" + timeSection.getReceiptCount() + "单");
            }

            // This line uses the order's original reservation date, not a newly picked one,
            // together with the current period text.
            appointmentTimeText.setText(order.getReservationTime()+" "+chooseTimeText.getText().toString());
        }
        else if (appendInfo.endsWith("reConfirmAppointment"))
        {
            showToast("改约成功！", Toast.LENGTH_LONG);
            setResult(101);
            finish();
        }
        else if (appendInfo.endsWith("getServerOrderDetial"))
        {
            loadOrderDetail();
        }
    }

    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        // Clicks do nothing until the order is loaded. An order whose exception flag is "1" blocks
        // every action with a toast.
        if(order == null)
        {
            return;
        }
        if("1".equals(order.getIsException())){
            showToast("服务单号："+order.getBillNo()+"为异常单，不能进行其他操作",Toast.LENGTH_LONG);
            return;
        }
        // The confirm view is matched by reference, and the other views by their resource id.
        if (view == confirmText)
        {
            showAlertDialog("提示信息", "确认后预约时间不可更改，是否确认提交", "确定", new DialogInterface.OnClickListener()
            {

                @Override
                public void onClick(DialogInterface arg0, int arg1)
                {
                    PopFurnitureRequests.confirmAppointment(order.getBillNo(),OrderInfoActivity.this,OrderInfoActivity.this);
                }
            }, "取消", null);
        }
        else if (view.getId() == R.id.choose_data_tv)
        {
            showDatePicker();
        }
        else if (view.getId() == R.id.choose_time_tv)
        {
            showPeriodPicker();
        }
        else if (view.getId() == R.id.commit_btn)
        {
            submitChange();
        }
    }

    private void submitChange()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        // The index is found from the displayed period name rather than from the picker, so a
        // preselected period also counts. If two sections share a name, indexOf returns the first.
        selectedIndex = periodNames.indexOf(chooseTimeText.getText().toString());
        if (selectedIndex > -1)
        {
            params.put("timePeriodId", periodIds.get(selectedIndex));
            params.put("timePeriod", periodNames.get(selectedIndex));
            // The original date and period are joined and compared with the new date and chosen
            // id. An identical pair is refused before any request is sent.
            if ((originalDate + originalPeriodId).equals(reservationDate + periodIds.get(selectedIndex)))
            {
                showToast("改约时间不能相同", Toast.LENGTH_LONG);
                return;
            }
            params.put("serviceOrderNo", billNo);
            params.put("appointmentDate", reservationDate);
            // The change reason is always sent as an empty string.
            params.put("changeAppointReasonContent", "");
            PopFurnitureRequests.reConfirmAppointment(params, this, this);
        }
        else
        {
            showToast("请选择时间段", Toast.LENGTH_LONG);
        }
    }

    private void showDatePicker()
    {
        DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay)
            {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;
                DecimalFormat decimalFormat = new DecimalFormat("00");
                // Month index 2 with day 5 gives "-03-05" after the year, because the month is
                // shifted back to one-based and both fields are padded to two digits.
                reservationDate = year + "-" + decimalFormat.format(month + 1) + "-" + decimalFormat.format(day);
                chooseDateText.setText(reservationDate);
                PopFurnitureRequests.getOrderCountByTimeSection(reservationDate, OrderInfoActivity.this, OrderInfoActivity.this);

            }
        }, year, month, day);
        // The minimum date is set only when the SDK version is above 11. It is set to now minus
        // one second, so today stays selectable while earlier days are blocked.
        if(SystemUtils.getSdkVersion() > 11)
        {
            Time localTime = new Time();
            localTime.setToNow();
            mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        mDatePicker.show();
    }

    private void showPeriodPicker()
    {
        // The picker lists the labels with their booking counts, with selectedIndex preselected.
        new AlertDialog.Builder(this).setTitle(reservationDate + "预约情况").setSingleChoiceItems(periodLabels.toArray(new String[0]), selectedIndex, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The name is shown and the id is stored. submitChange later finds the index again
                // from the shown name.
                chooseTimeText.setText(periodNames.get(which));
                reservationPeriodId = periodIds.get(which);
                dialog.dismiss();
                selectedIndex = which;
            }
        }).show();
    }

}
