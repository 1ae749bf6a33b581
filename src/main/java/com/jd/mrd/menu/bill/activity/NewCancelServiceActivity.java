/*
 * Cancels service for a single bill or for a batch of bills, depending on the "isMultiCancel"
 * extra. readIntentData builds the request for the chosen mode and asks BillRequestControl for the
 * list of cancel reasons. The reply arrives in onSuccessCallBack, which fills the shared reasons
 * list. Picking a reason in ChooseReasonDialog stores its code on the active request. Commit
 * checks that a reason and a remark are present, then sends either the batch or the single cancel
 * call. onSuccessCallBack tells the replies apart by the end of apiName: the reason list fills the
 * dialog's data, and either cancel reply sets RESULT_OK and closes the screen.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.bean.StringResponeBean;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.BatchCancelServiceRequestDto;
import com.jd.mrd.menu.bill.bean.DictionaryInfoReponseDto;
import com.jd.mrd.menu.bill.bean.ReasonDto;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.bill.request.CancelServiceRequestDto;
import com.jd.mrd.menu.bill.view.ChooseReasonDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

public class NewCancelServiceActivity extends BaseActivity {

    private EditText remarkInput;
    private TextView remarkCountView;
    private Button commitButton;
    private TextView reasonView;
    private ImageView reasonArrow;

    private ChooseReasonDialog reasonDialog;
    private String billNo = "";
    /**
     * Stays at -1 when the intent has no "billType" extra; the value is boxed into the single
     * request.
     */
    private Integer billType = -1;

    /**
     * Shared by the dialog and the callbacks. onSuccessCallBack fills it from the reason-list
     * reply, the dialog is handed this list, and picking a reason changes the check flags of its
     * entries.
     */
    private List<ReasonDto> reasons = new ArrayList<>();

    private CancelServiceRequestDto singleCancelRequest;
    private List<BillRequestDto> billList = new ArrayList<>();
    private BatchCancelServiceRequestDto batchCancelRequest;
    /**
     * Set from the "isMultiCancel" extra. Any other value, including the default -1, builds no
     * request, so picking a reason and committing then do nothing.
     */
    private int multiCancel = -1; // 0 single  1multi

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.NewCancelServiceActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_service);
        this.setBarTitle("\u53d6\u6d88\u670d\u52a1");
        this.initTitleBar();
        this.initViews(savedInstanceState);
        this.readIntentData(savedInstanceState);
        this.bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        remarkInput = (EditText) this.findViewById(R.id.activity_cancel_service_inputRemark_et);
        remarkCountView = (TextView) this.findViewById(R.id.activity_cancel_service_inputCount_tv);
        commitButton = (Button) this.findViewById(R.id.activity_cancel_service_commit_btn);
        reasonView = (TextView) this.findViewById(R.id.activity_cancel_service_chooseReason_tv);
        reasonArrow = (ImageView) this.findViewById(R.id.activity_cancel_service_arrow_iv);
        reasonDialog = new ChooseReasonDialog(this, R.style.MyDialogStyle);
    }

    public void readIntentData(Bundle savedInstanceState) {

        // Only the request for the chosen mode is created and the other stays null, so every later
        // use branches on multiCancel the same way.
        multiCancel = getIntent().getIntExtra("isMultiCancel",-1);
        if(multiCancel == 1) {
            billList = (List<BillRequestDto>) getIntent().getSerializableExtra("billList");
            batchCancelRequest = new BatchCancelServiceRequestDto();
            batchCancelRequest.setBillRequestDtoList(billList);
        }else if(multiCancel == 0) {
            billNo = getIntent().getStringExtra("billNo");
            billType = getIntent().getIntExtra("billType", -1);
            singleCancelRequest = new CancelServiceRequestDto();
            singleCancelRequest.setBillNo(billNo);
            singleCancelRequest.setBillType(Integer.valueOf(billType));
        }

        // The list is emptied before the asynchronous call; it is filled again when the
        // getCancelReasonList reply reaches onSuccessCallBack.
        reasons.clear();
        BillRequestControl.getCancelReasonList(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The dialog is closed when the activity pauses so it does not stay open after the screen
        // leaves the foreground.
        reasonDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        reasonDialog = null;
    }

    public void bindListeners() {
        commitButton.setOnClickListener(this);
        reasonView.setOnClickListener(this);
        reasonArrow.setOnClickListener(this);
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length, so typing "  ab " shows 2.
                remarkCountView.setText("" + remarkInput.getText().toString().trim().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == commitButton) {
            // The reason label is only set in onReasonSelected, so an empty label means no reason
            // has been picked yet.
            if(TextUtils.isEmpty(reasonView.getText().toString())) {
                this.showToast("请选择取消原因", Toast.LENGTH_SHORT);
                return;
            }
            // The remark must contain something other than spaces, but the untrimmed text is what
            // gets sent.
            if(TextUtils.isEmpty(remarkInput.getText().toString().trim())) {
                this.showToast("请填写原因说明",Toast.LENGTH_SHORT);
                return;
            }
            if(multiCancel == 1){
                batchCancelRequest.setCancelRemark(remarkInput.getText().toString());
                BillRequestControl.batchCancelService(batchCancelRequest,this,this);
            }else if(multiCancel == 0) {
                singleCancelRequest.setCancelRemark(remarkInput.getText().toString());
                BillRequestControl.cancelService(singleCancelRequest, this, this);
            }

        }else if(v == reasonView || v == reasonArrow) {
            // The dialog gets a new listener and the current reasons each time it opens. If the
            // reason list has not arrived yet, the dialog is given an empty list.
            reasonDialog.show();
            reasonDialog.setTitleText("取消原因");
            reasonDialog.setListener(new ChooseReasonDialog.ChooseReasonListener() {
                @Override
                public void onReasonSelected(int position, ReasonDto reason) {
                    if(reason != null) {
                        // All flags are cleared and then the picked position is set, so exactly
                        // one reason is marked. position indexes the same shared list.
                        for (int i = 0; i < reasons.size(); i++) {
                            reasons.get(i).setCheck(false);
                        }
                        reasons.get(position).setCheck(true);
                        reasonView.setText(reason.getReason());
                        reasonArrow.setImageResource(R.drawable.arrow_right_red_icon);
                        if(multiCancel == 1) {
                            batchCancelRequest.setCancelReasonCode(reason.getReasonId());
                        }else if(multiCancel == 0) {
                            singleCancelRequest.setCancelReasonCode(reason.getReasonId());
                        }
                    }

                }
            });
            reasonDialog.setReasons(reasons);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T data, String apiName) {
        super.onSuccessCallBack(data, apiName);
        // endsWith is case-sensitive, so an apiName ending in "batchCancelService" (capital C)
        // does not match this branch and falls through to the next one.
        if(apiName.endsWith("cancelService")) {
            this.showToast("取消服务成功", Toast.LENGTH_SHORT);
            Intent intent = new Intent();
            this.setResult(RESULT_OK,intent);
            this.finish();
        }else if (apiName.endsWith("batchCancelService")) {
            this.showToast("取消服务成功", Toast.LENGTH_SHORT);
            Intent intent = new Intent();
            this.setResult(RESULT_OK,intent);
            this.finish();
        } else if(apiName.endsWith("getCancelReasonList")) {
            StringResponeBean responeBean = (StringResponeBean) data;
            // Each dictionary entry becomes a ReasonDto: its description is the label and its code
            // is the reason id sent as the cancel reason code.
            List<DictionaryInfoReponseDto> dataList = JSON.parseArray(responeBean.getResult(), DictionaryInfoReponseDto.class);
            // The list is cleared before refilling so that a repeated reply does not duplicate
            // entries. A null or empty result leaves the list empty.
            reasons.clear();
            if(dataList != null && !dataList.isEmpty()) {
                for(DictionaryInfoReponseDto item : dataList) {
                    reasons.add(new ReasonDto(item.getDicDesc(), item.getDicCode()));
                }
            }
        }
    }

}
