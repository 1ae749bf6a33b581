/*
 * Full-page web viewer opened by start with a URL: it loads that page with JavaScript on and no
 * cache, keeps tapped links inside the same view, copies each page title into the title bar, and
 * finishes when the back area is tapped.
 */
package com.jd.mrd.privacypolicy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebViewClient;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;

public class ShowPrivacyPolicyActivity extends Activity {
    /**
     * 加载网页的 WebView
     * webView
     */
    private WebView webView;
    /**
     * 返回
     * backLayout
     */
    private LinearLayout backLayout;
    /**
     * 标题
     * titleView
     */
    private TextView titleView;

    //webview 内容
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.privacypolicy.ShowPrivacyPolicyActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacypolicy_show_layout);
        // findViews must run before setupWebView and setListeners, which use the views it stores.
        findViews(savedInstanceState);
        setupWebView(savedInstanceState);
        setListeners();
    }

    public void findViews(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.wv_show_web_content);
        titleView = (TextView) findViewById(R.id.tv_bar_titel_titel);
        backLayout = (LinearLayout) findViewById(R.id.lv_bar_titel_back);
    }

    public void setupWebView(Bundle savedInstanceState) {
        url =
                getIntent().getStringExtra("url");
        WebSettings mWebSettings = webView.getSettings();
        // These two setters exist from API 16; they stop file: pages reading other files or other
        // origins.
        if (Build.VERSION.SDK_INT >= 16) {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        //禁止网页加载file文件
        mWebSettings.setAllowFileAccess(false);
        //支持 js
        mWebSettings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Honours the page's viewport tag and zooms out to fit the content's width on load.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        //设置自动加载图片
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // 2 is LOAD_NO_CACHE, so each load goes to the network.
        mWebSettings.setCacheMode(2);
        mWebSettings.setSavePassword(false);
        // Keeps scrollbars visible instead of letting them fade.
        webView.setScrollbarFadingEnabled(false);
        // An absent or empty url leaves the view blank instead of loading.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }


    /**
     * 设置事件
     */
    public void setListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //点击超链接继续在当前 WebView 中加载
        ShooterWebviewInstrumentation.setWebViewClient(webView, new ShooterWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The parameter url shadows the field; true tells WebView the load is handled
                // here, so the link opens in this view.
                webView.loadUrl(url);
                return true;
            }
        });
        //设置 标题
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each page's document title replaces the title bar text.
                titleView.setText(title);
            }
        });
    }

    public static void start(Context context, String url) {
        // The url travels as a plain string extra read back in setupWebView.
        Intent intent = new Intent(context, ShowPrivacyPolicyActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
}
