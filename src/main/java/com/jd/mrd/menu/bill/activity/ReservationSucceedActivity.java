/*
 * Collects a reservation date and a one- or two-hour time slot for a batch of bills, then submits
 * them as a successful reservation. The bill list comes from the launching intent. The date is
 * picked in a DatePickerDialog limited to today onward, and the hour range in a
 * PeriodPickerDialog. The selected start hour is kept in selectedStartHour so that commit can
 * check the date and hour together before sending. The remark is optional here. The shared
 * BatchReserveRequestDto is sent by batchReserve, and a successful reply closes the screen with
 * RESULT_OK.
 */
package com.jd.mrd.menu.bill.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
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
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.BatchReserveRequestDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.view.PeriodPickerDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预约成功
 *
 */

public class ReservationSucceedActivity extends BaseActivity {
    private EditText remarkEt;
    private TextView countTv;
    private Button commitBtn;
    private TextView chooseDateTv;
    private TextView choosePeriodTv;
    private ImageView dateArrowIv;
    private ImageView periodArrowIv;
    /**
     * Created once in initViews, dismissed on pause and destroy, and given a new select listener
     * each time it is opened.
     */
    private PeriodPickerDialog periodDialog;
    private DatePickerDialog datePickerDialog;

    /**
     * Replaced in initData by the intent's "billList" extra.
     */
    private List<BillRequestDto> billList = new ArrayList<BillRequestDto>();
    private BatchReserveRequestDto reserveRequest = new BatchReserveRequestDto();

    /**
     * Set only when a valid slot is picked, and read on commit with the chosen date. An empty
     * string means no slot has been accepted yet.
     */
    private String selectedStartHour = "";

    @Override
    protected void onCreate(Bundle bundle) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.ReservationSucceedActivity");
        super.onCreate(bundle);
        setContentView(R.layout.activity_reservation_succeed);
        setBarTitle("\u9884\u7ea6\u6210\u529f");
        initTitleBar();

