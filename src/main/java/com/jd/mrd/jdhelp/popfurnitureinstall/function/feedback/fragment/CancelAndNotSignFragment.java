/*
 * Drives one cancel-or-reject feedback. onCreateView reads the arguments and loads the reason
 * arrays for the type, onClick either opens a single-choice dialog over those reasons or submits,
 * and submit refuses to send until a reason is chosen. The chosen index is shared by the dialog
 * and submit and indexes both reasons and reasonCodes, so the two arrays of a type must match in
 * length and order. A failure keeps the form for another try.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback that the service is cancelled (argument "type" TYPE_CANCEL) or that the customer
 * refused the goods (TYPE_REJECT), with a reason picked from a list and a remark. Arguments
 * "orderId" and "billNo" name the order. Submits serviceOrderNo, orderId, feedbackType ("cancel"
 * or "reject"), reasonCode, reason and remark; on success the host screen closes with result 101.
 */
public class CancelAndNotSignFragment extends BaseFragment {

    /**
     * Any type other than TYPE_REJECT is treated as a cancel, both for the reason arrays and for
     * feedbackType.
     */
    public static final int TYPE_CANCEL = 100;
    public static final int TYPE_REJECT = 101;

    private TextView reasonText;
    private EditText remarkEdit;
    private Button commitButton;
    private String[] reasons;
    private String[] reasonCodes;
    /**
     * -1 means no reason is chosen: the dialog opens with nothing checked and submit stops with a
     * toast.
     */
    private int selectedReason = -1;
    private String orderId;
    private String billNo;
    private int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.popfurnitureinstall_feedback_cancel_fragment, container, false);
        reasonText = (TextView) root.findViewById(R.id.choose_reason_tv);
        remarkEdit = (EditText) root.findViewById(R.id.remark_edit);
        commitButton = (Button) root.findViewById(R.id.commit_btn);
        // Missing arguments become an empty bundle, so the ids are null and type falls back to
        // TYPE_CANCEL rather than throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        orderId = args.getString("orderId");
        billNo = args.getString("billNo");
        type = args.getInt("type", TYPE_CANCEL);
        if (type == TYPE_REJECT) {
            reasons = getResources().getStringArray(R.array.popfurnitureinstall_reject_reason);
            reasonCodes = getResources().getStringArray(R.array.popfurnitureinstall_reject_reason_code);
        } else {
            reasons = getResources().getStringArray(R.array.popfurnitureinstall_cancel_reason);
            reasonCodes = getResources().getStringArray(R.array.popfurnitureinstall_cancel_reason_code);
        }
        // The fragment itself listens to both views, and onClick tells them apart by identity.
        reasonText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == reasonText) {
            // Passing selectedReason checks the previous pick when the dialog opens again; a tap
            // stores the index and closes the dialog at once, with no confirm step.
            new AlertDialog.Builder(activity).setTitle(type == TYPE_REJECT ? "拒收原因" : "取消原因")
                    .setSingleChoiceItems(reasons, selectedReason, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectedReason = which;
                            reasonText.setText(reasons[which]);
                            dialog.dismiss();
                        }
                    }).show();
        } else if (v == commitButton) {
            submit();
        }
    }

    private void submit() {
        if (selectedReason < 0) {
            showToast(type == TYPE_REJECT ? "请选择拒收原因" : "请选择取消原因", Toast.LENGTH_LONG);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("serviceOrderNo", billNo);
        params.put("orderId", orderId);
        params.put("feedbackType", type == TYPE_REJECT ? "reject" : "cancel");
        // The same index picks both code and text; for example, choosing entry 2 sends
        // reasonCodes[2] and reasons[2].
        params.put("reasonCode", reasonCodes[selectedReason]);
        params.put("reason", reasons[selectedReason]);
        // The remark is trimmed and may be empty; only a reason is required.
        params.put("remark", remarkEdit.getText().toString().trim());
        PopFurnitureRequests.commitFeedBackInfo(params, activity, this);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // commitFeedBackInfo answers under this tag.
        if (tag.endsWith("reConfirmAppointment") && !isInvalid()) {
            showToast("反馈成功", Toast.LENGTH_LONG);
            // The host receives result 101 whether the feedback was a cancel or a reject.
            activity.setResult(101);
            activity.finish();
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        showToast(message, Toast.LENGTH_LONG);
    }
}
