/*
 * Lists the applied parts from the intent, lets the engineer set each one's use state and submits
 * them with the bill's number and type through PartsRequestControl.feedbackPartsUse. The activity
 * is its own click listener and network callback. The submit button is disabled while a request is
 * in flight and enabled again on failure or error. A success closes the screen with RESULT_OK.
 */
package com.jd.mrd.menu.parts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.request.BillRequestDto;
import com.jd.mrd.menu.parts.adapter.PartsFeedbackListAdapter;
import com.jd.mrd.menu.parts.bean.PartsApplyDto;
import com.jd.mrd.menu.parts.request.PartsRequestControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Feedback of the parts applied for a bill: the engineer ticks the parts used on site and submits.
 * Extras: "billNo", "billType" (int) and "data" (the List of PartsApplyDto shown on the detail
 * screen). Parts left unticked are sent as not used.
 */
public class BillPartsFeedBackActivity extends BaseActivity {

    /**
     * The adapter's data is the very list submitted, so the use states changed in it are what is
     * sent.
     */
    private PartsFeedbackListAdapter adapter;
    private Button submitButton;
    private String billNo;
    private int billType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_feedback);
        initTitleBar();
        setBarTitle("配件反馈");
        RecyclerView recyclerView = findViewById(R.id.parts_feedback_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PartsFeedbackListAdapter(this);
        recyclerView.setAdapter(adapter);
        submitButton = findViewById(R.id.parts_feedback_submit_bt);
        submitButton.setOnClickListener(this);
        // readIntent must run after the adapter and button exist, since it fills the one and
        // enables the other.
        readIntent(savedInstanceState);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readIntent(Bundle savedInstanceState) {
        billNo = getIntent().getStringExtra("billNo");
        billType = getIntent().getIntExtra("billType", 0);
        // The cast is unchecked; an extra holding another type fails here with ClassCastException.
        List<PartsApplyDto> parts = (List<PartsApplyDto>) getIntent().getSerializableExtra("data");
        List<PartsApplyDto> rows = new ArrayList<>();
        if (parts != null) {
            for (PartsApplyDto dto : parts) {
                // The dto objects themselves are changed: a null state becomes 0, and states
                // already set are kept as sent.
                if (dto.getUseState() == null) {
                    dto.setUseState(0);
                }
                rows.add(dto);
            }
        }
        adapter.setData(rows);
        // With no parts there is nothing to submit, so the button stays disabled.
        submitButton.setEnabled(!rows.isEmpty());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == submitButton) {
            BillRequestDto request = new BillRequestDto();
            request.setBillNo(billNo);
            request.setBillType(billType);
            // Disabled before sending so a second tap cannot submit twice; the callbacks below
            // enable it again unless the call succeeds.
            submitButton.setEnabled(false);
            PartsRequestControl.feedbackPartsUse(request, adapter.getData(), this, this);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T data, String tag) {
        super.onSuccessCallBack(data, tag);
        // endsWith, not equals, so any tag ending in the method name counts as the feedback
        // answer; other tags are ignored here.
        if (tag.endsWith("feedbackPartsUsePro")) {
            showToast("配件反馈成功", Toast.LENGTH_SHORT);
            // RESULT_OK tells the opening screen the feedback went through.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        // Enabled again so the engineer can retry; the states set in the adapter are kept.
        submitButton.setEnabled(true);
    }

    @Override
    public void onError(com.jd.mrd.network_common.error.NetworkError error, String msg, String tag) {
        super.onError(error, msg, tag);
        // A network error allows a retry just as a failure does.
        submitButton.setEnabled(true);
    }
}
