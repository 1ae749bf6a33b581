/*
 * Two hooks, one at page start and one before a link is followed, each returning true to stop the
 * web view's own handling.
 */
package com.weltetia.sdk.jdwebview.urlcheck;

import com.weltetia.sdk.jdwebview.ui.IJDWebView;

/**
 * Asked by the web view when a page starts and before a URL is followed; true consumes it.
 */
public interface IUrlInterceptor {
    boolean interceptOnPageStart(IJDWebView webView, String url);

    boolean interceptShouldOverrideLoading(IJDWebView webView, String url);
}
