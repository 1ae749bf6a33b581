/*
 * Changes the appointment time (reschedule) for a batch of bills passed in the "billList" extra.
 * readIntentData wraps the bills in one BatchChangeReserveRequestDto, requests the list of
 * reschedule reasons, and creates the period dialog. The user then fills in four things through
 * onClick: a reason from ChooseReasonDialog, a date from DatePickerDialog (which starts at today),
 * an hour period from PeriodPickerDialog (checked by isValidPeriod), and a remark. Commit checks
 * these in a fixed order, rejects a date and start hour earlier than now, copies the values into
 * the request, and sends batchChangeReserve. onSuccessCallBack either fills the reasons list or
 * returns RESULT_OK and finishes.
 */
package com.jd.mrd.menu.bill.activity;

import android.app.AlertDialog;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.BatchChangeReserveRequestDto;
import com.jd.mrd.menu.bill.bean.DictionaryInfoReponseDto;
import com.jd.mrd.menu.bill.bean.ReasonDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.view.ChooseReasonDialog;
import com.jd.mrd.menu.bill.view.PeriodPickerDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The activity is the click listener for every control, and onClick tells them apart by comparing
 * view identity.
 */
public class NewChangeReserveActivity extends BaseActivity implements View.OnClickListener {


    private ChooseReasonDialog reasonDialog;
    private TextView reasonView;
    private ImageView reasonArrow;
    private TextView dateView;
    private ImageView dateArrow;
    private TextView periodView;
    private ImageView periodArrow;
    private EditText remarkInput;
    private TextView remarkCountView;
    private Button commitButton;

    private DatePickerDialog datePickerDialog;
    private PeriodPickerDialog periodDialog;

    private List<ReasonDto> reasons = new ArrayList<ReasonDto>();

    private BatchChangeReserveRequestDto batchChangeRequest;
    private List<BillRequestDto> billList = new ArrayList<>();

