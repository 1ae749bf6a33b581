/*
 * Edits a bill remark: the BillRequestDto from the intent and the typed text go to
 * BillRequestControl.signRemark, and a successful reply returns RESULT_OK and closes the screen. A
 * live counter shows the trimmed length, and the delete icon empties the field.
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

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

public class EditRemarkActivity extends BaseActivity {
    private EditText etRemark;
    private TextView tvInputCount;
    private Button btnCommit;
    private String remarkContent = "";
    private ImageView ivDeleteRemark;
    private BillRequestDto billRequestDto;
    private Integer remarkInt = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.EditRemarkActivity");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_remark);
        setBarTitle("编辑备注");// 设置标题栏
        initTitleBar();// 初始化标题栏
        initView(savedInstanceState);// 初始化控件
        initData(savedInstanceState);// 初始化数据
        setListeners();// 设置监听
    }

    public void initView(Bundle savedInstanceState) {
        etRemark = (EditText) findViewById(R.id.activity_editRemark_et);
        tvInputCount = (TextView) findViewById(R.id.activity_editRemark_inputCount_tv);
        btnCommit = (Button) findViewById(R.id.activity_editRemark_commit_btn);
        ivDeleteRemark = (ImageView) findViewById(R.id.delete_remark_iv);
    }

    public void initData(Bundle savedInstanceState) {
        // Taken from the "billRequestDto" extra and handed unchanged to signRemark; this screen
        // never fills or alters it.
        billRequestDto = (BillRequestDto) getIntent().getSerializableExtra("billRequestDto");
    }

    public void setListeners() {
        // Both views route to onClick, which tells them apart by identity.
        btnCommit.setOnClickListener(this);
        ivDeleteRemark.setOnClickListener(this);

        etRemark.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters after trimming, so "  ab  " shows 2 and a field of only spaces
                // shows 0.
                tvInputCount.setText(etRemark.getText().toString().trim().length() + "");

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v == btnCommit) {
            String remark = etRemark.getText().toString();
            // An empty field only shows a toast and sends no request.
            if (TextUtils.isEmpty(remark)) {
                showToast("备注不能为空!", Toast.LENGTH_SHORT);
            } else {
                // The activity is passed as the last two arguments; the reply comes back through
                // onSuccessCallBack.
                BillRequestControl.signRemark(billRequestDto, remark, this, this);
            }
        } else if (v == ivDeleteRemark) {
            etRemark.setText("");
        }
    }

    @Override
    public <T> void onSuccessCallBack(T data, String methodDesc) {
        super.onSuccessCallBack(data, methodDesc);

        // Replies are matched by the suffix of methodDesc, so only the signRemark reply closes the
        // screen.
        if (methodDesc.endsWith("signRemark")) {
            showToast("备注修改成功", Toast.LENGTH_SHORT);
            Intent intent = new Intent();
            // The result intent carries no data; the caller learns only that the remark was saved.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
