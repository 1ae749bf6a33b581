package com.jd.mrd.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.menu.R;

/**
 * Shows a web page (a banner's page, or the product page of a bill) under the title bar. Links
 * open inside the page, and back steps through the page history before it closes the screen.
 */
public class BannerDetailActivity extends BaseActivity {

    private static final String EXTRA_URL = "WEB_URL";
    private static final String EXTRA_TITLE = "WEB_TITLE";

    private WebView webView;

    /**
     * The intent for this screen; the extras are the ones onCreate reads.
     */
    public static Intent newIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, BannerDetailActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setBarTitle(TextUtils.isEmpty(title) ? "" : title);
        initTitleBar();

        webView = (WebView) findViewById(R.id.banner_detail_web_view);
        // The page may run scripts but may not reach local files.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