    /**
     * Holds the start hour of the last accepted period. It is empty until a period passes
     * isValidPeriod, and commit checks it together with the date.
     */
    private String selectedStartHour = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.NewChangeReserveActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_change_reservation);
        this.setBarTitle("改约");
        this.initTitleBar();
        this.initViews(savedInstanceState);
        this.readIntentData(savedInstanceState);
        this.bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        reasonDialog = new ChooseReasonDialog(this, R.style.MyDialogStyle);
        reasonView = (TextView) this.findViewById(R.id.change_reserve_reason_tv);
        reasonArrow = (ImageView) this.findViewById(R.id.change_reserve_reason_arrow_iv);
        dateView = (TextView) this.findViewById(R.id.choose_reserve_date_tv);
        dateArrow = (ImageView) this.findViewById(R.id.choose_reserve_date_arrow_iv);
        periodView = (TextView) this.findViewById(R.id.choose_reserve_period_tv);
        periodArrow = (ImageView) this.findViewById(R.id.choose_reserve_period_arrow_iv);
        remarkInput = (EditText) this.findViewById(R.id.change_reserve_remark_et);
        remarkCountView = (TextView) this.findViewById(R.id.change_reserve_remark_inputCount_tv);
        commitButton = (Button) this.findViewById(R.id.change_reserve_commit_btn);
        commitButton.setOnClickListener(this);
    }

    public void readIntentData(Bundle savedInstanceState) {
        billList = (List<BillRequestDto>) getIntent().getSerializableExtra("billList");

        reasons.clear();
        BillRequestControl.getChangeReserveReasonList(this, this);

        // One request object is kept for the whole screen. Reason, date, period and remark are
        // written into it as the user picks them or commits.
        batchChangeRequest = new BatchChangeReserveRequestDto();
        batchChangeRequest.setBillRequestDtoList(billList);

        // The period dialog is created here, not in initViews. onPause and onDestroy call dismiss
        // on it, so it must already exist by then.
        periodDialog = new PeriodPickerDialog(this, R.style.MyDialogStyle);
    }

    @Override
    protected void onPause() {
        super.onPause();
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

    public void bindListeners() {
        reasonView.setOnClickListener(this);
        reasonArrow.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        dateView.setOnClickListener(this);
        dateArrow.setOnClickListener(this);
        periodView.setOnClickListener(this);
        periodArrow.setOnClickListener(this);
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                remarkCountView.setText("" + remarkInput.getText().toString().trim().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == commitButton) {
            // The reason check reads the id stored on the request, which is only set when a reason
            // is picked in the dialog.
            if(TextUtils.isEmpty(batchChangeRequest.getChangeReserveReasonId())) {
                this.showToast("请选择改约原因", Toast.LENGTH_SHORT);
                return;
            }
            if(TextUtils.isEmpty(dateView.getText().toString().trim())) {
                this.showToast("请选择改约日期",Toast.LENGTH_SHORT);
                return;
            }
            if(TextUtils.isEmpty(periodView.getText().toString().trim())) {
                this.showToast("请选择改约时间段",Toast.LENGTH_SHORT);
                return;
            }
            // the chosen date and start hour must not lie before the current time
            if(!DeviceUtil2.isReserveTimeValid(dateView.getText().toString().trim(), selectedStartHour)){
                this.showToast("改约时间不合法：不能早于当前时间", Toast.LENGTH_SHORT);
                return;
            }
            // The date and period are copied into the request before the remark is checked. If the
            // remark is missing, nothing is sent, and the next commit overwrites these fields.
            batchChangeRequest.setChangeReserveDate(dateView.getText().toString().trim());
            batchChangeRequest.setChangeReservePeriod(periodView.getText().toString().trim());
            if(TextUtils.isEmpty(remarkInput.getText().toString().trim())) {
                this.showToast("请填写备注",Toast.LENGTH_SHORT);
                return;
            }
            // The untrimmed remark is sent, even though the check above uses the trimmed text.
            batchChangeRequest.setChangeReserveRemark(remarkInput.getText().toString());

            BillRequestControl.batchChangeReserve(batchChangeRequest,this,this);

        }else if(v == dateView || v == dateArrow) {
            // A new picker is built on every tap, opening on today's date.
            Calendar c = Calendar.getInstance();
            int y = c.get(Calendar.YEAR);
            int m = c.get(Calendar.MONTH);
            int d = c.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new DatePickerDialog(NewChangeReserveActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    dateArrow.setImageResource(R.drawable.arrow_right_red_icon);
                    // DatePicker months start at 0, so month 2 with dayOfMonth 5 becomes "03" and
                    // "05", and the label reads year-03-05.
                    String mStr = "" + (month + 1);
                    String dStr = "" + dayOfMonth;
                    if (month + 1 < 10) {
                        mStr = "0" + (month + 1);
                    }
                    if (dayOfMonth < 10) {
                        dStr = "0" + dayOfMonth;
                    }
                    dateView.setText("" + year + "-" + mStr + "-" + dStr);
                }
            }, y, m, d);
            // setMinDate needs API 11. Setting the minimum one second before now keeps today
            // selectable and blocks earlier days.
            if(Build.VERSION.SDK_INT >= 11) {
                DatePicker datePicker = datePickerDialog.getDatePicker();
                try {
                    datePicker.setMinDate(System.currentTimeMillis() - 1000);
                } catch (Exception e) {
                    Log.e("ou", "日期错误：" + e);
                }
            }

            datePickerDialog.setTitle("选择日期");
            datePickerDialog.show();
        }else if(v == periodView || v == periodArrow) {
            periodDialog.show();
            periodDialog.setPeriodSelectListener(new PeriodPickerDialog.PeriodSelectListener() {
                @Override
                public void onPeriodSelected(String timeStart, String timeEnd) {
                    // Only a period that passes validation updates the label and
                    // selectedStartHour; a rejected one leaves the earlier choice in place.
                    if(isValidPeriod(timeStart,timeEnd)) {
                        // Hours come in as plain numbers, so "9" and "11" give the label
                        // "9:00-11:00".
                        periodView.setText(timeStart + ":00-" + timeEnd + ":00");
                        periodArrow.setImageResource(R.drawable.arrow_right_red_icon);
                        selectedStartHour = timeStart;
                    }
                }
            });
        }else if(v == reasonView || v == reasonArrow) {
            reasonDialog.show();
            reasonDialog.setTitleText("改约原因");
            reasonDialog.setListener(new ChooseReasonDialog.ChooseReasonListener() {
                @Override
                public void onReasonSelected(int position, ReasonDto reason) {
                    if(reason != null) {
                        for (int i = 0; i < reasons.size(); i++) {
                            reasons.get(i).setCheck(false);
                        }
                        reasons.get(position).setCheck(true);
                        reasonView.setText(reason.getReason());
                        reasonArrow.setImageResource(R.drawable.arrow_right_red_icon);
                        batchChangeRequest.setChangeReserveReasonId(reason.getReasonId());
                    }

                }
            });
            reasonDialog.setReasons(reasons);
        }
    }


    /**
     * Parses both hour strings as integers and allows a span of 1 or 2 hours: 9 to 11 passes, 9 to
     * 12 is rejected with the too-long message, and 10 to 10 is rejected with the end-before-start
     * message. A non-numeric hour makes parseInt throw NumberFormatException.
     */
    private boolean isValidPeriod(String timeStart, String timeEnd) {
        int start = Integer.parseInt(timeStart);
        int end = Integer.parseInt(timeEnd);
        if(end - start > 2) {
            this.showToast("开始和结束时间最多不超过2小时",Toast.LENGTH_SHORT);
            return false;
        }
        if(end - start < 1) {
            this.showToast("结束时间必须大于开始时间",Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public <T> void onSuccessCallBack(T data, String apiName) {
        super.onSuccessCallBack(data, apiName);
        // Replies are told apart by the end of apiName. The reschedule reply returns RESULT_OK
        // with an empty intent.
        if(apiName.endsWith("batchChangeReserve")) {
            this.showToast("改约成功", Toast.LENGTH_SHORT);
            Intent intent = new Intent();
            this.setResult(RESULT_OK,intent);
            this.finish();

        } else if(apiName.endsWith("getChangeReserveReasonList")) {
            StringResponeBean responeBean = (StringResponeBean) data;
            List<DictionaryInfoReponseDto> dataList = JSON.parseArray(responeBean.getResult(), DictionaryInfoReponseDto.class);
            // The list is cleared and then rebuilt from the dictionary entries, using each entry's
            // description as the label and its code as the reason id. A null or empty reply leaves
            // the list empty.
            reasons.clear();
            if(dataList != null && !dataList.isEmpty()) {
                for(DictionaryInfoReponseDto item : dataList) {
                    reasons.add(new ReasonDto(item.getDicDesc(), item.getDicCode()));
                }
            }

        }
    }
}
