package com.weltetia.sdk.jdwebview;

import com.tencent.smtt.sdk.WebViewClient;

/**
 * The web view client JDWebView extends; the X5 client's defaults load every URL in place.
 */
public class BaseWebViewClient extends WebViewClient {
}
