/*
 * The widget contract used by presenters: page loading, script injection, user agent and JS bridge
 * setup, listener registration and looks. It also carries the lifecycle calls the host activity
 * must forward, including activity results for file picking.
 */
package com.weltetia.sdk.jdwebview.ui;

import android.app.Activity;
import android.content.Intent;

import com.weltetia.sdk.jdwebview.uilistener.TitleChangeListener;
import com.weltetia.sdk.jdwebview.uilistener.WebViewClientListener;
import com.weltetia.sdk.jdwebview.uilistener.WebViewScrollListener;
import com.weltetia.sdk.jdwebview.urlcheck.IUrlInterceptor;

import java.util.Map;

/**
 * What the presenter needs from the web view widget (JDWebView).
 */
public interface IJDWebView {
    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> headers);

    void injectJs(String js, long delay);

    void appendUa(String info);

    void addJavascriptInterface(Object object, String name);

    void setUrlInterceptor(IUrlInterceptor urlInterceptor);

    void setWebViewClientListener(WebViewClientListener listener);

    void setTitleChangeListener(TitleChangeListener listener);

    void addWebViewScrollListener(WebViewScrollListener listener);

    void removeWebViewScrollListener(WebViewScrollListener listener);

    void setScrollBarFadingEnabled(boolean scrollBarFadingEnabled);

    void setWebBackgroundColor(int color);

    void setNeedShowProgress(boolean needShowProgress);

    /**
     * Arguments come as data, result code, request code, the reverse of
     * Activity.onActivityResult's order, and callers must keep this order.
     */
    void onActivityResult(Intent data, int resultCode, int requestCode);

    void stopLoading();

    void onResume();

    void onStop();

    void onDestroy();

    boolean onBack();

    boolean canBack();

    Activity getActivity();
}
