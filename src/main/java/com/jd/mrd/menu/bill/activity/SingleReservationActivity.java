/*
 * Shows one bill passed in by the caller's intent and lets the engineer pick how its reservation
 * went: succeeded, failed or not sure. onCreate sets the layout and title bar, then initViews
 * looks up the views, bindData fills them from the bill and initListeners wires the three outcome
 * rows. A tap wraps the bill into a one-item list and opens the matching result screen for a
 * result. When that screen returns RESULT_OK, this screen hands RESULT_OK back to its own caller
 * and closes, so the whole chain unwinds together.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.PhoneFormatUtils;
import com.jd.mrd.jdhelp.installandrepair.request.MobileNumberCipher;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.bean.BillInfoResponseDto;
import com.jd.mrd.menu.bill.request.BillRequestDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 工程师 - 单项 - 预约: the result of reserving one bill (succeeded, failed, not sure), each on its own screen
 */
public class SingleReservationActivity extends BaseActivity {

    /**
     * onClick tells the outcome rows apart by comparing the clicked view with these fields. They
     * must therefore be assigned in initViews before any tap can arrive.
     */
    private LinearLayout succeedLayout;
    private LinearLayout notSureLayout;
    private LinearLayout failLayout;
    private LinearLayout cancelLayout;

    private TextView skuNameText;
    private TextView brandText;
    private TextView customerNameText;
    private TextView mobileText;
    private TextView addressText;

    private TextView billNoText;
    private TextView billTypeText;
    private TextView remindCountText;
    private TextView servicePlusText;
    private TextView fastText;
    private TextView freeInstallText;
    private TextView payTypeText;

