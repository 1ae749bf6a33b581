/*
 * Row for a clean service order that is waiting for its result feedback.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice.adapter.model;

import com.jd.mrd.jdhelp.base.BaseListAdapter;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.ResultFeedBackforCleanActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

/**
 * A clean service order to feed back: opens the clean result feedback screen.
 */
public class FeedbackCleanServiceItem extends ItemViewBean {

    public FeedbackCleanServiceItem(BaseListAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int pageType() {
        // 104 is a feedback code, so the row shows the feedback button; it opens
        // ResultFeedBackforCleanActivity with request code 104.
        return 104;
    }

    @Override
    protected Class<?> targetScreen(OrderInfo order) {
        return ResultFeedBackforCleanActivity.class;
    }
}
