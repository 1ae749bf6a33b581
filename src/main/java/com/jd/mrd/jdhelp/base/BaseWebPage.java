/*
 * Gives web screens a shared WebView setup, teardown and set of event hooks. configWebView applies
 * the common settings and remembers the view, and onDestroy stops, detaches and destroys that view
 * before the activity's own teardown. The inner BaseWebViewClient and BaseWebChromeClient forward
 * WebView events to the outer screen's overridable methods. The view client also dismisses the
 * shared loading dialog when a page finishes or fails, and hands links with non-web schemes to
 * other apps.
 */
package com.jd.mrd.jdhelp.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebViewClient;

/**
 * Base of the app's web screens. A screen finds its WebView, sets its own settings, installs a
 * BaseWebViewClient and a BaseWebChromeClient (which pass the page's events to the on... hooks
 * below, empty here) and calls configWebView before loading. The loading dialog a screen shows
 * for its page is closed when the page finishes or fails to load; links with other schemes than
 * http(s) (tel:, mailto:, app links) go to the app that handles them; the configured WebView is
 * destroyed with the screen.
 */
public abstract class BaseWebPage extends BaseActivity {

    /**
     * Null until configWebView runs; only the last view passed there is destroyed in onDestroy.
     */
    private WebView configuredWebView;

    /**
     * The settings every web screen shares, applied after the screen's own: DOM storage, UTF-8,
     * no access to local files, no saved passwords, and the old WebView's unsafe script bridges
     * removed. Keeps the view to destroy it with the screen.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    public void configWebView(WebView webView) {
        configuredWebView = webView;
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // File access is turned off at all three levels: loading file: URLs, and script access
        // from pages loaded from files to other files or to any origin.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setSavePassword(false);
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    protected void onDestroy() {
        // Skipped when configWebView was never called, so screens that do not use it still finish
        // normally.
        if (configuredWebView != null) {
            configuredWebView.stopLoading();
            // Detaches the view from its parent first, so destroy runs on a view that is no longer
            // in the layout.
            if (configuredWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) configuredWebView.getParent()).removeView(configuredWebView);
            }
            configuredWebView.destroy();
            // Cleared so the activity holds no reference to the destroyed view.
            configuredWebView = null;
        }
        // The activity's own teardown runs last, after the WebView is gone.
        super.onDestroy();
    }

    // ---- page hooks, called by the clients below ----

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    public void onHideCustomView() {
    }

    /**
     * Passes page events to the screen's hooks.
     */
    public class BaseWebViewClient extends ShooterWebViewClient {

        /**
         * http(s), about: and javascript: stay in the page; any other scheme is offered to the app
         * that handles it (nothing happens when none does).
         */
        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // A url without a scheme gives an empty string, which falls through to the app launch
            // below. Lower-casing makes HTTPS and https match.
            String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
            if (scheme.equals("http") || scheme.equals("https") || scheme.equals("about")
                    || scheme.equals("javascript")) {
                // false lets the WebView load the url itself.
                return false;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                // No app for this link.
            }
            // true tells the WebView not to load the url, whether or not an app took it.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each override calls super first, so the parent client's own handling runs before the
            // screen's hook.
            super.onPageStarted(view, url, favicon);
            BaseWebPage.this.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is dismissed before the screen's hook runs, so a hook that shows a new
            // dialog keeps it.
            NetworkConstant.getDialog().dismissDialog(BaseWebPage.this);
            BaseWebPage.this.onPageFinished(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            BaseWebPage.this.onLoadResource(view, url);
        }

        /**
         * Failures of the page itself (Android 6+ passes main-frame errors on to this one).
         */
        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Dismissed here as well, so a failed page does not leave the loading dialog showing.
            NetworkConstant.getDialog().dismissDialog(BaseWebPage.this);
            BaseWebPage.this.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Passes the page's title and full-screen (video) views to the screen's hooks.
     */
    public class BaseWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            BaseWebPage.this.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The default handling runs first; the screen's hook then gets the full-screen view
            // and the callback that ends it.
            super.onShowCustomView(view, callback);
            BaseWebPage.this.onShowCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            BaseWebPage.this.onHideCustomView();
        }
    }
}
