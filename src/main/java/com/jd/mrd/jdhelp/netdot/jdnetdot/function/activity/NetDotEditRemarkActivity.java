/*
 * Lets the user edit a bill's remark and send it. onCreate finds the views, fills the field from
 * the extras, then wires the listeners; the order matters because initData and setListeners use
 * the views that initViews finds. A counter tracks the trimmed length as the text changes, and the
 * clear icon empties the field. The commit button refuses blank text, then calls
 * NetDotBillRequestControl.signRemark with this screen as both context and callback. A success
 * callback with a tag ending in signRemark shows a toast, sets RESULT_OK and finishes.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity;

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
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillRequestDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.request.NetDotBillRequestControl;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

/**
 * Edits the service point's remark of the bill in the "billRequestDto" extra, starting from the
 * text in the "remark" extra. A saved remark closes the screen with RESULT_OK.
 */
public class NetDotEditRemarkActivity extends BaseActivity {

    private EditText remarkEdit;
    private TextView inputCountText;
    private Button commitButton;
    private ImageView deleteRemarkImage;
    private NetDotBillRequestDto billRequestDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotEditRemarkActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_edit_remark);
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        TextView titleTv = findViewById(R.id.netdot_top_bar_title_tv);
        titleTv.setText("编辑备注");
        ImageView backIv = findViewById(R.id.netdot_top_bar_back_iv);
        backIv.setOnClickListener(this);
        remarkEdit = findViewById(R.id.netdot_activity_editRemark_et);
        inputCountText = findViewById(R.id.netdot_activity_editRemark_inputCount_tv);
        commitButton = findViewById(R.id.netdot_activity_editRemark_commit_btn);
        deleteRemarkImage = findViewById(R.id.netdot_delete_remark_iv);
    }

    private void initData() {
        // Passed to signRemark unchanged; it is null when the extra is missing.
        billRequestDto = (NetDotBillRequestDto) getIntent().getSerializableExtra("billRequestDto");
        String remark = getIntent().getStringExtra("remark");
        // An empty or missing remark leaves the field blank; otherwise the cursor goes to the end
        // so typing continues after the old text.
        if (!TextUtils.isEmpty(remark)) {
            remarkEdit.setText(remark);
            remarkEdit.setSelection(remark.length());
        }
        // Sets the counter once for the starting text, because the watcher added later fires only
        // on changes; for "  ab " it shows 2.
        inputCountText.setText(String.valueOf(remarkEdit.getText().toString().trim().length()));
    }

    private void setListeners() {
        commitButton.setOnClickListener(this);
        deleteRemarkImage.setOnClickListener(this);
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the trimmed length.
                inputCountText.setText(String.valueOf(s.toString().trim().length()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.netdot_top_bar_back_iv) {
            finish();
        } else if (v == commitButton) {
            // The untrimmed text is sent and trimming is used only for the blank check, so "  note
            // " goes out with its spaces while "   " is refused.
            String remark = remarkEdit.getText().toString();
            if (TextUtils.isEmpty(remark.trim())) {
                Toast.makeText(this, "备注不能为空!", Toast.LENGTH_SHORT).show();
            } else {
                NetDotBillRequestControl.signRemark(billRequestDto, remark, this, this);
            }
        } else if (v == deleteRemarkImage) {
            // Clearing the text fires the watcher, so the counter drops to 0.
            remarkEdit.setText("");
        }
    }

    @Override
    public <T> void onSuccessCallBack(T data, String tag) {
        super.onSuccessCallBack(data, tag);
        // Matched by suffix, so any tag ending in signRemark counts; other tags get only the base
        // class handling.
        if (tag.endsWith("signRemark")) {
            Toast.makeText(this, "备注修改成功", Toast.LENGTH_SHORT).show();
            // The empty intent carries no data; RESULT_OK alone tells the caller the remark was
            // saved.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
