/*
 * Collects the data for marking a batch of bills as "not sure when to visit" and submits it with a
 * next contact date. The bill list comes from the launching intent, and the list of reasons for
 * the uncertain time is requested when the screen is created. The user must pick a reason in a
 * ChooseReasonDialog, a date in a DatePickerDialog, and type a remark. Each value is written into
 * one shared BatchReserveRequestDto, which is sent by batchReserve on commit. onSuccessCallBack
 * either refills the reason list or, after a successful submit, closes with RESULT_OK.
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

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.BatchReserveRequestDto;
import com.jd.mrd.menu.bill.bean.DictionaryInfoReponseDto;
import com.jd.mrd.menu.bill.bean.ReasonDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.view.ChooseReasonDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 未确定上门
 *
 */

public class ReservationNotSureVisitActivity extends BaseActivity {
    private EditText remarkEt;
    private TextView countTv;
    private Button commitBtn;
    private TextView chooseReasonTv;
    private TextView chooseDateTv;
    private ImageView reasonArrowIv;
    private ImageView dateArrowIv;
    private ImageView deleteRemarkIv;
    private ChooseReasonDialog reasonDialog;
    /**
     * Created anew on every click on the date field or its arrow, so each opening starts from
     * today's date.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Overwritten in initData by the intent's "billList" extra.
     */
    private List<BillRequestDto> billList = new ArrayList<BillRequestDto>();

    /**
     * Collects result code and bills in initData, the reason code on selection, and the remark and
     * next contact time on commit.
     */
    private BatchReserveRequestDto reserveRequest = new BatchReserveRequestDto(); 
    /**
     * The same instance is handed to the reason dialog and also has its check flags changed when a
     * reason is picked.
     */
    private List<ReasonDto> reasons = new ArrayList<ReasonDto>();

    @Override
    protected void onCreate(Bundle bundle) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.ReservationNotSureVisitActivity");
        super.onCreate(bundle);
        setContentView(R.layout.activity_reservation_not_sure_visit);
        setBarTitle("\u672a\u786e\u5b9a\u4e0a\u95e8");
        initTitleBar();