        initViews(bundle);
        initData(bundle);
        initListeners();
    }

    public void initViews(Bundle bundle) {
        remarkEt = (EditText) findViewById(R.id.activity_reserve_succeed_inputRemark_et);
        countTv = (TextView) findViewById(R.id.activity_reserve_succeed_inputCount_tv);
        commitBtn = (Button) findViewById(R.id.activity_reserve_succeed_commit_btn);
        chooseDateTv = (TextView) findViewById(R.id.activity_reserve_succeed_chooseDate_tv);
        choosePeriodTv = (TextView) findViewById(R.id.activity_reserve_succeed_choosePeriod_tv);
        dateArrowIv = (ImageView) findViewById(R.id.activity_reserve_succeed_chooseDate_arrow_iv);
        periodArrowIv = (ImageView) findViewById(R.id.activity_reserve_succeed_choosePeriod_arrow_iv);
        periodDialog = new PeriodPickerDialog(this, R.style.MyDialogStyle);
    }

    public void initData(Bundle bundle) {
        billList = (List<BillRequestDto>) getIntent().getSerializableExtra("billList");
        // Fixed result code for this screen. The other reservation screens write different values
        // to the same field.
        reserveRequest.setReserveResultCode("1");
        reserveRequest.setBillRequestDtoList(billList);
    }

    public void initListeners() {
        commitBtn.setOnClickListener(this);
        chooseDateTv.setOnClickListener(this);
        choosePeriodTv.setOnClickListener(this);
        dateArrowIv.setOnClickListener(this);
        periodArrowIv.setOnClickListener(this);

        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count) {}

            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed characters. This screen does not require a remark.
                countTv.setText("" + remarkEt.getText().toString().trim().length());	
            }
        });	
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == commitBtn){
            // The date and slot labels are only filled through their dialogs, so empty labels mean
            // nothing was chosen.
            if(TextUtils.isEmpty(chooseDateTv.getText().toString())){
                showToast("\u8bf7\u9009\u62e9\u9884\u7ea6\u65e5\u671f", Toast.LENGTH_SHORT);
                return;
            }
            if(TextUtils.isEmpty(choosePeriodTv.getText().toString())){
                showToast("\u8bf7\u9009\u62e9\u9884\u7ea6\u65f6\u95f4\u6bb5", Toast.LENGTH_SHORT);
                return;
            }
            // The trimmed date label and the start hour go to DeviceUtil2.isReserveTimeValid. If
            // it returns false, a toast is shown and nothing is sent.
            boolean enable = DeviceUtil2.isReserveTimeValid(chooseDateTv.getText().toString().trim(), selectedStartHour);
            if (!enable) {
                showToast("\u9884\u7ea6\u65f6\u95f4\u4e0d\u5408\u6cd5\uff1a\u4e0d\u80fd\u65e9\u4e8e\u5f53\u524d\u65f6\u95f4", Toast.LENGTH_SHORT);
                return;
            }
            // The remark is set only when it is non-blank. Otherwise the request keeps whatever
            // remark it already had.
            if(!TextUtils.isEmpty(remarkEt.getText().toString().trim())){
                reserveRequest.setReserveRemark(remarkEt.getText().toString());

            }
            reserveRequest.setReserveDate(chooseDateTv.getText().toString());
            // The period is sent as the label text, for example "9:00-11:00".
            reserveRequest.setReservePeriod(choosePeriodTv.getText().toString());
            BillRequestControl.batchReserve(reserveRequest, this, this);
        }else if(v == chooseDateTv || v == dateArrowIv){
            Calendar cal = Calendar.getInstance();
            int yy = cal.get(Calendar.YEAR);
            int mm = cal.get(Calendar.MONTH);
            int dd = cal.get(Calendar.DATE);
            // The picker opens on today's date. The listener writes the picked day back as
            // yyyy-MM-dd.
            datePickerDialog = new DatePickerDialog(ReservationSucceedActivity.this, 4, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker dp,int year,int month,int dayOfMonth) {
                    dateArrowIv.setImageResource(R.drawable.arrow_right_red_icon);
                    String monthStr = null;
                    // Months from DatePicker are zero-based, so 1 is added before padding. Month 0
                    // and day 7 become "01" and "07".
                    if(month + 1 < 10){
                        monthStr = "0" + (month + 1);
                    }else{
                        monthStr = "" + (month + 1);
                    }
                    String dayStr = null;
                    if(dayOfMonth  < 10){
                        dayStr = "0" + dayOfMonth;
                    }else{
                        dayStr = "" + dayOfMonth ;
                    }
                    chooseDateTv.setText(year + "-" + monthStr + "-" + dayStr);
                }
            }, yy, mm, dd);
            // The minimum date can only be set from API level 11, which is when getDatePicker
            // appeared. Before that, any day can be picked.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                DatePicker dp = datePickerDialog.getDatePicker();
                try {
                    // Setting the minimum to the current time minus one second keeps earlier days
                    // out of reach. Failures are only logged.
                    dp.setMinDate(System.currentTimeMillis() - 1000);
                } catch (Exception e) {
                    Log.e("ou", "\u65e5\u671f\u9519\u8bef\uff1a" + e);
                }
            }
            datePickerDialog.setTitle("\u9009\u62e9\u65e5\u671f");
            datePickerDialog.show();
        }else if(v == choosePeriodTv || v == periodArrowIv){
            periodDialog.show();
            periodDialog.setPeriodSelectListener(new PeriodPickerDialog.PeriodSelectListener() {
                @Override
                public void onPeriodSelected(String startPeriod,String endPeriod) {
                    // A range failing checkTimeRange leaves the label, the arrow icon and
                    // selectedStartHour unchanged.
                    if(checkTimeRange(startPeriod, endPeriod)){
                        // The hours are shown with ":00" appended, so a start of "9" and an end of
                        // "11" display as "9:00-11:00".
                        choosePeriodTv.setText(startPeriod + ":00-" + endPeriod + ":00");
                        periodArrowIv.setImageResource(R.drawable.arrow_right_red_icon);
                        selectedStartHour = startPeriod;
                    }
                }
            });
        }

    }

    /**
     * Accepts only an end one or two hours after the start. Start "9" with end "11" gives a gap of
     * 2 and is accepted. End "12" gives 3 and is rejected, and end "9" gives 0 and is rejected.
     * Each rejection shows its own toast. Non-numeric input makes Integer.parseInt throw
     * NumberFormatException.
     */
    private boolean checkTimeRange(String start,String end){
        int gap = Integer.parseInt(end)-Integer.parseInt(start);
        if(gap > 2){
            showToast("\u5f00\u59cb\u548c\u7ed3\u675f\u65f6\u95f4\u6700\u591a\u4e0d\u8d85\u8fc72\u5c0f\u65f6", Toast.LENGTH_SHORT);
            return false;
        }else if(gap < 1){
            showToast("\u7ed3\u675f\u65f6\u95f4\u5fc5\u987b\u5927\u4e8e\u5f00\u59cb\u65f6\u95f4", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public <T> void onSuccessCallBack(T t,String fromMethod) {		
        super.onSuccessCallBack(t,fromMethod);
        // Only the batchReserve reply is handled, and it is recognised by the suffix of
        // fromMethod.
        if (fromMethod.endsWith("batchReserve")) {
            showToast("\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT);
            // An empty intent with RESULT_OK tells the caller the reservation was submitted.
            setResult(RESULT_OK,new Intent());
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
        // Dismissed again before the reference is dropped, so no shown dialog is left attached to
        // the finished activity.
        periodDialog.dismiss();
        periodDialog = null;
    }



}
