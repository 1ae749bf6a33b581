/*
 * Hosts one WebView for a page. onCreate sets the layout, finds the view, turns on JavaScript and
 * DOM storage and only then calls initViews, so subclasses that override initViews can already use
 * webView and loadPage there. Back presses walk the page history first, and onDestroy frees the
 * view.
 */
package com.jd.mrd.jdhelp.installandrepair.function.jdmcontact.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.installandrepair.R;

/**
 * A web page in the app, under the title bar. Links open in the same view, and back (the key or
 * the title bar's button) steps through the page history before it closes the screen. Subclasses
 * wire their own title bar buttons in initViews and load their address with loadPage.
 */
public class WebviewActivity extends BaseActivity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installandrepair_activity_webview);
        // Must come after setContentView: before it the view isn't in the hierarchy, and webView
        // would be null.
        webView = (WebView) findViewById(R.id.installandrepair_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a WebViewClient set, clicked links load in this view instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // Called last, so that webView is fully set up before subclass code runs.
        initViews(savedInstanceState);
    }

    /**
     * Wires the back button of the title bar.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        initTitleBar();
    }

    /**
     * Loads the address into the page; an empty address is ignored.
     */
    public void loadPage(String url) {
        // TextUtils.isEmpty is also true for null, so a null address is ignored as well.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the WebView's resources; webView must not be used after this.
        webView.destroy();
        super.onDestroy();
    }
}