        initViews(bundle);
        initData(bundle);
        initListeners();
    }

    public void initViews(Bundle bundle) {
        remarkEt = (EditText) findViewById(R.id.activity_reserve_notsurevisit_inputRemark_et);
        countTv = (TextView) findViewById(R.id.activity_reserve_notsurevisit_inputCount_tv);
        commitBtn = (Button) findViewById(R.id.activity_reserve_notsurevisit_commit_btn);
        chooseReasonTv = (TextView) findViewById(R.id.activity_reserve_notsurevisit_chooseReason_tv);
        chooseDateTv = (TextView) findViewById(R.id.activity_reserve_notsurevisit_chooseDate_tv);
        dateArrowIv = (ImageView) findViewById(R.id.activity_reserve_notsurevisit_chooseDate_arrow_iv);
        reasonArrowIv = (ImageView) findViewById(R.id.activity_reserve_notsurevisit_chooseReason_arrow_iv); 
        reasonDialog = new ChooseReasonDialog(this, R.style.MyDialogStyle);
        deleteRemarkIv = (ImageView) findViewById(R.id.delete_remark_iv);
    }

    public void initData(Bundle bundle) {
        billList = (List<BillRequestDto>) getIntent().getSerializableExtra("billList");
        // Fixed result code for this screen. The other reservation screens write different values
        // into the same field.
        reserveRequest.setReserveResultCode("3");
        reserveRequest.setBillRequestDtoList(billList);
        reasons.clear();
        // The reply arrives asynchronously in onSuccessCallBack under a method name ending in
        // getUncertainTimeReasonList.
        BillRequestControl.getUncertainTimeReasonList(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the reason dialog whenever the activity pauses. The date dialog is not dismissed
        // here.
        reasonDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reasonDialog = null;
    }

    public void initListeners() {
        commitBtn.setOnClickListener(this);
        chooseReasonTv.setOnClickListener(this);
        reasonArrowIv.setOnClickListener(this);
        chooseDateTv.setOnClickListener(this);
        deleteRemarkIv.setOnClickListener(this);
        dateArrowIv.setOnClickListener(this);

        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count) {}

            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length of the remark.
                countTv.setText("" + remarkEt.getText().toString().trim().length());	
            }
        });	
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == commitBtn){
            // Checks run in a fixed order (reason, then date, then remark), and only the first
            // missing item is reported.
            if(TextUtils.isEmpty(chooseReasonTv.getText().toString())){
                showToast("\u8bf7\u9009\u62e9\u672a\u786e\u5b9a\u65f6\u95f4\u539f\u56e0", Toast.LENGTH_SHORT);
                return;
            }
            if(TextUtils.isEmpty(chooseDateTv.getText().toString())){
                showToast("\u8bf7\u9009\u62e9\u518d\u6b21\u9884\u7ea6\u65f6\u95f4", Toast.LENGTH_SHORT);
                return;
            }
            if(TextUtils.isEmpty(remarkEt.getText().toString().trim())){
                showToast("\u8bf7\u586b\u5199\u5907\u6ce8", Toast.LENGTH_SHORT);
                return;
            }
            // Sends the untrimmed remark, even though the check trims it.
            reserveRequest.setReserveRemark(remarkEt.getText().toString());
            // The next contact time is the label text itself, in the yyyy-MM-dd form built in
            // onDateSet.
            reserveRequest.setNextContactTime(chooseDateTv.getText().toString());
            BillRequestControl.batchReserve(reserveRequest, this, this);
        }else if(v == chooseReasonTv || v == reasonArrowIv){
            // Title, listener and reason list are set again on each opening, so reasons fetched
            // later still show up.
            reasonDialog.show();
            reasonDialog.setTitleText("\u672a\u786e\u5b9a\u65f6\u95f4\u539f\u56e0");
            reasonDialog.setListener(new ChooseReasonDialog.ChooseReasonListener() {
                @Override
                public void onReasonSelected(int whichPos,ReasonDto reason) {
                    if(reason != null){
                        // All flags are cleared before the picked one is set, which leaves a
                        // single checked reason. whichPos indexes the same list passed to
                        // setReasons.
                        for(int i = 0;i < reasons.size();i ++){
                            reasons.get(i).setCheck(false);
                        }
                        reasons.get(whichPos).setCheck(true);
                        chooseReasonTv.setText(reason.getReason());
                        reasonArrowIv.setImageResource(R.drawable.arrow_right_red_icon);
                        reserveRequest.setReserveReasonCode(reason.getReasonId());
                    }
                }
            });
            reasonDialog.setReasons(reasons);
        }else if(v == deleteRemarkIv){
            // Clearing the text also fires the text watcher, which resets the counter to 0.
            remarkEt.setText("");
        }else if(v == chooseDateTv || v == dateArrowIv){
            // The picker opens on today's year, month and day of month.
            Calendar cal = Calendar.getInstance();
            int yy = cal.get(Calendar.YEAR);
            int mm = cal.get(Calendar.MONTH);
            int dd = cal.get(Calendar.DATE);
            datePickerDialog = new DatePickerDialog(ReservationNotSureVisitActivity.this, 4, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker dp,int year,int month,int dayOfMonth) {
                    dateArrowIv.setImageResource(R.drawable.arrow_right_red_icon);
                    String monthStr = null;
                    // DatePicker months are zero-based, so 1 is added. Month 8 and day 3 therefore
                    // become "09" and "03".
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
            // getDatePicker and setMinDate exist only from API level 11, so older devices get no
            // lower limit.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                DatePicker dp = datePickerDialog.getDatePicker();
                try {
                    // Setting the minimum to the current time minus one second stops days before
                    // today from being picked. Any exception is only logged.
                    dp.setMinDate(System.currentTimeMillis() - 1000);
                } catch (Exception e) {
                    Log.e("ou", "\u65e5\u671f\u9519\u8bef\uff1a" + e);
                }
            }
            datePickerDialog.setTitle("\u9009\u62e9\u65e5\u671f");
            datePickerDialog.show();
        }

    }

    @Override
    public <T> void onSuccessCallBack(T t,String fromMethod) {
        super.onSuccessCallBack(t,fromMethod);
        // Replies are routed only by the suffix of fromMethod.
        if (fromMethod.endsWith("batchReserve")) {
            showToast("\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT);
            // RESULT_OK with an empty intent signals a successful submission to the caller.
            setResult(RESULT_OK,new Intent());
            finish();
        }else if(fromMethod.endsWith("getUncertainTimeReasonList")){
            StringResponeBean dto = (StringResponeBean) t;

            // The JSON array in the result string is parsed by fastjson. Each entry's dicDesc
            // becomes the reason text and its dicCode the reason id.
            List<DictionaryInfoReponseDto> tempReasons = JSON.parseArray(dto.getResult(), DictionaryInfoReponseDto.class);

            // Cleared first so a second reply replaces the list. A null or empty parse leaves no
            // reasons.
            reasons.clear();
            if(tempReasons != null && !tempReasons.isEmpty()){
                for (DictionaryInfoReponseDto reason:tempReasons) {
                    reasons.add(new ReasonDto(reason.getDicDesc(), reason.getDicCode()));
                }
            }
        }
    }



}
