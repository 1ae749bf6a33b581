/*
 * Shows a web page in a `WebView` with its own top bar. `newIntent` packs the URL and title as
 * extras, and `parseIntent` reads them back before `initWebView` configures the view and loads the
 * URL. Both the hardware Back key and the top-bar back button step back through the `WebView`'s
 * history first, and the screen closes only when there is no history left. The page's own title
 * replaces the bar text only when no title was passed in; the other `BaseWebPage` callbacks do
 * nothing.
 */
package com.jd.mrd.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseWebPage;
import com.jd.mrd.menu.R;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;

public class WangDetailActivity extends BaseWebPage {

    private WebView webView;
    private TextView titleTv;

    private String url = "";
    private String title = "";

    /**
     * The extra keys, including the spelling "WEB_TITEL", must match the ones read in
     * `parseIntent`.
     */
    public static Intent newIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, WangDetailActivity.class);
        intent.putExtra("WEB_URL", url);
        intent.putExtra("WEB_TITEL", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.WangDetailActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wang_detail);
        // Must come before `initWebView`, which loads `url` and writes `title` into the top bar.
        parseIntent(savedInstanceState);
        initWebView(savedInstanceState);
    }

    public void initWebView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.awd_web_view);
        // Runs only on API 17 and above, where the settings below turn off file-URL access to
        // other origins and to other files.
        if (Build.VERSION.SDK_INT > 16) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setJavaScriptEnabled(true);

        // The `WebViewClient` is installed through `ShooterWebviewInstrumentation` instead of
        // calling `webView.setWebViewClient` directly.
        ShooterWebviewInstrumentation.setWebViewClient(webView, new BaseWebPage.BaseWebViewClient());
        webView.setWebChromeClient(new BaseWebPage.BaseWebChromeClient());

        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above, plain-HTTP resources are never loaded into an HTTPS page.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        try {
            webView.getSettings().setLoadWithOverviewMode(true);
            // Together with overview mode and a wide viewport, this makes the page open zoomed out
            // to its full width.
            webView.setInitialScale(1);
            webView.getSettings().setUseWideViewPort(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // enable zoom
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            webView.getSettings().setDisplayZoomControls(false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs after the settings above, so whatever `configWebView` sets takes precedence.
        configWebView(webView);
        webView.loadUrl(url);

        //返回键监听
        webView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the key-down of Back is handled; returning false when there is no history
                // lets the activity handle Back normally.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
                {
                    if (webView.canGoBack())
                    {
                        webView.goBack(); //goBack()表示返回WebView的上一页面
                        return true;
                    }
                }
                return false;
            }
        });

        titleTv = (TextView) findViewById(R.id.top_bar_title_tv);
        // `title` may be null when the extra was missing, in which case `onReceivedTitle` fills
        // the bar from the page.
        titleTv.setText(title);
        ImageView backIv = (ImageView) findViewById(R.id.top_bar_back_iv);
        backIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.top_bar_back_iv) {
            if (webView.canGoBack()){
                webView.goBack();
            }else {
                finish();
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        // If the screen was opened with a null or empty title and the page reports "Help", the bar
        // shows "Help"; if a title was passed in, the page title is ignored.
        if (TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    public void parseIntent(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // Either extra may come back null, which replaces the "" defaults.
            url = getIntent().getStringExtra("WEB_URL");
            title = getIntent().getStringExtra("WEB_TITEL");
        }
    }
}
