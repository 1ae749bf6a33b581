/*
 * Collects a cancel reason for one order and submits a cancel-service request through
 * RepairRequests. The order and orderType come from arguments or saved state; for order types
 * "21"/"22", a product id list and cleanType come from the same place, and onSaveInstanceState
 * writes those keys back. The reason comes from a single-choice dialog built on two parallel
 * string-array resources, one of texts and one of codes. On commit, types 21/22 are first checked
 * against checkboxes and a price field in the host activity. A successful request finishes the
 * activity with result 102.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 反馈页面取消服务申请
 */
public class ResultFeedbackCancelFragment extends BaseFragment {
    private View serviceCodeLayout;
    private View rootView;
    private TextView cancelReasonTv;
    private EditText serviceCodeEdit;
    private EditText cancelReasonEdit;
    private EditText realPriceEdit;
    /**
     * Parallel to cancelReasonCodes: a dialog index maps a text to its code. Both resources must
     * list the same number of items in the same order.
     */
    private String[] cancelReasonTexts;
    private String[] cancelReasonCodes;
    private OrderInfo order;
    private String orderType = "";
    private String selectedReasonCode;
    /**
     * -1 preselects no item in the dialog; after a choice it holds that index, so reopening the
     * dialog shows it checked. Neither this nor selectedReasonCode is saved in
     * onSaveInstanceState, so after recreation the reason must be chosen again.
     */
    private int selectedReasonIndex = -1;
    private Button commitBtn;
    private ArrayList<String> productIds = new ArrayList<String>();
    /**
     * The product ids joined for the imOrderArray parameter; it stays empty unless cleanType is
     * "2".
     */
    private String imOrderIds = "";
    private String cleanType = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.install_repair_result_cancel_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initViews(savedInstanceState);
        setupData(savedInstanceState);
        bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        cancelReasonTv = (TextView) rootView.findViewById(R.id.choose_cancel_reson_tv);
        commitBtn = (Button) rootView.findViewById(R.id.commit_btn);
        cancelReasonEdit = (EditText) rootView.findViewById(R.id.cancel_reson_edit);
        serviceCodeEdit = (EditText) rootView.findViewById(R.id.service_code_edit);
        serviceCodeLayout = rootView.findViewById(R.id.service_code_layout);
    }

    public void setupData(Bundle savedInstanceState) {
        cancelReasonTexts = getResources().getStringArray(R.array.installandrepair_cancel_reson);
        cancelReasonCodes = getResources().getStringArray(R.array.installandrepair_cancel_reson_code);

        if (savedInstanceState != null) {
            // Saved state keeps the order under "save", matching onSaveInstanceState, while
            // arguments use "order".
            order = savedInstanceState.getParcelable("save");
            orderType = savedInstanceState.getString("orderType");
        } else {
            orderType = this.getArguments().getString("orderType");
            order = (OrderInfo) this.getArguments().getParcelable("order");
        }
        if ("21".equals(orderType) || "22".equals(orderType)) {
            if (savedInstanceState != null) {
                productIds = savedInstanceState.getStringArrayList("productsArray");
                cleanType = savedInstanceState.getString("cleanType");
            } else {
                productIds = this.getArguments().getStringArrayList("productsArray");
                cleanType = this.getArguments().getString("cleanType");
            }
            // With cleanType "2", the ids are joined with ";" and the trailing separator is cut:
            // ["a","b"] gives "a;b", and an empty list gives "".
            if("2".equals(cleanType)){
                imOrderIds = "";
                for (int i = 0; i < productIds.size(); i++) {
                    imOrderIds += productIds.get(i) + ";";
                }
                if (!TextUtils.isEmpty(imOrderIds)) {
                    imOrderIds = imOrderIds.substring(0, imOrderIds.length()-1);
                }
            }

            // The price field belongs to the host activity's layout, not this fragment's view. It
            // is looked up only for types 21/22 and read only on that branch of onClick.
            realPriceEdit = (EditText) activity.findViewById(R.id.et_realPrice);
        } else if ("0".equals(orderType)) {
        }
    }

    public void bindListeners() {
        cancelReasonTv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.choose_cancel_reson_tv) {
            showCancelReasonDialog();
        } else if (v.getId() == R.id.commit_btn) {
            if (activity != null) {
                StatService.trackCustomKVEvent(activity, "install_appintment_feedback_cancel_service", null);
            }
            // stays true while no product checkbox is checked
            boolean flag = true;
            // Only cleanType "2" with orderType "22" inspects checkboxes. They are found in the
            // host activity by view ids 1 to productIds.size(), one per product.
            if ("2".equals(cleanType) && "22".equals(orderType)) {
                for (int i = 0; i < productIds.size(); i++) {
                    if (((CheckBox)activity.findViewById(i+1)).isChecked()) {
                        flag = false;
                        break;
                    }
                }
            }
            // For types 21/22 the cancel is sent only when no product is checked and the price is
            // empty; otherwise a toast asks the user not to check products or enter a price. Other
            // types submit directly.
            if ("21".equals(orderType) || "22".equals(orderType)) {
                String realPrice = realPriceEdit.getText().toString();
                if (!flag || !TextUtils.isEmpty(realPrice)) {
                    showToast("请勿勾选商品或填写价格!", Toast.LENGTH_LONG);
                } else {
                    submitCancel();
                }
            } else {
                submitCancel();
            }
        }
    }

    /**
     * 显示取消原因对话框
     */
    private void showCancelReasonDialog() {
        new AlertDialog.Builder(activity).setTitle("取消原因：").setSingleChoiceItems(cancelReasonTexts, selectedReasonIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelReasonTv.setText(cancelReasonTexts[which]);
                selectedReasonIndex = which;
                selectedReasonCode = cancelReasonCodes[which];
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 提交申请
     */
    private void submitCancel() {
        // engineerState is always "24". Types 21/22 add cleanType and the joined ids, and other
        // types add orderType. Parameters are built before the reason check, but with no selected
        // reason code only a toast is shown and nothing is sent.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("imOrderId", order.getImOrderId());
        params.put("engineerState", "24");
        if ("21".equals(orderType) || "22".equals(orderType)) {
            params.put("cleanType", cleanType);
            params.put("imOrderArray", imOrderIds);
        } else {
            params.put("orderType", orderType);
        }
        if (selectedReasonCode != null && !"".equals(selectedReasonCode)) {
            params.put("cancelReasonID", selectedReasonCode);
            params.put("cancelReason", cancelReasonTv.getText().toString());
        } else {
            showToast("请选择取消原因", Toast.LENGTH_LONG);
            return;
        }
        // The free-text remark is added only when it is non-empty.
        String reson = cancelReasonEdit.getText().toString();
        if (reson != null && !"".equals(reson)) {
            params.put("cancelReasonComm", reson);
        }
        // The request receives the order object's own getOrderType(), not the orderType field.
        RepairRequests.cancelService(params, order.getOrderType(), activity, this);
    }

    @Override
    public <T> void onSuccessCallBack(T result, String taskAction) {
        super.onSuccessCallBack(result, taskAction);
        // Result 102 is what the feedback list's onActivityResult reloads on.
        if (taskAction.endsWith("cancelService")) {
            showToast("已提交取消服务申请", Toast.LENGTH_LONG);
            activity.setResult(102);
            activity.finish();
        }
    }

    public void showTip(String message) {
        // A null or empty message changes nothing. Otherwise the text fills the service-code field
        // and its row is hidden.
        if (message == null || message.length() == 0) {
            return;
        }
        serviceCodeEdit.setText(message);
        serviceCodeLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("save", order);
        outState.putString("orderType", orderType);
        outState.putString("cleanType", cleanType);
        outState.putStringArrayList("productsArray", productIds);
    }

}
