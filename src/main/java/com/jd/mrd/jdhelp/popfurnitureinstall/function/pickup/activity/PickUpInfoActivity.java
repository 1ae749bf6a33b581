/*
 * Shows the detail of one pick-up order and lets the user pick it up. initData reads
 * serviceOrderNo from the launching intent and requests the detail. onSuccessCallBack fills the
 * text views and keeps the result in orderDetail. The pick-up button sends a single pick-up
 * request only after that detail has arrived and if it is not marked as an exception. On success
 * the screen sets result 100 and finishes, and PickUpActivity reloads its list on return.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.base.PopfurnitureInstallBaseActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodsOrderDetail;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.bean.PickGoodsOrderDetailBusiness;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;

public class PickUpInfoActivity extends PopfurnitureInstallBaseActivity {

    private TextView serviceOrderNoText;
    private TextView orderNoText;
    private TextView transportOrderNoText;
    private TextView carrierText;
    private TextView carrierAddressText;
    private TextView carrierPhoneText;
    private TextView goodNameText;
    private TextView goodTypeText;
    private TextView brandText;
    private TextView phoneText;
    private TextView nameText;
    private TextView addressText;
    private TextView transportTimeText;
    private TextView installTimeText;
    private Button pickUpButton;
    /**
     * Set from the intent extra, then reused for the detail request, the pick-up request, the
     * exception toast and fillIntentExtras.
     */
    private String serviceOrderNo;
    /**
     * Stays null until the detail reply arrives, and onClick uses that to ignore early taps on the
     * button.
     */
    PickGoodsOrderDetail orderDetail;

    @Override public int getLayoutId() {
        return R.layout.popfurniturninstall_pick_up_info_layout;
    }

    @Override public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        serviceOrderNoText = findViewById(R.id.service_order_no_tv);
        orderNoText = findViewById(R.id.order_no_tv);
        transportOrderNoText = findViewById(R.id.transport_order_no_tv);
        carrierText = findViewById(R.id.pick_up_carrier_tv);
        carrierAddressText = findViewById(R.id.pick_up_carrier_address_tv);
        carrierPhoneText = findViewById(R.id.pick_up_carrier_phone_no_tv);
        goodNameText = findViewById(R.id.pick_up_good_name_tv);
        goodTypeText = findViewById(R.id.pick_up_good_type_tv);
        brandText = findViewById(R.id.pick_up_brand_tv);
        phoneText = findViewById(R.id.pick_up_phone_no_tv);
        nameText = findViewById(R.id.pick_up_name_tv);
        addressText = findViewById(R.id.pick_up_address_tv);
        transportTimeText = findViewById(R.id.appointment_transport_time_tv);
        installTimeText = findViewById(R.id.appointment_install_time_tv);
        pickUpButton = findViewById(R.id.pick_up_btn);
    }

    @Override public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initTitleBar();
        setBarTitle("提货详情单");
        Intent mIntent = getIntent();
        serviceOrderNo = mIntent.getStringExtra("serviceOrderNo");
        // PickUpActivity supplies this number from the tapped child row. The reply comes back with
        // a request id ending in getPuckGoodsOrderDetail.
        PopFurnitureRequests.getPickGoodsOrderDetail(serviceOrderNo ,this, this);
    }

    @Override public void initListeners() {
        super.initListeners();
        pickUpButton.setOnClickListener(this);
    }

    @Override
    public <T> void onSuccessCallBack(T retData, String requestId) {
        super.onSuccessCallBack(retData, requestId);
        if (requestId.endsWith("getPuckGoodsOrderDetail")) {
            PickGoodsOrderDetailBusiness business = (PickGoodsOrderDetailBusiness) retData;
            orderDetail = business.getPuckGoodsOrderDetail();
            serviceOrderNoText.setText(orderDetail.getBillNo());
            orderNoText.setText(orderDetail.getOrderId());
            transportOrderNoText.setText(orderDetail.getLogisticsNo());
            carrierText.setText(orderDetail.getLogisticsName());
            carrierAddressText.setText(orderDetail.getLadeAddr());
            carrierPhoneText.setText(orderDetail.getLadeAddr());
            goodNameText.setText(orderDetail.getProductName());
            goodTypeText.setText(orderDetail.getProductCategoryName());
            brandText.setText(orderDetail.getProductBrandName());
            phoneText.setText(orderDetail.getCustomerPhone());
            nameText.setText(orderDetail.getCustomerName());
            addressText.setText(orderDetail.getCustomerAddress());
        } else if (requestId.endsWith("pickUpGoods")) {
            showToast("提货成功", 1);
            // Result code 100 goes back to PickUpActivity.onActivityResult, which reloads the list
            // whatever the code.
            setResult(100);
            finish();
        }
    }

    @Override public void onClick(View view) {
        super.onClick(view);
        if (view == pickUpButton) {
            // Tapping before the detail has loaded does nothing, because the exception flag below
            // comes from orderDetail.
            if (orderDetail == null) {
                return;
            }
            // The exception check reads the loaded detail, while the toast and the request use the
            // number taken from the intent.
            if ("1".equals(orderDetail.getIsException())) {
                showToast("服务单号：" + serviceOrderNo + "为异常单，不能进行提货操作", 1);
                return;
            }
            PopFurnitureRequests.pickUpGoods(serviceOrderNo, this, this);
        }
    }

    @Override
    public void fillIntentExtras(Intent intent) {
        super.fillIntentExtras(intent);
        // Puts this screen's single service order number under billNo, the same key PickUpActivity
        // uses for its comma-joined list.
        intent.putExtra("billNo", serviceOrderNo);
    }
}
