/*
 * Collects the data for marking a batch of bills as a failed reservation and submits it to the
 * server. The screen reads the bill list from the launching intent and requests the list of
 * failure reasons as soon as it is created. The user picks a reason in a ChooseReasonDialog, types
 * a required remark and can tick whether a message is sent. Each choice is written into one shared
 * BatchReserveRequestDto, which is sent by batchReserve on commit. Server replies come back
 * through onSuccessCallBack. The reply for batchReserve closes the screen with RESULT_OK, and the
 * reply for the reason list refills the reasons shown in the dialog.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import java.util.List;

/**
 * 预约失败
 *
 */

public class ReservationFailedActivity extends BaseActivity {
    private EditText remarkEt;
    private TextView countTv;
    private Button commitBtn;
    private TextView chooseReasonTv;
    private CheckBox sendMsgCheckBox;
    private ImageView arrowIv;
    private ChooseReasonDialog reasonDialog;

    /**
     * Replaced in initData by the intent's "billList" extra, so this empty list only exists until
     * then.
     */
    private List<BillRequestDto> billList = new ArrayList<BillRequestDto>();
    /**
     * One request object is built up step by step: result code and bills in initData, reason code
     * when a reason is picked, remark and message flag on commit.
     */
    private BatchReserveRequestDto reserveRequest = new BatchReserveRequestDto();
    /**
     * Shared with the dialog through setReasons. It is filled by the server callback, and its
     * check flags are changed when a reason is picked.
     */
    private List<ReasonDto> reasons = new ArrayList<ReasonDto>();

    @Override
    protected void onCreate(Bundle bundle) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.ReservationFailedActivity");
        super.onCreate(bundle);
        setContentView(R.layout.activity_reservation_failed);
        setBarTitle("\u9884\u7ea6\u5931\u8d25");
        initTitleBar();

        // Views must be found before initListeners attaches click and text listeners to them.
        initViews(bundle);
        initData(bundle);
        initListeners();
    }

    public void initViews(Bundle bundle) {
        remarkEt = (EditText) findViewById(R.id.activity_reserve_fail_inputRemark_et);
        countTv = (TextView) findViewById(R.id.activity_reserve_fail_inputCount_tv);
        commitBtn = (Button) findViewById(R.id.activity_reserve_fail_commit_btn);
        chooseReasonTv = (TextView) findViewById(R.id.activity_reserve_fail_chooseReason_tv);
        arrowIv = (ImageView) findViewById(R.id.activity_reserve_fail_arrow_iv);
        reasonDialog = new ChooseReasonDialog(this, R.style.MyDialogStyle); 
        sendMsgCheckBox = (CheckBox) findViewById(R.id.send_text_cb);

    }

    public void initData(Bundle bundle) {
        billList = (List<BillRequestDto>) getIntent().getSerializableExtra("billList");
        // Each reservation screen writes its own fixed value into this same field. This screen's
        // value is "2".
        reserveRequest.setReserveResultCode("2");
        reserveRequest.setBillRequestDtoList(billList);
        reasons.clear();
        // Asynchronous call whose reply arrives in onSuccessCallBack under a method name ending in
        // getReservationFailReasonList. Until then the dialog gets an empty list.
        BillRequestControl.getReservationFailReasonList(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the reason dialog whenever the activity leaves the foreground.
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
        arrowIv.setOnClickListener(this);
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count) {}

            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the trimmed length, so "  ab " displays 2.
                countTv.setText("" + remarkEt.getText().toString().trim().length());
            }
        });	
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if(v == commitBtn){
            // The reason text view stays empty until a reason is picked, so an empty label means
            // no reason was chosen.
            if(TextUtils.isEmpty(chooseReasonTv.getText().toString())){
                showToast("\u8bf7\u9009\u62e9\u9884\u7ea6\u5931\u8d25\u539f\u56e0", Toast.LENGTH_SHORT);
                return;
            }
            if(TextUtils.isEmpty(remarkEt.getText().toString().trim())){
                showToast("\u8bf7\u586b\u5199\u5907\u6ce8", Toast.LENGTH_SHORT);
                return;
            }
            // The check above trims, but the untrimmed remark is what gets sent.
            reserveRequest.setReserveRemark(remarkEt.getText().toString());
            // The checkbox state is sent as the integer 1 when ticked and 0 otherwise.
            if(sendMsgCheckBox.isChecked()){
                reserveRequest.setIsSendReserveFailMsg(1);
            }else{
                reserveRequest.setIsSendReserveFailMsg(0);
            }
            BillRequestControl.batchReserve(reserveRequest, this, this);
        }else if(v == chooseReasonTv || v == arrowIv){
            // Title, listener and list are set again on every opening, so the dialog always shows
            // the latest fetched reasons.
            reasonDialog.show();
            reasonDialog.setTitleText("\u5931\u8d25\u539f\u56e0");
            reasonDialog.setListener(new ChooseReasonDialog.ChooseReasonListener() {
                @Override
                public void onReasonSelected(int whichPos,ReasonDto reason) {
                    if(reason != null){
                        // Clears every flag before marking the chosen one, so at most one reason
                        // is checked. whichPos indexes the same list that was passed to
                        // setReasons.
                        for(int i = 0;i < reasons.size();i ++){
                            reasons.get(i).setCheck(false);
                        }
                        reasons.get(whichPos).setCheck(true);
                        chooseReasonTv.setText(reason.getReason());
                        arrowIv.setImageResource(R.drawable.arrow_right_red_icon);	
                        reserveRequest.setReserveReasonCode(reason.getReasonId());
                    }
                }
            });
            reasonDialog.setReasons(reasons);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T t,String fromMethod) {		
        super.onSuccessCallBack(t,fromMethod);
        // Replies are told apart only by the suffix of fromMethod.
        if (fromMethod.endsWith("batchReserve")) {
            showToast("\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT);
            // RESULT_OK with an empty intent tells the caller the submission succeeded before the
            // screen closes.
            setResult(RESULT_OK,new Intent());
            finish();
        }else if(fromMethod.endsWith("getReservationFailReasonList")){
            StringResponeBean dto = (StringResponeBean) t;

            // The result string is parsed by fastjson as a JSON array. Each entry becomes a
            // ReasonDto with dicDesc as its text and dicCode as its id.
            List<DictionaryInfoReponseDto> tempReasons = JSON.parseArray(dto.getResult(), DictionaryInfoReponseDto.class);

            // The list is cleared first so a repeated reply replaces the entries rather than
            // appending. A null or empty parse leaves it empty.
            reasons.clear();
            if(tempReasons != null && !tempReasons.isEmpty()){
                for (DictionaryInfoReponseDto reason:tempReasons) {
                    reasons.add(new ReasonDto(reason.getDicDesc(), reason.getDicCode()));
                }
            }
        }
    }



}
