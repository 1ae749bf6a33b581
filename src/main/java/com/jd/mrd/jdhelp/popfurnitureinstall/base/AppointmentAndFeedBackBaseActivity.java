/*
 * Loads one home-service order for the appointment and feedback screens and prints its
 * reservation, while each subclass supplies the layout and reacts to the order. The order arrives
 * asynchronously, so a subclass that reads the order field before the reply has come sees null.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.PickOrderDetailInfo;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.bean.PickOrderDetailInfoBusiness;
import com.jd.mrd.jdhelp.popfurnitureinstall.utils.PopFurnitureRequests;

/**
 * Base of the appointment and feedback screens of a home-service order. onCreate sets the layout
 * of getLayoutId and the title bar and runs initViews, initData and initListeners; initData asks
 * for the order named by the extra "imOrderId". When it comes (tag "getServerOrderDetial"), it is
 * kept in order and its reservation is shown in appointmentTimeText (when the layout has one);
 * subclasses act on it after calling super.onSuccessCallBack. Without an order id nothing is
 * asked and order stays null.
 */
public abstract class AppointmentAndFeedBackBaseActivity extends BaseActivity {

    /** The order, null until its detail has come. */
    protected PickOrderDetailInfo order;

    /** The reservation date and period of the order; null when the layout has none. */
    protected TextView appointmentTimeText;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view comes first because initViews looks views up in it, and initViews
        // precedes initData so appointmentTimeText is bound before any reply can arrive.
        setContentView(getLayoutId());
        initTitleBar();
        initViews(savedInstanceState);
        initData(savedInstanceState);
        initListeners();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        appointmentTimeText = findViewById(R.id.appointment_time_tv);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        String imOrderId = getIntent().getStringExtra("imOrderId");
        // An empty or missing extra sends no request at all, so subclasses must cope with order
        // remaining null.
        if (!TextUtils.isEmpty(imOrderId)) {
            PopFurnitureRequests.getServerOrderDetail(imOrderId, this, this);
        }
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        if (tag != null && tag.endsWith("getServerOrderDetial")) {
            order = ((PickOrderDetailInfoBusiness) t).getResult();
            // A reply with no result becomes an empty order, so from here on order is never null
            // and subclasses can call its getters without a check.
            if (order == null) {
                order = new PickOrderDetailInfo();
            }
            if (appointmentTimeText != null) {
                // With date D and period P this shows "D P"; with no period it shows "D " with a
                // trailing space; with no date it is empty, even if a period is set.
                appointmentTimeText.setText(TextUtils.isEmpty(order.getReservationTime()) ? ""
                        : order.getReservationTime() + " " + (order.getReservationRanage() == null ? "" : order.getReservationRanage()));
            }
        }
    }
}
