/*
 * Row for an install order that still has to be appointed.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model;

import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.AppintmentCustomerActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

/**
 * An install order to appoint: opens the appointment screen.
 */
public class AppointmentInstallItem extends ItemViewBean {

    public AppointmentInstallItem(BaseListAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int pageType() {
        // 101 isn't a feedback code, so the customer button shows; it opens
        // AppintmentCustomerActivity with request code 101 for every order.
        return 101;
    }

    @Override
    protected Class<?> targetScreen(OrderInfo order) {
        return AppintmentCustomerActivity.class;
    }
}
