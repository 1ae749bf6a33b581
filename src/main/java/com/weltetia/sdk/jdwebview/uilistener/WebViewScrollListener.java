/*
 * Receives the web view's new and previous scroll offsets on every scroll.
 */
package com.weltetia.sdk.jdwebview.uilistener;

public interface WebViewScrollListener {
    void onScrollChanged(int left, int top, int oldLeft, int oldTop);
}
