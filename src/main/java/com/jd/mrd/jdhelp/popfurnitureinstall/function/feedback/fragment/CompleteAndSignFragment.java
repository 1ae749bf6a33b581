/*
 * Reads its arguments once while the view is built and keeps them in fields that only submit
 * reads, and submit runs only from a tap on the commit button, which is wired after the arguments
 * are read. submit checks the code field, builds the request map and hands it to
 * commitFeedBackInfo with the host activity and this fragment as listener. The answer comes back
 * through onSuccessCallBack or onFailureCallBack, and the form stays open until a success arrives.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback that the customer signed for the goods: installed (argument "type" TYPE_INSTALLED) or
 * signed without installing (TYPE_NOT_INSTALLED). Arguments "orderId" and "billNo" name the order;
 * "verificationFlag" "1" means the customer's verification code must be given. Submits
 * serviceOrderNo, orderId, feedbackType ("complete" or "signNotInstall"), verificationCode (when
 * asked for) and remark; on success the host screen closes with result 101.
 */
public class CompleteAndSignFragment extends BaseFragment {

    /**
     * The two values of argument "type"; any other value, or none, is sent as "complete", because
     * only TYPE_NOT_INSTALLED selects "signNotInstall".
     */
    public static final int TYPE_INSTALLED = 100;
    public static final int TYPE_NOT_INSTALLED = 101;

    private EditText verificationCodeEdit;
    private EditText remarkEdit;
    private Button commitButton;
    private String orderId;
    private String billNo;
    private int type;
    private boolean verificationRequired;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.popfurnitureinstall_feedback_complete_fragment, container, false);
        verificationCodeEdit = (EditText) root.findViewById(R.id.verification_code_edit);
        remarkEdit = (EditText) root.findViewById(R.id.remark_edit);
        commitButton = (Button) root.findViewById(R.id.commit_btn);
        // Missing arguments give an empty bundle, so orderId and billNo are null, type is
        // TYPE_INSTALLED and no code is asked for.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        orderId = args.getString("orderId");
        billNo = args.getString("billNo");
        type = args.getInt("type", TYPE_INSTALLED);
        // Only the exact text "1" asks for a code; null, "0" or anything else hides the field and
        // leaves the code out of the request.
        verificationRequired = "1".equals(args.getString("verificationFlag"));
        root.findViewById(R.id.verification_code_layout).setVisibility(verificationRequired ? View.VISIBLE : View.GONE);
        commitButton.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the commit button leads on to submit.
        super.onClick(v);
        if (v == commitButton) {
            submit();
        }
    }

    private void submit() {
        // Trimmed, so a field of spaces counts as empty and is refused when a code is required.
        String code = verificationCodeEdit.getText().toString().trim();
        if (verificationRequired && TextUtils.isEmpty(code)) {
            showToast("请输入客户验证码", Toast.LENGTH_LONG);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("serviceOrderNo", billNo);
        params.put("orderId", orderId);
        params.put("feedbackType", type == TYPE_NOT_INSTALLED ? "signNotInstall" : "complete");
        // The key is sent only when a code was asked for; with the field hidden, nothing typed
        // there is sent.
        if (verificationRequired) {
            params.put("verificationCode", code);
        }
        params.put("remark", remarkEdit.getText().toString().trim());
        PopFurnitureRequests.commitFeedBackInfo(params, activity, this);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // commitFeedBackInfo answers under this tag.
        if (tag.endsWith("reConfirmAppointment") && !isInvalid()) {
            // Result 101 is the same code ModifyTimeFragment returns on success.
            showToast("反馈成功", Toast.LENGTH_LONG);
            activity.setResult(101);
            activity.finish();
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        // Any failure shows the server's message and leaves the form filled in, so the user can
        // tap commit again.
        showToast(message, Toast.LENGTH_LONG);
    }
}
