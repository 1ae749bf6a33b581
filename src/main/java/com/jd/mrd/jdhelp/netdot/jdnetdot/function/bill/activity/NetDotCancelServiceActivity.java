/*
 * Cancels service for the bills passed in the "billList" intent extra, after the user picks a
 * cancel reason and writes a remark. On start it requests the reason dictionary, and the response
 * fills reasonList, which the choice dialog then displays. One cancelRequest is filled in steps:
 * the bills in initData, the reason code when a reason is picked, and the remark on commit. Server
 * callbacks are told apart by the action name's suffix, and a successful cancel returns RESULT_OK
 * to the caller and closes the screen.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import android.app.Activity;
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

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.jdwg.bean.JDBusinessCodeBean;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotCancelServiceRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotDictionaryInfoReponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.bean.NetDotReasonDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ChooseReasonDialog;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 取消服务
 */
public class NetDotCancelServiceActivity extends BaseActivity
{
    private EditText                  remarkEt;
    private TextView                  countTv;
    private Button                    commitBtn;
    private ImageView                 deleteRemarkIv;
    private TextView                  chooseReasonTv;
    private ImageView                 arrowIv;
    private ChooseReasonDialog        reasonDialog;
    private NetDotCancelServiceRequestDto cancelRequest;
    /**
     * Filled only by the getCancelReasonList response; the dialog receives this same list, so
     * opening it before the response arrives shows no reasons.
     */
    private List<NetDotReasonDto>         reasonList  = new ArrayList<>();
    private List<NetDotBillRequestDto>    billList = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotCancelServiceActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_cancel_service);
        setBarTitle("取消服务");
        initTitleBar();
        initViews(savedInstanceState);
        initData(savedInstanceState);
        setListeners();
    }

    public void initViews(Bundle savedInstanceState)
    {
        remarkEt        = findViewById(R.id.netdot_activity_cancel_service_inputRemark_et);
        countTv         = findViewById(R.id.netdot_activity_cancel_service_inputCount_tv);
        commitBtn       = findViewById(R.id.netdot_activity_cancel_service_commit_btn);
        chooseReasonTv  = findViewById(R.id.netdot_activity_cancel_service_chooseReason_tv);
        arrowIv         = findViewById(R.id.netdot_activity_cancel_service_arrow_iv);
        deleteRemarkIv  = findViewById(R.id.netdot_delete_remark_iv);
        reasonDialog    = new ChooseReasonDialog(this, R.style.NetDotMyDialogStyle);
    }

    public void initData(Bundle savedInstanceState)
    {
        // getSerializableExtra returns null when the extra is absent, and that value goes into the
        // request unchanged.
        billList  = (List<NetDotBillRequestDto>) getIntent().getSerializableExtra("billList");
        cancelRequest = new NetDotCancelServiceRequestDto();
        cancelRequest.setBillRequestDtoList(billList);
        reasonList.clear();
        // The activity serves as both context and callback; the reply arrives in onSuccessCallBack
        // under an action ending in "getCancelReasonList".
        NetDotBillRequestControl.getCancelReasonList(this, this);
    }

    @Override protected void onPause()
    {
        super.onPause();
        // The reason dialog is dismissed whenever the activity is paused, so it does not stay open
        // over another screen.
        reasonDialog.dismiss();
    }

    @Override protected void onDestroy()
    {
        super.onDestroy();
        reasonDialog = null;
    }

    public void setListeners()
    {
        commitBtn.setOnClickListener(this);
        chooseReasonTv.setOnClickListener(this);
        deleteRemarkIv.setOnClickListener(this);
        remarkEt.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override public void afterTextChanged(Editable editable)
            {
                // Shows the trimmed length of the remark; for example "  ab " displays 2.
                countTv.setText(remarkEt.getText().toString().trim().length() + "");
            }
        });
    }

    @Override public void onClick(View v)
    {
        super.onClick(v);
        if (v == commitBtn) {
            // The reason TextView's text marks whether a reason was chosen, because only the
            // dialog listener below sets it.
            if (TextUtils.isEmpty(chooseReasonTv.getText().toString())) {
                showToast("请选择取消原因",
                        android.widget.Toast.LENGTH_SHORT);
                return;
            }
            // A whitespace-only remark is rejected here, but the remark is then sent as typed,
            // without trimming.
            if (TextUtils.isEmpty(remarkEt.getText().toString().trim())) {
                showToast("请填写原因说明",Toast.LENGTH_SHORT);
                return;
            }
            cancelRequest.setCancelRemark(remarkEt.getText().toString());
            NetDotBillRequestControl.cancelService(cancelRequest, this, this);
        } else if (v == chooseReasonTv) {
            // Each click re-sets the title, listener and reason list on the dialog, so it always
            // shows the current reasonList.
            reasonDialog.show();
            reasonDialog.setTitle("取消原因");
            reasonDialog.setListener(new ChooseReasonDialog.OnReasonSelectedListener() {
                @Override public void onReasonSelected(int index, NetDotReasonDto bean)
                {
                    // The index is used as a position in reasonList, the same list given to the
                    // dialog. All check flags are cleared first so only the picked reason stays
                    // marked, and its id becomes the request's reason code.
                    if (bean != null) {
                        for (int i = 0; i < reasonList.size(); i++) {
                            reasonList.get(i).setCheck(false);
                        }
                        reasonList.get(index).setCheck(true);
                        chooseReasonTv.setText(bean.getReason());
                        arrowIv.setImageResource(R.drawable.netdot_arrow_right_red_icon);
                        cancelRequest.setCancelReasonCode(bean.getReasonId());
                    }

                }
            });
            reasonDialog.setReasons(reasonList);
        } else if (v == deleteRemarkIv) {
            remarkEt.setText("");
        }
    }

    @Override public <T> void onSuccessCallBack(T t, String action)
    {
        super.onSuccessCallBack(t, action);
        if (action.endsWith("cancelService")) {
            // 取消服务成功
            showToast("取消服务成功", android.widget.Toast.LENGTH_SHORT);
            // An empty result Intent with RESULT_OK tells the calling screen that the cancellation
            // succeeded.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (action.endsWith("getCancelReasonList")) {
            // 取消原因
            List<NetDotDictionaryInfoReponseDto> reponseDtoList = (List<NetDotDictionaryInfoReponseDto>) ((JDBusinessCodeBean) t).getResult();
            // The list is cleared before refilling, so a repeated response does not add
            // duplicates. A null or empty result leaves it empty, and each dictionary entry
            // becomes one reason built from its description and code.
            reasonList.clear();
            if (reponseDtoList != null && ! reponseDtoList.isEmpty()) {
                for (NetDotDictionaryInfoReponseDto reponseDto : reponseDtoList) {
                    reasonList.add(new NetDotReasonDto(reponseDto.getDicDesc(), reponseDto.getDicCode()));
                }
            }
        }
    }

}
