/*
 * Shows the feedback history page: pageType 1001 makes getFeedbackUrl pick the history url, and
 * onCreate then sets the layout and runs the base title and data setup.
 */
package jd.mrd.androidfeedback.activity;

import android.os.Bundle;

import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import jd.mrd.androidfeedback.R;

public class FeedbackHistoryWebActivity extends FeedbackBaseWebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("jd.mrd.androidfeedback.activity.FeedbackHistoryWebActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_history_web);
        initTitleBar();
        initFeedbackData();
    }

    @Override
    protected void setPageType() {
        this.pageType = 1001;
    }
}
