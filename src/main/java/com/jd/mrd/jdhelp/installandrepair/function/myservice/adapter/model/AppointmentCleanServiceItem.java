/*
 * Row for a clean service order that still has to be appointed.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model;

import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.AppintmentCustomerForCleanActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

/**
 * A clean service order (types "21", "22") to appoint: opens the clean appointment screen.
 */
public class AppointmentCleanServiceItem extends ItemViewBean {

    public AppointmentCleanServiceItem(BaseListAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int pageType() {
        // 103 isn't a feedback code, so the row shows the customer button, and clicking it starts
        // AppintmentCustomerForCleanActivity with request code 103, whatever the order.
        return 103;
    }

    @Override
    protected Class<?> targetScreen(OrderInfo order) {
        return AppintmentCustomerForCleanActivity.class;
    }
}
