/*
 * Observer of the four page events the widget passes on. shouldOverrideUrlLoading returns nothing
 * here, so a listener is only told of a URL and cannot stop it.
 */
package com.weltetia.sdk.jdwebview.uilistener;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

/**
 * Told of the web view's page events, after JDWebView's own handling.
 */
public interface WebViewClientListener {
    void shouldOverrideUrlLoading(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
