/*
 * Row for an install order that is waiting for feedback.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model;

import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.FeedBackActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

/**
 * An install order to feed back: opens the install feedback screen.
 */
public class FeedbackInstallItem extends ItemViewBean {

    public FeedbackInstallItem(BaseListAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int pageType() {
        // 102 is a feedback code, so the feedback button shows; it opens FeedBackActivity with
        // request code 102 for every order.
        return 102;
    }

    @Override
    protected Class<?> targetScreen(OrderInfo order) {
        return FeedBackActivity.class;
    }
}
