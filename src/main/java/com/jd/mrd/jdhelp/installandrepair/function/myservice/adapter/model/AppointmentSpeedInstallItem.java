/*
 * Row for a fast install order that still has to be appointed.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model;

import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.ReservationCustomerActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

/**
 * A fast (speed JD) install order to appoint: opens the speed install reservation screen.
 */
public class AppointmentSpeedInstallItem extends ItemViewBean {

    public AppointmentSpeedInstallItem(BaseListAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int pageType() {
        // 101 isn't a feedback code, so the customer button shows; it starts
        // ReservationCustomerActivity with request code 101, whatever the order.
        return 101;
    }

    @Override
    protected Class<?> targetScreen(OrderInfo order) {
        return ReservationCustomerActivity.class;
    }
}
