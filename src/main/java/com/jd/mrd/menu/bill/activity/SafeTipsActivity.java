/*
 * Shows the text passed in the launching intent's "content" extra on a safety-notes screen. Apart
 * from filling that one text view, the screen only runs the base activity setup and delegates
 * clicks and results to its parent class.
 */
package com.jd.mrd.menu.bill.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.mrd.menu.R;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

/**
 * 安全注意事项
 * 
 */

public class SafeTipsActivity extends BillDetailBaseActivity {
    /**
     * Filled only from the "content" extra.
     */
    TextView contentView;

    String content;

    @Override
    protected void onCreate(Bundle bundle) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.bill.activity.SafeTipsActivity");
        super.onCreate(bundle);
        setContentView(R.layout.activity_safe_tips_layout);
        setBarTitle("\u5b89\u5168\u6ce8\u610f\u4e8b\u9879");
        initTitleBar();
        initViews(bundle);
        initData(bundle);
        initListeners();
    }
    
    public void initViews(Bundle bundle) {
        contentView = (TextView) findViewById(R.id.tv_content);
    }
    
    public void initData(Bundle bundle) {
        content = getIntent().getStringExtra("content");
        // A missing or empty extra leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);            
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        // Only passes results on to BillDetailBaseActivity.
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Empty. The screen attaches no listeners of its own.
     */
    public void initListeners() {
    }
}
