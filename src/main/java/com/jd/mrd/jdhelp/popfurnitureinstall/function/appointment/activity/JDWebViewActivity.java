/*
 * Shows a web page in a WebView after trading the incoming url for a jump-token url through
 * LoginManager. onCreate sets the layout, configures the WebView and only then starts the token
 * request, and the page is loaded only when that request succeeds. The back key walks the WebView
 * history before it leaves the screen. The page and custom-view callbacks of BaseWebPage are
 * overridden with empty bodies.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.base.BaseWebPage;
import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdAndroidlogin.callback.JumpTokenCallback;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;

public class JDWebViewActivity extends BaseWebPage {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The startup trace is recorded before super.onCreate, so its start time includes the
        // base-class setup.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.popfurnitureinstall.function.appointment.activity.JDWebViewActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popfurnitureinstall_webview);
        // initWebView must run before initData: the token callback calls webView.loadUrl, and
        // webView is only assigned in initWebView.
        initWebView(savedInstanceState);
        initData(savedInstanceState);

    }

    public void initWebView(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.popfurnitureinstall_webview_content);

        // 禁止 file 协议页面跨域访问
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        //不保存密码，防止弹出可能的安全隐患
        webView.getSettings().setSavePassword(false);
        /**
         * 适配h5
         */
        webView.getSettings().setJavaScriptEnabled(true);
        ShooterWebviewInstrumentation.setWebViewClient(webView,new BaseWebPage.BaseWebViewClient());
        webView.setWebChromeClient(new BaseWebPage.BaseWebChromeClient());
        configWebView(webView);
        initBackKeyListener();
    }

    public void initData(Bundle savedInstanceState) {


        // The title and url come from the intent extras "title" and "url". If the url extra is
        // missing, null is passed to requestJumpToken.
        setBarTitle(getIntent().getStringExtra("title"));
        final String url = getIntent().getStringExtra("url");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("action", "to");
        jsonObject.put("to", url);
        // The page loads only in onSuccess, using the url handed to the callback. Login expiry,
        // errors and failures leave the WebView blank.
        LoginManager.requestJumpToken( this, url, new JumpTokenCallback() {
            @Override
            public void onLoginExpired() {

            }

            @Override
            public void onError(final String error) {

            }

            @Override
            public void onSuccess(final String url) {
                // This url parameter hides the outer url, so the token-bearing address returned by
                // LoginManager is the one loaded.
                webView.loadUrl(url);
            }

            @Override
            public void onFail(final String message) {

            }
        });

    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    public void initBackKeyListener() {
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down of back is consumed, and only while there is history. Returning
                // false otherwise lets the activity handle back as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack())
                {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView webView, final String failingUrl) {

    }

    @Override
    public void onLoadResource(WebView webView, String url) {

    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

}
