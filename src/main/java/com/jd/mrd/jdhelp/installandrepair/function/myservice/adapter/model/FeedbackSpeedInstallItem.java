/*
 * Row for a fast install order that is waiting for feedback.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model;

import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.FeedbackNewActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

/**
 * A fast (speed JD) install order to feed back: opens the speed install feedback screen.
 */
public class FeedbackSpeedInstallItem extends ItemViewBean {

    public FeedbackSpeedInstallItem(BaseListAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int pageType() {
        // 102 is a feedback code, so the feedback button shows; it starts FeedbackNewActivity with
        // request code 102, whatever the order.
        return 102;
    }

    @Override
    protected Class<?> targetScreen(OrderInfo order) {
        return FeedbackNewActivity.class;
    }
}
