/*
 * onCreate finds the views, then initData loads the order from the saved state or the Intent,
 * fills the header and builds two hidden fragments, one for a new time and one for cancelling, and
 * only then does initListeners wire the clicks. The radio group shows one fragment and hides the
 * other. The submit button asks for confirmation and sends the reservation through
 * SpeedJdOrderRequests, with this activity as the callback, and onSuccessCallBack closes the
 * screen on that reply. The order is saved in onSaveInstanceState so that a recreated activity
 * reads it back instead of the Intent.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.BaseFragment;
import com.jd.mrd.jdhelp.base.util.CallUtils;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.fragment.AppintmentCustomerCancelFragment;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.fragment.AppintmentCustomerModifyFragment;
import com.jd.mrd.jdhelp.speedjdinstalled.util.SpeedJdOrderRequests;

/**
 * Appointing the customer of a fast (speed JD) install order: shows the order ("orderInfo" extra),
 * commits the agreed time, or switches to changing the time or cancelling the service. Any of the
 * three that succeeds closes the screen with result code 101 so the order list refreshes.
 */
public class ReservationCustomerActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * The result code passed to setResult here instead of RESULT_OK.
     */
    public static final int RESULT_REFRESH = 101;

    /**
     * Every later step needs it, and initData ends the screen when it is missing.
     */
    private OrderInfo orderInfo;
    /**
     * Taken from orderInfo once and passed to both fragments and to the reserve call.
     */
    private String imOrderId;
    private TextView phoneText;
    private RadioGroup serviceRadioGroup;
    /**
     * Both fragments live for the whole screen and only change visibility, so a form half-filled
     * in one survives switching to the other.
     */
    private BaseFragment modifyFragment;
    private BaseFragment cancelFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.install_appintment_customer_activity);
        // The order matters: initData writes to phoneText, which initViews looks up. When initData
        // calls finish, onCreate still goes on to initListeners, which only sets listeners on
        // views that exist.
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        phoneText = (TextView) findViewById(R.id.phone_text);
        serviceRadioGroup = (RadioGroup) findViewById(R.id.select_service_rg);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleBar();
        setBarTitle("预约客户");
        // After recreation the copy saved by onSaveInstanceState is used; on a first start the
        // Intent's extra is used.
        orderInfo = savedInstanceState != null
                ? (OrderInfo) savedInstanceState.getParcelable("orderInfo")
                : (OrderInfo) getIntent().getParcelableExtra("orderInfo");
        // With no order there is nothing to show or send; the return stops before any view or
        // fragment is touched.
        if (orderInfo == null) {
            showToast("订单信息缺失", 1);
            finish();
            return;
        }
        imOrderId = orderInfo.getImOrderId();

        ((TextView) findViewById(R.id.order_name_text)).setText("安装单");
        ((TextView) findViewById(R.id.order_no_name_text)).setText("安装单号");
        ((TextView) findViewById(R.id.order_no_text)).setText(imOrderId);
        findViewById(R.id.speed_name_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.customer_name_text)).setText(orderInfo.getCustomerName());
        // Set through the field because the same view is the tap target for calling the customer.
        phoneText.setText(orderInfo.getCustomerMobile());
        ((TextView) findViewById(R.id.address_text)).setText(orderInfo.getCustomerAddress());
        ((TextView) findViewById(R.id.appintment_date_time_tv)).setText(
                join(orderInfo.getServiceDate(), orderInfo.getServiceTime()));

        // After recreation the FragmentManager has already restored both fragments; adding new
        // ones would stack duplicates over them, so they are looked up by tag first.
        if (savedInstanceState != null) {
            modifyFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("modify");
            cancelFragment = (BaseFragment) getSupportFragmentManager().findFragmentByTag("cancel");
        }
        // If either tag is missing, both fragments are rebuilt and added; on a first start both
        // fields are null, so this branch always runs.
        if (modifyFragment == null || cancelFragment == null) {
            modifyFragment = new AppintmentCustomerModifyFragment();
            Bundle modifyBundle = new Bundle();
            modifyBundle.putString("imOrderId", imOrderId);
            modifyBundle.putString("appintmentData", orderInfo.getServiceDate());
            modifyBundle.putString("appintmentTime", orderInfo.getServiceTime());
            // Each fragment reads its values under these keys, so a renamed key here must be
            // renamed there too.
            modifyFragment.setArguments(modifyBundle);

            cancelFragment = new AppintmentCustomerCancelFragment();
            Bundle cancelBundle = new Bundle();
            cancelBundle.putString("imOrderId", imOrderId);
            cancelBundle.putString("orderType", orderInfo.getOrderType());
            cancelFragment.setArguments(cancelBundle);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.content_layout, modifyFragment, "modify");
            transaction.add(R.id.content_layout, cancelFragment, "cancel");
            // Both start hidden, so neither shows until a radio button is checked.
            transaction.hide(modifyFragment);
            // commitAllowingStateLoss does not throw when state has already been saved, at the
            // cost that the transaction can be lost in that case.
            transaction.hide(cancelFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Joins two optional parts: date "D" and time "T" give "D T", time alone gives "T", and both
     * null give "".
     */
    private static String join(String date, String time) {
        StringBuilder text = new StringBuilder();
        if (date != null) {
            text.append(date);
        }
        if (time != null) {
            // The space goes in only when something comes before the time, so no leading blank
            // appears.
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(time);
        }
        return text.toString();
    }

    @Override
    public void initListeners() {
        // The activity itself is the click listener; onClick below tells the views apart by id.
        phoneText.setOnClickListener(this);
        serviceRadioGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.submit_appintment_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, then the two views this screen owns are handled.
        super.onClick(v);
        if (v.getId() == R.id.phone_text) {
            // Dials the number from orderInfo, not the text shown on screen.
            CallUtils.callPhone(this, orderInfo.getCustomerMobile());
        } else if (v.getId() == R.id.submit_appintment_tv) {
            // Asks first because the time cannot be changed afterwards; the cancel button does
            // nothing.
            showAlertDialog("提示信息", "确认后预约时间不可更改，是否确认提交", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The success reply comes back to onSuccessCallBack below, where it is
                            // recognised by its tag.
                            SpeedJdOrderRequests.commitReserveTime(imOrderId, ReservationCustomerActivity.this,
                                    ReservationCustomerActivity.this);
                        }
                    }, "取消", null);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A new transaction each time; an id other than the two buttons leaves it uncommitted, so
        // nothing changes.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (checkedId == R.id.modify_appintment_rbtn) {
            transaction.show(modifyFragment).hide(cancelFragment).commitAllowingStateLoss();
        } else if (checkedId == R.id.cancel_service_rbtn) {
            transaction.show(cancelFragment).hide(modifyFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // Matches on the end of the tag, so any prefix before the method name is accepted; other
        // tags, and null, get only the base handling.
        if (tag != null && tag.endsWith("commitReserveTime")) {
            showToast("预约成功，等待上门反馈", 1);
            // Hands RESULT_REFRESH back to the caller before closing.
            setResult(RESULT_REFRESH);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that initData can read the order from the Bundle after recreation; the
        // fragments are restored by the FragmentManager and found again by tag.
        outState.putParcelable("orderInfo", orderInfo);
    }
}
