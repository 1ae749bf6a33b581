/*
 * Collects the "service completed" feedback for a cleaning order and submits it. onActivityCreated
 * looks up the views, restores the price, order, clean type and product names from saved state or
 * from the fragment arguments, and then binds the commit button; onSaveInstanceState writes the
 * same four keys back. Tapping commit records a stat event and calls submit. submit validates the
 * price, splits the products into checked and unchecked lists when the clean type is "2", and
 * sends a parameter map through RepairRequests with this fragment as the callback. A success reply
 * ends the host activity with result 102.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import com.jd.mrd.common.util.LogUtil;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ResultFeedbackCompleteForCleanFragment extends BaseFragment {

    private View rootView;
    /**
     * 处理结果
     */
    private TextView resultText;
    /**
     * 备注
     */
    private EditText remarkEdit;

    private Button commitBtn;
    private String realPrice;
    private EditText realPriceEdit;
    private String cleanType;
    private OrderInfo orderInfo;
    private static final String TAG = "ResultFeedbackCompleteForCleanFragment";
    //选中的商品
    private String checkedProducts = "";
    //没有选中的商品
    private String uncheckedProducts = "";
    //保存商品的名称
    private ArrayList<String> productNames = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.install_repair_result_complete_forclean_layout, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up first because bindListeners needs commitBtn to be set.
        initViews(savedInstanceState);

        loadArguments(savedInstanceState);

        bindListeners();

    }

    /**
     * 初始化view
     */
    public void initViews(Bundle savedInstanceState) {
        resultText = (TextView) rootView.findViewById(R.id.process_result_tv);
        remarkEdit = (EditText) rootView.findViewById(R.id.remark_edit);
        commitBtn = (Button) rootView.findViewById(R.id.commit_btn);
        // The price field is found in the host activity rather than in rootView, so submit depends
        // on the activity layout containing et_realPrice.
        realPriceEdit = (EditText) activity.findViewById(R.id.et_realPrice);
    }

    /**
     * 加载参数
     */
    public void loadArguments(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments; on first creation the arguments bundle
        // must be set, since it is dereferenced directly.
        if (savedInstanceState != null) {
            realPrice = savedInstanceState.getString("realPrice");
            orderInfo = savedInstanceState.getParcelable("order");
            cleanType = savedInstanceState.getString("cleanType");
            productNames = savedInstanceState.getStringArrayList("productsArray");
        } else {
            Bundle bundle = getArguments();
            realPrice = bundle.getString("realPrice");
            orderInfo = bundle.getParcelable("order");
            cleanType = bundle.getString("cleanType");
            productNames = bundle.getStringArrayList("productsArray");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read in loadArguments, so a recreated fragment gets back the
        // same state.
        outState.putString("realPrice", realPrice);
        outState.putParcelable("order", orderInfo);
        outState.putString("cleanType", cleanType);
        outState.putStringArrayList("productsArray", productNames);


    }

    /**
     * 绑定事件
     */
    public void bindListeners() {

        // Passing this works because the fragment inherits a click listener from BaseFragment; the
        // onClick override below handles the commit button.
        commitBtn.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.commit_btn) {
            if (activity != null) {
                StatService.trackCustomKVEvent(activity, "install4clean_appintment_feedback_complete_service", null);
            }
            submit();
        }
    }

    /**
     * 提交反馈结果
     */
    private void submit() {
        // A price is required: an empty field shows a toast and stops before any request, and a
        // typed value overwrites the price that came from the arguments.
        if (TextUtils.isEmpty(realPriceEdit.getText().toString())) {
            showToast("要填写实收价格哦!", Toast.LENGTH_LONG);
            return;
        } else {
            realPrice = realPriceEdit.getText().toString();
        }
        // Both strings are reset so that a second tap does not append to the previous attempt.
        checkedProducts = "";
        uncheckedProducts = "";
        // Products are only split for clean type "2"; for any other type both strings stay empty
        // and are sent that way.
        if ("2".equals(cleanType)) {
            //取出选中的商品名称
            for (int i = 0; i < productNames.size(); i++) {
                // CheckBox ids are expected to run from 1 to n in the activity, with id i+1
                // matching productNames index i; for example, with A, B and C where boxes 1 and 3
                // are checked, checked becomes "A;C;" and unchecked becomes "B;".
                if (((CheckBox) activity.findViewById(i + 1)).isChecked()) {
                    checkedProducts += productNames.get(i) + ";";
                } else {
                    uncheckedProducts += productNames.get(i) + ";";
                }
            }
            if (TextUtils.isEmpty(checkedProducts)) {
                Toast.makeText(activity, "请先勾选已服务商品！", Toast.LENGTH_LONG).show();
                return;
            }

            // The trailing separator is stripped, so "A;C;" becomes "A;C". The unchecked string is
            // trimmed only if it is non-empty, because it may hold nothing.
            checkedProducts = checkedProducts.substring(0, checkedProducts.length() - 1);
            if (!TextUtils.isEmpty(uncheckedProducts)) {
                uncheckedProducts = uncheckedProducts.substring(0, uncheckedProducts.length() - 1);
            }
            // checkedProducts is non-empty here because of the earlier return, so this toast warns
            // whenever some products are unchecked. Submission still goes ahead.
            if (!TextUtils.isEmpty(uncheckedProducts) && !TextUtils.isEmpty(checkedProducts)) {
                Toast.makeText(activity, "没有勾选的商品将被取消服务！", Toast.LENGTH_LONG).show();
            }
        }

        LogUtil.debug(TAG, checkedProducts);
        LogUtil.debug(TAG, uncheckedProducts);

        Map<String, String> map = new HashMap<String, String>();
        // orderInfo must be non-null here, since its order id is read directly.
        map.put("imOrderId", orderInfo.getImOrderId());
        map.put("cleanType", cleanType);
        map.put("paidAmount", realPrice);
        map.put("imOrderArray", checkedProducts);
        map.put("cancelOrderArray", uncheckedProducts);
        // This completion path always sends feedback id "10", and the displayed result text
        // becomes the feedback content.
        map.put("feedbackId", "10");
        map.put("feedbackContent", resultText.getText().toString());
        String remark = remarkEdit.getText().toString();
        if (remark != null && !"".equals(remark)) {
            map.put("remark", remark);
        }

        // The reply comes back through onSuccessCallBack on this fragment.
        RepairRequests.commitCleanFeedback(map, activity, this);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


    }

    @Override
    public <T> void onSuccessCallBack(T result, String requestCode) {
        super.onSuccessCallBack(result, requestCode);

        // Replies are matched by the suffix of the request code, and any other code is ignored.
        // Result 102 tells the launching screen that the order was closed.
        if (requestCode.endsWith("commitFeedback4Install")) {
            showToast("反馈完成，已关单", Toast.LENGTH_LONG);
            activity.setResult(102);
            activity.finish();
        }

    }


}
