/*
 * Lets the user cancel a service order by picking a reason from a dialog, optionally adding a
 * note, and submitting. initData loads parallel resource arrays of reason names and codes and
 * reads imOrderId and orderType from saved state or arguments. The dialog stores the chosen code
 * in cancelReasonId, and submitCancel sends the request through SpeedJdOrderRequests with this
 * fragment as callback. When the reply URL ends with "cancelService", the host activity gets
 * result code 101 and finishes.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.fragment;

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
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;
import com.tencent.stat.StatService;

import java.util.HashMap;

/**
 * 取消服务Fragment
 *
 */
public class AppintmentCustomerCancelFragment extends BaseFragment {
    private View rootView;
    private TextView cancelReasonView;
    private EditText cancelReasonEdit;
    private EditText serviceCodeEdit;
    private View serviceCodeLayout;
    private Button commitButton;

    /**
     * Parallel arrays: reasonNames[i] is shown to the user and reasonCodes[i] is sent as its id,
     * so both resource arrays must match in length and order.
     */
    private String[] reasonNames;
    private String[] reasonCodes;

    /**
     * -1 leaves no item checked the first time the reason dialog opens; afterwards the last choice
     * stays checked.
     */
    private int selectedIndex = -1;
    /**
     * Stays null until a reason is picked; submitCancel sends nothing while it is null or empty.
     */
    private String cancelReasonId;

    private String imOrderId;
    private String orderType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.speedjdinstalled_appintment_customer_mid_cancel_layout, parent, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        cancelReasonView = (TextView) rootView.findViewById(R.id.choose_cancel_reson_tv);
        cancelReasonEdit = (EditText) rootView.findViewById(R.id.cancel_reson_edit);
        serviceCodeEdit = (EditText) rootView.findViewById(R.id.service_code_edit);
        serviceCodeLayout = rootView.findViewById(R.id.service_code_layout);
        commitButton = (Button) rootView.findViewById(R.id.commit_btn);
    }

    public void initData(Bundle savedInstanceState) {
        reasonNames = getResources().getStringArray(R.array.speedjdinstalled_cancel_reson);//取消原因
        reasonCodes = getResources().getStringArray(R.array.speedjdinstalled_cancel_reson_code);
        if (savedInstanceState != null) {
            imOrderId = savedInstanceState.getString("imOrderId");
            orderType = savedInstanceState.getString("orderType");
        } else {
            // On first creation the fragment must be given arguments holding imOrderId and
            // orderType.
            imOrderId = getArguments().getString("imOrderId");
            orderType = getArguments().getString("orderType");
        }
    }

    public void bindListeners() {
        cancelReasonView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.choose_cancel_reson_tv) {
            showReasonDialog();
        } else if (v.getId() == R.id.commit_btn) {
            StatService.trackCustomKVEvent(activity, "install_appintment_appin_cancel_service", null);
            submitCancel();
        }
    }

    private void showReasonDialog() {
        AlertDialog mAlertDialog = new AlertDialog.Builder(activity)
                .setTitle("取消原因：")
                .setSingleChoiceItems(reasonNames, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both arrays: picking the third item shows reasonNames[2]
                        // and stores reasonCodes[2].
                        cancelReasonView.setText(reasonNames[which]);
                        selectedIndex = which;
                        cancelReasonId = reasonCodes[which];
                        dialog.dismiss();
                    }
                })
                .create();
        mAlertDialog.show();
    }

    /**
     * 提交取消请求
     */
    private void submitCancel() {
        HashMap<String, String> params = new HashMap<>();
        params.put("imOrderId", imOrderId);
        // Fixed state value sent with every cancel request, whatever reason is chosen.
        params.put("engineerState", "14");
        params.put("orderType", orderType);
        if (cancelReasonId != null && !"".equals(cancelReasonId)) {
            params.put("cancelReasonID", cancelReasonId);
            // The reason text sent is the name shown in cancelReasonView, which is the one picked
            // in the dialog.
            params.put("cancelReason", cancelReasonView.getText().toString());
            String reason = cancelReasonEdit.getText().toString();
            // The free-text note is optional and is added to the request only when non-empty.
            if (reason != null && !"".equals(reason)) {
                params.put("cancelReasonComm", reason);
            }
            // A null orderType is passed here as an empty string, while the map itself may hold
            // null for it.
            SpeedJdOrderRequests.cancelService(params, orderType == null ? "" : orderType,activity, this);
        } else {
            // Without a chosen reason no request is made; the toast asks the user to pick a cancel
            // reason.
            showToast("请选择取消原因", Toast.LENGTH_LONG);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T result, String url) {
        super.onSuccessCallBack(result, url);
        // Only the cancel reply is handled here; any other URL reaches only the superclass.
        if (url.endsWith("cancelService")) {
            showToast("已提交取消服务申请", Toast.LENGTH_LONG);
            // Result code 101 is set for the caller before the activity closes.
            activity.setResult(101);
            activity.finish();
        }
    }

    /**
     * A non-empty code is written into serviceCodeEdit and the layout holding it is hidden; null
     * or empty input leaves both untouched.
     */
    public void showServiceCode(String code) {
        if (code == null || code.length() == 0) {
            return;
        } else {
            serviceCodeEdit.setText(code);
            serviceCodeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so initData can restore the order after recreation without reading the arguments.
        outState.putString("imOrderId", imOrderId);
        outState.putString("orderType", orderType);
    }
}
