/*
 * Stand-in for the JD Sentry SDK's ShooterWebViewClient, the WebViewClient base class the SDK
 * watches for page timings. It is a stand-in: a plain WebViewClient that adds nothing.
 */
package com.jd.sentry.performance.network.instrumentation.webview;

import android.webkit.WebViewClient;

public class ShooterWebViewClient extends WebViewClient {
}
