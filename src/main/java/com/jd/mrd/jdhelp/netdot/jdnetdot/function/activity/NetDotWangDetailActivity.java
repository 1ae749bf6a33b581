/*
 * Displays a web page whose address arrives in the WEB_URL extra, below a titled top bar.
 * newIntent builds that intent, and onCreate reads the extra in initData before initView
 * configures the WebView and loads the address. The WebView runs JavaScript, blocks file-URL
 * access across origins where the platform allows, fits wide pages with pinch zoom, and uses its
 * own history for the back key. The BaseWebPage page and custom-view hooks are overridden with
 * empty bodies.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseWebPage;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;

public class NetDotWangDetailActivity extends BaseWebPage {

    private WebView webView;

    private String webUrl="";

    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, NetDotWangDetailActivity.class);
        intent.putExtra("WEB_URL",url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWangDetailActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_activity_wang_detail);
        // Order matters: webUrl must be read before initView calls loadUrl, or the initial empty
        // string would be loaded instead.
        initData(savedInstanceState);
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.netdot_awd_web_view);
        // Stops pages loaded from file URLs from reaching other files or origins. These settings
        // are applied only on versions newer than JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set through the performance-trace helper rather than setWebViewClient
        // directly, so page loads are instrumented.
        ShooterWebviewInstrumentation.setWebViewClient(webView, new BaseWebViewClient());
        webView.setWebChromeClient(new BaseWebChromeClient());
        // Overview mode with a wide viewport and an initial scale of 1 lets wide pages open zoomed
        // out to fit the width. Failures here are only logged, and the page still loads.
        try {
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.setInitialScale(1);
            webView.getSettings().setUseWideViewPort(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The later setDisplayZoomControls(false) wins, so pinch zoom works without on-screen
            // zoom buttons.
            webView.getSettings().setSupportZoom(true); // 可以缩放
            webView.getSettings().setDisplayZoomControls(true);
            webView.getSettings().setBuiltInZoomControls(true); // 设置支持缩放
            webView.getSettings().setDisplayZoomControls(false);// 隐藏缩放控件
        } catch (Exception e) {
            e.printStackTrace();
        }

        configWebView(webView);
        webView.loadUrl(webUrl);

        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back is consumed only on key down and only while the WebView has history.
                // Otherwise, returning false lets the activity handle the key and close.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && webView.canGoBack()) {
                        webView.goBack(); // goBack()表示返回WebView的上一页面
                        return true;
                    }
                }
                return false;

            }
        });

        TextView titleTv = findViewById(R.id.netdot_top_bar_title_tv);
        titleTv.setText("汪汪播报详情");
        ImageView backIv = findViewById(R.id.netdot_top_bar_back_iv);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.netdot_top_bar_back_iv) {
            finish();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {

    }

    @Override
    public void onHideCustomView() {

    }

    public void initData(Bundle savedInstanceState) {
        // getStringExtra gives null when the extra is missing, which replaces the empty default.
        if(getIntent() != null){
            webUrl = getIntent().getStringExtra("WEB_URL");
        }
    }
}
