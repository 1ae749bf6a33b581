/*
 * Opens a URL in a WebView under a title bar. Callers build the intent with createIntent, and
 * onCreate reads back the same two extras, sets the title, blank if missing, and loads the URL
 * when one was given. A plain WebViewClient keeps link navigation inside the WebView, the back key
 * walks the page history first, and onDestroy destroys the WebView.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

/**
 * Shows a web page (the product page of a bill) under a title bar. Links open inside the page,
 * and back steps through the page history before it closes the screen.
 */
public class NetDotWebDetailActivity extends BaseActivity {

    /**
     * Keys shared by createIntent and onCreate; renaming one without the other loses the value.
     */
    private static final String EXTRA_URL = "WEB_URL";
    private static final String EXTRA_TITLE = "WEB_TITLE";

    private WebView webView;

    /**
     * The intent for this screen; the extras are the ones onCreate reads.
     */
    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, NetDotWebDetailActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWebDetailActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_web_detail);
        TextView titleTv = findViewById(R.id.netdot_top_bar_title_tv);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        titleTv.setText(TextUtils.isEmpty(title) ? "" : title);
        ImageView backIv = findViewById(R.id.netdot_top_bar_back_iv);
        backIv.setOnClickListener(this);

        webView = findViewById(R.id.netdot_web_detail_web_view);
        // The page may run scripts but may not reach local files.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A default WebViewClient makes links load in this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL the WebView stays blank but the title still shows.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.netdot_top_bar_back_iv) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page only while history exists; from the first page it falls
        // through to the activity's normal back handling, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView before the activity goes; the null check covers a destroy that
            // comes before the view was found.
            webView.destroy();
        }
        super.onDestroy();
    }
}
