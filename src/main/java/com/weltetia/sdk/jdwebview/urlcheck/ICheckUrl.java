/*
 * A single URL test; it gets the widget itself so that it can act on it.
 */
package com.weltetia.sdk.jdwebview.urlcheck;

import com.weltetia.sdk.jdwebview.ui.IJDWebView;

/**
 * One URL check; true means the URL was handled here and the web view must not go on with it.
 */
public interface ICheckUrl {
    boolean checkUrl(IJDWebView webView, String url);
}
