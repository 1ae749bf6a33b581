/*
 * Shows the result-feedback screen for one order, where the user picks complete, cancel or modify
 * appointment and the matching fragment is shown. On first start the order and a numeric type come
 * from the intent; after recreation they come from the saved state, which onSaveInstanceState
 * writes under the same keys. The order fills the header views, decides which complete fragment is
 * used, and is passed to all three fragments through one shared argument bundle. The fragments are
 * attached once, under tags, and after that the radio group only hides and shows them.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackAftermarketCompleteFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackCancelFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackCompleteFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackModifyFragment;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

/**
 * 结果反馈界面
 */
public class ResultFeedBackActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup checkGroup;
    private FragmentTransaction transaction;
    private BaseFragment completeFragment;
    private BaseFragment cancelFragment;
    private BaseFragment modifyFragment;
    private TextView orderTypeNameText;
    private TextView appointmentTimeText;
    private TextView goodNameText;
    private TextView goodCategoryText;
    private TextView goodBrandText;
    private ImageView no1ShopImage;
    private ImageView onlineShopImage;
    private OrderInfo orderInfo;
    /**
     * 102 selects the install complete fragment; any other value selects the after-sales one.
     */
    private int type;
    private String serviceTime = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.ResultFeedBackActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_repair_result_main_layout_activity);
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
    }

    public void initViews(Bundle savedInstanceState) {
        checkGroup = findViewById(R.id.select_service_rg);
        orderTypeNameText = findViewById(R.id.order_type_name_tv);
        appointmentTimeText = findViewById(R.id.appintment_time_tv);
        goodNameText = findViewById(R.id.good_name_tv);
        goodCategoryText = findViewById(R.id.good_category_tv);
        goodBrandText = findViewById(R.id.good_brand_tv);
        no1ShopImage = findViewById(R.id.no1shop_image);
        onlineShopImage = findViewById(R.id.online_shop_image);
    }

    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        setBarTitle("结果反馈");
        if (savedInstanceState != null) {
            orderInfo = savedInstanceState.getParcelable("orderInfo");
            type = savedInstanceState.getInt("type");
        } else {
            // On first start the type is read from the intent's type string and parsed as an int,
            // so that string must be numeric.
            type = Integer.valueOf(getIntent().getType());
            orderInfo = getIntent().getParcelableExtra("orderInfo");
        }
        // The "1" and "2" flags control two badge images; any other value, including null, hides
        // them.
        if ("1".equals(orderInfo.getOneShopFlag())) {
            no1ShopImage.setVisibility(View.VISIBLE);
        } else {
            no1ShopImage.setVisibility(View.GONE);
        }
        if ("2".equals(orderInfo.getBillChannel())) {
            onlineShopImage.setVisibility(View.VISIBLE);
        } else {
            onlineShopImage.setVisibility(View.GONE);
        }
        // Kept in a field so that the same time string goes into the "time" argument below.
        serviceTime = orderInfo.getServiceTime();
        appointmentTimeText.setText(orderInfo.getServiceDate() + "\t" + orderInfo.getServiceTime());
        goodNameText.setText(orderInfo.getProductSKU());
        goodCategoryText.setText(orderInfo.getProductcategoryName());
        goodBrandText.setText(orderInfo.getProductBrandName());
        // Only the non-102 path changes the order type label to after-sales.
        if (type == 102) {
            completeFragment = new ResultFeedbackCompleteFragment();
        } else {
            completeFragment = new ResultFeedbackAftermarketCompleteFragment();
            orderTypeNameText.setText("售后服务单");
        }
        cancelFragment = new ResultFeedbackCancelFragment();
        modifyFragment = new ResultFeedbackModifyFragment();
        // One bundle is shared by all three fragments. The "order" key is written twice, and the
        // parcelable put replaces the string put, so the fragments find the OrderInfo under
        // "order".
        Bundle bundle = new Bundle();
        bundle.putString("time", serviceTime);
        bundle.putString("order", orderInfo.getOrderState() + "");
        bundle.putParcelable("order", orderInfo);
        bundle.putString("orderType", orderInfo.getOrderType());
        modifyFragment.setArguments(bundle);
        completeFragment.setArguments(bundle);
        cancelFragment.setArguments(bundle);
        // After recreation the FragmentManager has restored the tagged fragments with their own
        // arguments, so the freshly built ones are dropped and the restored ones are used.
        // Returning here keeps a second set from being added to the container.
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentByTag("complete") != null) {
            completeFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("complete");
            cancelFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("cancel");
            modifyFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("modify");
            return;
        }
        // Adds all three fragments to one container and hides all but the complete fragment, so
        // completion is the starting choice.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_content_layout, completeFragment, "complete");
        transaction.add(R.id.fragment_content_layout, cancelFragment, "cancel");
        transaction.add(R.id.fragment_content_layout, modifyFragment, "modify");
        transaction.hide(cancelFragment);
        transaction.hide(modifyFragment);
        transaction.show(completeFragment).commit();
    }

    public void initListeners() {
        checkGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Each branch hides the other two fragments and shows one. A checked id that matches no branch
     * leaves the begun transaction uncommitted and the display unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (i == R.id.complete_service_rbtn) {
            transaction.hide(modifyFragment);
            transaction.hide(cancelFragment);
            transaction.show(completeFragment).commit();
        } else if (i == R.id.cancel_service_rbtn) {
            transaction.hide(modifyFragment);
            transaction.hide(completeFragment);
            transaction.show(cancelFragment).commit();
        } else if (i == R.id.modify_appintment_rbtn) {
            transaction.hide(completeFragment);
            transaction.hide(cancelFragment);
            transaction.show(modifyFragment).commit();
        }
    }

    /**
     * Saves the same keys that initData reads back, so the header and type survive recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("orderInfo", orderInfo);
        outState.putInt("type", type);
    }
}
