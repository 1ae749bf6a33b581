/*
 * Abstract activity that owns one WebView and tears it down when the screen is destroyed.
 * Subclasses register the view with setWebView after inflating it. The public page hooks are
 * empty, so subclasses override only the events they need and clients can pass WebViewClient or
 * WebChromeClient events to them.
 */
package com.jd.mrd.mrdAndroidlogin.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Base of the sign-in module's web screens: the page hooks a screen's clients may pass events to
 * (empty here), and the screen's WebView, named with setWebView, destroyed with the screen.
 */
public abstract class BaseWebPage extends Activity {

    private WebView pageView;

    protected void setWebView(WebView webView) {
        // Only the view set last is destroyed in onDestroy.
        pageView = webView;
    }

    @Override
    protected void onDestroy() {
        if (pageView != null) {
            // Loading stops and the view leaves its parent before destroy, since a WebView should
            // not be destroyed while it is still attached.
            pageView.stopLoading();
            if (pageView.getParent() instanceof ViewGroup) {
                ((ViewGroup) pageView.getParent()).removeView(pageView);
            }
            pageView.destroy();
            pageView = null;
        }
        // super runs last, so the view is gone before the activity's own teardown.
        super.onDestroy();
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }
}