    /**
     * Starts as an empty DTO and is overwritten in bindData. onClick later reads the bill number
     * and type from whatever object ends up here.
     */
    private BillInfoResponseDto billInfo = new BillInfoResponseDto();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_single_reservation);
        setBarTitle("预约");
        initTitleBar();

        // The order matters: bindData and initListeners both use the view fields that initViews
        // assigns, so running either one first would dereference unassigned fields.
        initViews(savedInstanceState);
        bindData(savedInstanceState);
        initListeners();
    }

    /**
     * Looks up views inside netdot_activity_single_reservation, so it only works after
     * setContentView in onCreate.
     */
    public void initViews(Bundle savedInstanceState) {
        succeedLayout = (LinearLayout) findViewById(R.id.netdot_reserve_succeed_lv);
        notSureLayout = (LinearLayout) findViewById(R.id.netdot_reserve_notsure_lv);
        failLayout = (LinearLayout) findViewById(R.id.netdot_reserve_fail_lv);
        cancelLayout = (LinearLayout) findViewById(R.id.netdot_cancel_service_lv);

        skuNameText = (TextView) findViewById(R.id.netdot_productSkuName_tv);
        brandText = (TextView) findViewById(R.id.netdot_single_reservation_brandName_tv);
        customerNameText = (TextView) findViewById(R.id.netdot_customerName_tv);
        mobileText = (TextView) findViewById(R.id.netdot_customerMobile_tv);
        addressText = (TextView) findViewById(R.id.netdot_customerAddress_tv);

        billNoText = (TextView) findViewById(R.id.netdot_billNo_tv);
        billTypeText = (TextView) findViewById(R.id.netdot_billType_tv);
        remindCountText = (TextView) findViewById(R.id.netdot_item_bill_pending_appoint_remindCount_tv);
        servicePlusText = (TextView) findViewById(R.id.netdot_item_bill_pending_appoint_isServicePlus_tv);
        fastText = (TextView) findViewById(R.id.netdot_item_bill_pending_appoint_isFast_tv);
        freeInstallText = (TextView) findViewById(R.id.netdot_item_bill_pending_appoint_isFreeInstall_tv);
        payTypeText = (TextView) findViewById(R.id.netdot_item_bill_pending_appoint_payType_tv);
    }

    /**
     * Copies the intent's bill into the views. The bill decides the product label, the bill-number
     * colors and the visibility of each tag.
     */
    public void bindData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Replaces the default DTO with the caller's bill. Every view below and the click
            // handler read from this object.
            billInfo = (BillInfoResponseDto) getIntent().getSerializableExtra("billInfoResponseDto");
        }

        // Standard bill type 4 shows the SKU name. All other types show the category name.
        if (billInfo.getStandardBillType() == 4) {
            skuNameText.setText(billInfo.getProductSkuName());
        } else {
            skuNameText.setText(billInfo.getProductCategoryName());
        }
        // The brand is wrapped in parentheses, so a brand name B is shown as "(B)" after the
        // product label.
        brandText.setText("(" + billInfo.getProductBrandName() + ")");
        customerNameText.setText(billInfo.getCustomerName());
        String mobile = "";
        // Phone and address are decrypted in one try block. If the phone decrypt throws, neither
        // field is set. If only the address throws, the formatted phone is already shown and the
        // address keeps its layout text.
        try {
            mobile = MobileNumberCipher.decrypt(billInfo.getCustomerMobile());
            // The decrypted number goes through PhoneFormatUtils.format before it is displayed,
            // not shown raw.
            mobileText.setText(PhoneFormatUtils.format(mobile));
            addressText.setText(MobileNumberCipher.decrypt(billInfo.getCustomerAddress()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bill types 0, 1 and 2 each recolor the bill number and type. Any other value keeps the
        // layout's colors.
        switch (billInfo.getBillType()) {
            case 1:
                billNoText.setTextColor(Color.parseColor("#F0740F"));
                billTypeText.setTextColor(Color.parseColor("#F0740F"));
                break;
            case 2:
                billNoText.setTextColor(Color.parseColor("#404040"));
                billTypeText.setTextColor(Color.parseColor("#404040"));
                break;
            case 0:
                billNoText.setTextColor(Color.parseColor("#F0250F"));
                billTypeText.setTextColor(Color.parseColor("#F0250F"));
                break;
            default:
                break;
        }

        // The texts are set after the colors, but the two steps don't depend on each other, so
        // their order could be swapped.
        billTypeText.setText(billInfo.getStandardBillTypeName());
        billNoText.setText(billInfo.getBillNo());

        // Each tag is shown only when its flag is exactly 1. Any other value hides it.
        if (billInfo.getIsServicePlus() == 1) {
            servicePlusText.setVisibility(View.VISIBLE);
        } else {
            servicePlusText.setVisibility(View.GONE);
        }

        if (billInfo.getIsFast() == 1) {
            fastText.setVisibility(View.VISIBLE);
        } else {
            fastText.setVisibility(View.GONE);
        }

        // The remind tag shows for any positive count, not just for 1.
        if (billInfo.getRemindCount() > 0) {
            remindCountText.setVisibility(View.VISIBLE);
        } else {
            remindCountText.setVisibility(View.GONE);
        }

        if (billInfo.getIsFreeInstall() == 1) {
            freeInstallText.setVisibility(View.VISIBLE);
        } else {
            freeInstallText.setVisibility(View.GONE);
        }
        // The pay type tag shows for pay types 1 and 3 only.
        if (billInfo.getPayType() == 1 || billInfo.getPayType() == 3) {
            payTypeText.setVisibility(View.VISIBLE);
        } else {
            payTypeText.setVisibility(View.GONE);
        }

    }

    /**
     * Only three rows get this activity as their click listener. The activity can be registered
     * because onClick below overrides BaseActivity's handler.
     */
    public void initListeners() {
        succeedLayout.setOnClickListener(this);
        failLayout.setOnClickListener(this);
        notSureLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class's click handling runs first. Routing by view follows it.
        super.onClick(v);
        Intent intent = new Intent();
        // The result screens take a list of bills, so this single bill is wrapped in a one-item
        // list holding only its number and type.
        List<BillRequestDto> billList = new ArrayList<>();

        // The request item carries only the bill number and type. Every other field of
        // BillRequestDto is left at its default.
        BillRequestDto item = new BillRequestDto();
        item.setBillNo(billInfo.getBillNo());
        item.setBillType(billInfo.getBillType());
        billList.add(item);

        if (v == succeedLayout) {
            intent.setClass(this, ReservationSucceedActivity.class);
            intent.putExtra("billList", (Serializable) billList);
            // isMultiple is passed as the string "0", not as a boolean or an int.
            intent.putExtra("isMultiple", "0");
            // All three result screens use request code 100, so onActivityResult does not need to
            // tell them apart.
            startActivityForResult(intent, 100);
        } else if (v == failLayout) {
            intent.setClass(this, ReservationFailedActivity.class);
            // The failed and not-sure screens get only the bill list, with no isMultiple extra.
            intent.putExtra("billList", (Serializable) billList);
            startActivityForResult(intent, 100);
        } else if (v == notSureLayout) {
            intent.setClass(this, ReservationNotSureVisitActivity.class);
            intent.putExtra("billList", (Serializable) billList);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, and any request code other than 100, is ignored here after the
        // base handling.
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from one of those screens is passed on to this screen's caller and closes
        // this screen. Backing out of a result screen leaves this screen open.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }
}
