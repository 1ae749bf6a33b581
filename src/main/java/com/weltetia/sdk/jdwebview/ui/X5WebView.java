/*
 * An X5 WebView that turns on JavaScript and DOM storage when built, records the user agent it
 * started with and passes scroll changes on to registered listeners. destroyWebView tears it down
 * in a fixed order.
 */
package com.weltetia.sdk.jdwebview.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.weltetia.sdk.jdwebview.uilistener.WebViewScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The X5 web view inside JDWebView, with JavaScript and DOM storage on, scroll listeners and the
 * user agent it started with.
 */
public class X5WebView extends WebView {
    private final List<WebViewScrollListener> scrollListeners = new ArrayList<>();
    private String defaultUserAgent;

    public X5WebView(Context context) {
        super(context);
        initSettings();
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    private void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Read during construction, before anything else can append to it, so it holds the
        // engine's own string.
        defaultUserAgent = settings.getUserAgentString();
    }

    public String getDefaultUserAgent() {
        // Empty rather than null, so callers can append to it directly.
        return defaultUserAgent == null ? "" : defaultUserAgent;
    }

    public void setUseCache(boolean useCache) {
        getSettings().setCacheMode(useCache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
    }

    public void addScrollListener(WebViewScrollListener listener) {
        // Null and duplicates are ignored, so a listener added twice is told only once.
        if (listener != null && !scrollListeners.contains(listener)) {
            scrollListeners.add(listener);
        }
    }

    public void removeScrollListener(WebViewScrollListener listener) {
        scrollListeners.remove(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Iterates over a copy, so a listener that removes itself inside the callback does not
        // break the loop.
        for (WebViewScrollListener listener : new ArrayList<>(scrollListeners)) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /** Stops and frees the page; the view is not usable afterwards. */
    public void destroyWebView() {
        // Listeners are cleared first so none is called during teardown; destroy() comes last
        // because the view cannot be used after it.
        scrollListeners.clear();
        stopLoading();
        removeAllViews();
        destroy();
    }
}
