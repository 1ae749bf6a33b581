/*
 * Shows the result-feedback screen for a cleaning order, whose customer details are loaded from
 * the server rather than taken from the order passed in. initData reads the OrderInfo from the
 * intent or saved state, derives a clean subtype from the order type, starts the detail query, and
 * builds the complete, cancel and modify fragments with one shared argument bundle. The fragments
 * are attached only in onSuccessCallBack, after the detail response fills the customer fields and,
 * for combined cleaning, adds a checkbox per product. The radio group then swaps the visible
 * fragment and scrolls the page to the bottom.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.BusinessCleanOrderDetailInfo;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.CleanOrderDetailInfo;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.bean.GoodsOrder;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackCancelFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackCompleteForCleanFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackModifyFragment;
import com.jd.mrd.jdhelp.installandrepair.request.DeviceAndPhoneUtil;
import com.jd.mrd.jdhelp.installandrepair.request.RepairRequests;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.util.ArrayList;

/**
 * 保洁单结果反馈界面
 */
public class ResultFeedBackforCleanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup checkGroup;
    private FragmentTransaction transaction;
    private BaseFragment completeFragment;
    private BaseFragment cancelFragment;
    private BaseFragment modifyFragment;
    /**
     * Shared by all three fragments, so every fragment sees the same values.
     */
    private Bundle fragmentArgs;
    private TextView categoryNameText;
    private TextView customerNameText;
    private TextView orderNoText;
    private TextView phoneText;
    private TextView addressText;
    private TextView totalPriceText;
    private LinearLayout productsLayout;
    private LinearLayout comboDetailLayout;
    private ImageView onlineShopImage;
    private EditText realPriceEdit;
    private ScrollView scrollView;
    private OrderInfo orderInfo;
    private String orderType = "";
    //保洁子类型, 2 为组合清洗
    private String cleanType = "";
    /**
     * Fixed time range passed to the fragments as "time"; it is not read from the order.
     */
    private String serviceTime = "13:00-17:00";
    /**
     * Holds the order ids of the combined-cleaning products in the same order as the checkboxes.
     * The same list instance is put into fragmentArgs and is refilled when the detail arrives.
     */
    private ArrayList<String>selectedProducts = new ArrayList<>();

    public String tempText = "";
    public String tempNote = "";
    public String tempValue = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.ResultFeedBackforCleanActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_repair_result_forclean_activity);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        phoneText = findViewById(R.id.phone_text);
        customerNameText = findViewById(R.id.customer_name_text);
        addressText = findViewById(R.id.address_text);
        orderNoText = findViewById(R.id.order_no_text);
        categoryNameText = findViewById(R.id.category_name_text);
        totalPriceText = findViewById(R.id.tv_totalPrice);
        comboDetailLayout = findViewById(R.id.combo_detail_layout);
        productsLayout = findViewById(R.id.lv_products);
        checkGroup = findViewById(R.id.select_service_rg);
        scrollView = findViewById(R.id.layout_scroll);
        realPriceEdit = findViewById(R.id.et_realPrice);
        onlineShopImage = findViewById(R.id.online_shop_image);
    }

    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        setBarTitle("结果反馈");
        // Only orderInfo is restored from saved state; cleanType is derived again from its order
        // type.
        if (savedInstanceState != null) {
            orderInfo = savedInstanceState.getParcelable("orderInfo");
        } else {
            orderInfo = getIntent().getParcelableExtra("orderInfo");
        }
        if ("2".equals(orderInfo.getBillChannel())) {
            onlineShopImage.setVisibility(View.VISIBLE);
        } else {
            onlineShopImage.setVisibility(View.GONE);
        }

        orderNoText.setText(orderInfo.getImOrderId());
        orderType = orderInfo.getOrderType();
        // Drops the first character of the order type, so an order type of "32" gives a cleanType
        // of "2". The order type needs at least one character, or substring throws.
        cleanType = orderType.substring(1);
        // Underlines the phone number text through its Paint flags.
        phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The response arrives in onSuccessCallBack, which picks it out by a requestId ending in
        // "orderDetailInfo".
        RepairRequests.queryCleanOrderDetail(orderInfo.getImOrderId(),cleanType,this,this);
        completeFragment = new ResultFeedbackCompleteForCleanFragment();
        cancelFragment = new ResultFeedbackCancelFragment();
        modifyFragment = new ResultFeedbackModifyFragment();
        // Values are fixed when put. "realPrice" holds the edit text as it is at this moment, and
        // "cleanType" keeps this derived value even after onSuccessCallBack reassigns the field.
        // The "order" key is written twice and ends up holding the OrderInfo, since the parcelable
        // put replaces the string.
        fragmentArgs = new Bundle();
        fragmentArgs.putString("time", serviceTime);
        fragmentArgs.putString("order", orderInfo.getOrderState() + "");
        fragmentArgs.putParcelable("order", orderInfo);
        fragmentArgs.putString("orderType", orderInfo.getOrderType());
        fragmentArgs.putString("realPrice", realPriceEdit.getText().toString());
        fragmentArgs.putString("cleanType", cleanType);
        fragmentArgs.putStringArrayList("productsArray", selectedProducts);
        modifyFragment.setArguments(fragmentArgs);
        completeFragment.setArguments(fragmentArgs);
        cancelFragment.setArguments(fragmentArgs);
    }

    public void initListeners() {
        checkGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public <T> void onSuccessCallBack(T response, String requestId) {
        super.onSuccessCallBack(response, requestId);
        // Other request ids get only the base handling.
        if (requestId.endsWith("orderDetailInfo")) {
            BusinessCleanOrderDetailInfo businessOrderDetailInfo = (BusinessCleanOrderDetailInfo) response;
            CleanOrderDetailInfo cleanOrderDetailInfo = businessOrderDetailInfo.getOrderDetail();
            // Replaces the derived cleanType with the value from the server.
            cleanType = cleanOrderDetailInfo.getCleanType();
            // The phone number is shown masked by DeviceAndPhoneUtil.
            phoneText.setText(DeviceAndPhoneUtil.maskPhone(cleanOrderDetailInfo.getCustomerMobile()));
            customerNameText.setText(cleanOrderDetailInfo.getCustomerName());
            addressText.setText(cleanOrderDetailInfo.getCustomerAddress());
            categoryNameText.setText(cleanOrderDetailInfo.getProductCategoryName());
            totalPriceText.setText(cleanOrderDetailInfo.getAmount());
            if ("2".equals(cleanOrderDetailInfo.getCleanType())) {
                comboDetailLayout.setVisibility(View.VISIBLE);
                //组合清洗中的商品信息
                if (cleanOrderDetailInfo.getProductList().size() > 0) {
                    // One params object, wrap-content with a 10dp top margin, is shared by every
                    // checkbox.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, DeviceUtil2.dip2px(this, 10), 0, 0);
                    // Cleared first so the list holds only this response's products.
                    selectedProducts.clear();
                    int i = 1;
                    // Checkbox ids run from 1 in list order, so with three products, ids 1, 2 and
                    // 3 match selectedProducts indexes 0, 1 and 2. Every box starts unchecked.
                    for (GoodsOrder good : cleanOrderDetailInfo.getProductList()) {
                        selectedProducts.add(good.getImOrderId());
                        CheckBox rb = new CheckBox(this);
                        rb.setLayoutParams(params);
                        rb.setChecked(false);
                        rb.setText("  " + good.getProductcategoryName());
                        rb.setTextColor(getResources().getColor(R.color.installandrepair_appintment_item_data_color));
                        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        rb.setButtonDrawable(R.drawable.installandrepair_forclean_selector);
                        rb.setId(i);
                        productsLayout.addView(rb);
                        i++;
                    }
                }
            } else {
                comboDetailLayout.setVisibility(View.GONE);
            }
            // Because the fragments are attached here rather than in initData, the form appears
            // only once the order detail has loaded.
            transaction = getSupportFragmentManager().beginTransaction();
            // Fragments restored after the activity is recreated are removed so only the current three remain.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored.getId() == R.id.fragment_content_layout && restored != completeFragment
                        && restored != cancelFragment && restored != modifyFragment) {
                    transaction.remove(restored);
                }
            }
            // Added without tags, so after recreation the leftovers are found by container id in
            // the loop above.
            transaction.add(R.id.fragment_content_layout, completeFragment);
            transaction.add(R.id.fragment_content_layout, cancelFragment);
            transaction.add(R.id.fragment_content_layout, modifyFragment);
            // Hiding all but the complete fragment makes completion the starting choice.
            transaction.hide(cancelFragment);
            transaction.hide(modifyFragment);
            transaction.show(completeFragment).commit();
        }
    }

    /**
     * Each branch shows one fragment and hides the other two, then posts a scroll to the bottom.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (i == R.id.complete_service_rbtn) {
            transaction.hide(modifyFragment);
            transaction.hide(cancelFragment);
            transaction.show(completeFragment).commit();
            // A commit runs later, not at once, so the 200 ms delay gives the newly shown fragment
            // time to lay out before the ScrollView jumps to its end.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 200);
        } else if (i == R.id.cancel_service_rbtn) {
            transaction.hide(modifyFragment);
            transaction.hide(completeFragment);
            transaction.show(cancelFragment).commit();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 200);
        } else if (i == R.id.modify_appintment_rbtn) {
            transaction.hide(completeFragment);
            transaction.hide(cancelFragment);
            transaction.show(modifyFragment).commit();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 200);
        }
    }

    /**
     * Saves only orderInfo; the rest is rebuilt from it and from the detail request.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("orderInfo", orderInfo);
    }

}
