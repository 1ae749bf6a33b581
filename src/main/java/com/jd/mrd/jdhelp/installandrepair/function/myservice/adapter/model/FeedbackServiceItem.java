/*
 * Row for an after-sale order that is waiting for result feedback.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model;

import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.ResultFeedBackActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

/**
 * An after-sale order to feed back: opens the result feedback screen.
 */
public class FeedbackServiceItem extends ItemViewBean {

    public FeedbackServiceItem(BaseListAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int pageType() {
        // 104 is a feedback code, so the feedback button shows; it opens ResultFeedBackActivity
        // with request code 104.
        return 104;
    }

    @Override
    protected Class<?> targetScreen(OrderInfo order) {
        return ResultFeedBackActivity.class;
    }
}
