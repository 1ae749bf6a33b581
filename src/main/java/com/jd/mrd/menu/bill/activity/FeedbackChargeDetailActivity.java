/*
 * Collects the actual amount charged for a bill and hands it back to the calling screen. onCreate
 * loads the layout, finds the views, reads a BillDetailResponseDto from the
 * "billDetailResponseDto" extra, and makes this activity the commit button's click listener. When
 * commit is tapped, submit checks the typed amount, sets every blank charge-item number to "0",
 * and returns actualCost, totalCost and chargeItems with RESULT_OK before finishing. initViews
 * must run before bindListeners, because bindListeners uses commitButton.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.BillDetailResponseDto;
import com.jd.mrd.menu.bill.bean.InstallChargeDto;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.Serializable;

public class FeedbackChargeDetailActivity extends BaseActivity {

    private TextView totalCostView;
    private LinearLayout installChargeItemsLayout;
    private EditText actualChargeInput;
    private LinearLayout actualCostLayout;
    private Button commitButton;

    /**
     * Both values start empty and are only filled in submit, right before they are put into the
     * result intent.
     */
    private String totalCost = "";
    private String actualCost = "";
    private BillDetailResponseDto billDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.FeedbackChargeDetailActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repiar_service_chargeitem_detail);
        this.initViews(savedInstanceState);
        // billDetail is set only from the serialized extra; submit later reads the total and the
        // charge items from it.
        this.readIntentData(savedInstanceState);
        this.bindListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        totalCostView = findViewById(R.id.totalCost_tv);
        installChargeItemsLayout = findViewById(R.id.installChargeItems_ll);
        actualChargeInput = findViewById(R.id.item_actualcharge_input_et);
        actualCostLayout = findViewById(R.id.actual_cost_ll);
        commitButton = findViewById(R.id.commit_btn);

    }

    public void readIntentData(Bundle savedInstanceState) {
        if(getIntent() != null) {
            billDetail = (BillDetailResponseDto) getIntent().getSerializableExtra("billDetailResponseDto");
        }

    }

    public void bindListeners() {
        // The activity itself handles clicks; onClick compares the view against commitButton to
        // decide what to do.
        commitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == commitButton) {
            this.submit();
        }
    }

    private void submit() {
        actualCost = actualChargeInput.getText().toString().trim();
        totalCost = billDetail.getTotalCost();
        // An empty amount is rejected only when the bill has an item list, even an empty one; with
        // a null list an empty amount is returned as it is.
        if(this.billDetail.getInstallChargeItems() != null
                && TextUtils.isEmpty(actualCost)) {
            this.showToast("\u8bf7\u8f93\u5165\u5b9e\u6536\u91d1\u989d", Toast.LENGTH_LONG);
            return;
        }
        if(this.billDetail.getInstallChargeItems() != null
                && !this.billDetail.getInstallChargeItems().isEmpty()) {
            for(InstallChargeDto item : this.billDetail.getInstallChargeItems()) {
                // Blank numbers become "0", so items numbered "2" and "" are returned as "2" and
                // "0". This changes the item objects held by billDetail, and those same objects go
                // into the result.
                if(TextUtils.isEmpty(item.getNumber())) {
                    item.setNumber("0");
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("actualCost", actualCost);
        intent.putExtra("totalCost", totalCost);
        // The cast lets the whole list travel as one Serializable extra under "chargeItems".
        intent.putExtra("chargeItems",(Serializable) billDetail.getInstallChargeItems());
        this.setResult(RESULT_OK,intent);
        this.finish();
    }

}
