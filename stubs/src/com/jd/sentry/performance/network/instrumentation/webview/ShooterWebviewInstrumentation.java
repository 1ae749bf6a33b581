/*
 * Stand-in for the JD Sentry SDK's ShooterWebviewInstrumentation, which hooks a WebView's client
 * to measure page loads. It is a stand-in: it only sets the client on the WebView, measuring
 * nothing.
 */
package com.jd.sentry.performance.network.instrumentation.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ShooterWebviewInstrumentation {

    private ShooterWebviewInstrumentation() {
    }

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
