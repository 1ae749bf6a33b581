/*
 * Shows the feedback home page, with pageType 1000, and adds a title history button that opens
 * FeedbackHistoryWebActivity with the same feedback bean. onCreate sets the layout before any view
 * lookup, and the history click is bound after the base setup.
 */
package jd.mrd.androidfeedback.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import jd.mrd.androidfeedback.R;

public class FeedbackWebActivity extends FeedbackBaseWebActivity implements View.OnClickListener {
    private RelativeLayout historyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("jd.mrd.androidfeedback.activity.FeedbackWebActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_web);
        initHistoryLayout();
        initTitleBar();
        initFeedbackData();
        bindHistoryClick();
    }

    private void initHistoryLayout() {
        this.historyLayout = (RelativeLayout) findViewById(R.id.mrd_web_feedback_title_history_rl);
    }

    private void bindHistoryClick() {
        this.historyLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the back button first; the history check below only matches the
        // history layout.
        super.onClick(v);
        if (this.historyLayout == v) {
            Intent intent = new Intent(this, FeedbackHistoryWebActivity.class);
            // Forwards the bean under the feedback_bean key, the key initFeedbackData reads in the
            // new activity.
            intent.putExtra("feedback_bean", this.parcelableBean);
            startActivity(intent);
        }
    }

    @Override
    protected void setPageType() {
        this.pageType = 1000;
    }
}
