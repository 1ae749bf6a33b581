/*
 * Sends one delivery-exception report for a bill and closes when the server accepts it. The extras
 * are read once in onCreate and the typed description is checked on commit. A
 * DeliveriedResultFeedBackRequestDto with the bill number, the delivered code and the remark is
 * then sent, and the outcome comes back through the BaseActivity callbacks. A failed send leaves
 * the screen open with the text kept, so the engineer can send again.
 */
package com.jd.mrd.menu.bill.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.request.BillRequestControl;
import com.jd.mrd.menu.bill.request.DeliveriedResultFeedBackRequestDto;

/**
 * Reports a delivery exception of a bill (extras "orderNo" the bill number, "orderId", and
 * "isDelivery" whether the goods count as delivered): the engineer describes the problem and
 * sends it with feedbackDeliveredResult. A sent report closes the screen with RESULT_OK.
 */
public class BillFeedbackDeliveredActivity extends BaseActivity {

    /** deliveredResultCode of goods that count as delivered. */
    public static final String RESULT_DELIVERED = "1";
    /** deliveredResultCode of goods not delivered. */
    public static final String RESULT_NOT_DELIVERED = "0";

    private TextView orderText;
    private TextView statusText;
    private EditText remarkEdit;
    private Button commitButton;
    private String billNo;
    private String orderId;
    private boolean delivered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_feedback_delivered);
        setBarTitle("配送异常反馈");
        initTitleBar();
        orderText = (TextView) findViewById(R.id.feedback_delivered_order_tv);
        statusText = (TextView) findViewById(R.id.feedback_delivered_status_tv);
        remarkEdit = (EditText) findViewById(R.id.feedback_delivered_remark_et);
        commitButton = (Button) findViewById(R.id.feedback_delivered_commit_btn);
        commitButton.setOnClickListener(this);

        // Under "orderNo" the caller passes the bill number, which is what the request carries.
        billNo = getIntent().getStringExtra("orderNo");
        orderId = getIntent().getStringExtra("orderId");
        // A missing extra counts as not delivered.
        delivered = getIntent().getBooleanExtra("isDelivery", false);
        // orderId only labels the screen; it is not sent.
        orderText.setText("订单号：" + (orderId == null ? "" : orderId));
        statusText.setText(delivered ? "已妥投" : "未妥投");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == commitButton) {
            // Trimmed, so a description of only spaces is refused like an empty one.
            String remark = remarkEdit.getText().toString().trim();
            if (TextUtils.isEmpty(remark)) {
                showToast("请填写异常描述", Toast.LENGTH_SHORT);
                return;
            }
            DeliveriedResultFeedBackRequestDto dto = new DeliveriedResultFeedBackRequestDto();
            dto.setBillNo(billNo);
            // Example: isDelivery true sends "1", false or absent sends "0".
            dto.setDeliveredResultCode(delivered ? RESULT_DELIVERED : RESULT_NOT_DELIVERED);
            dto.setRemark(remark);
            BillRequestControl.feedbackDeliveredResult(dto, this, this);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // Only this request's answer closes the screen, and RESULT_OK lets the caller reload.
        if (tag.endsWith("feedbackDeliveredResult")) {
            showToast("提交成功", Toast.LENGTH_SHORT);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFailureCallBack(String message, String tag) {
        super.onFailureCallBack(message, tag);
        // The screen stays open; a null or empty server message falls back to the default text.
        showToast(TextUtils.isEmpty(message) ? "提交失败，请稍后重试！" : message, Toast.LENGTH_SHORT);
    }
}
