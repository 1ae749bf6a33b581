/*
 * Row for a furniture install order that still has to be appointed.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model;

import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.OrderInfoActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

/**
 * A furniture (POP) install order to appoint, opType "0": opens the furniture order screen.
 */
public class AppointmentPopInstallItem extends ItemViewBean {

    public AppointmentPopInstallItem(BaseListAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int pageType() {
        // Same code as the install row (101), so the customer button shows, but the screen opened
        // is OrderInfoActivity, for every order.
        return 101;
    }

    @Override
    protected Class<?> targetScreen(OrderInfo order) {
        return OrderInfoActivity.class;
    }
}
