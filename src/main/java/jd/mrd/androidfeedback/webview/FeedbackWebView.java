/*
 * Hosts the feedback pages. URLs are built from a site base read from a system property, and
 * develop chooses the test paths. init turns on JavaScript and DOM storage and sends the page's
 * file inputs to an ActivityResultHandler. It then writes each cookie from the callback into the
 * shared CookieManager for the site base and asks the callback to load a page. Call setDevelop
 * before the URL getters, which read the flag on every call.
 */
package jd.mrd.androidfeedback.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * The web view of the feedback pages. The feedback site is found through the system property
 * "wangmaster.gateway" (default http://127.0.0.1:8018), like the app's other services; develop
 * mode opens its test pages. The host's sign-in cookies are set on the site before the first load.
 */
public class FeedbackWebView extends WebView {
    public interface WebViewCallback {
        HashMap<String, String> getCookies();

        void loadFeedbackPage();
    }

    private boolean develop;

    public FeedbackWebView(Context context) {
        super(context);
    }

    public FeedbackWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDevelop(boolean develop) {
        this.develop = develop;
    }

    public boolean isDevelop() {
        return develop;
    }

    static String siteBase() {
        String base = System.getProperty("wangmaster.gateway", "http://127.0.0.1:8018");
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    public String getFeedbackHomeUrl() {
        return siteBase() + (develop ? "/feedback-test/index.html" : "/feedback/index.html");
    }

    public String getFeedbackHistoryUrl() {
        return siteBase() + (develop ? "/feedback-test/history.html" : "/feedback/history.html");
    }

    /** Sets up the page (JavaScript, file picks, cookies) and asks the host to load it. */
    public void init(Activity activity, final ActivityResultHandler resultHandler, WebViewCallback callback) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain client keeps link navigation inside this view instead of handing it to a browser
        // app.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                String[] types = params == null ? null : params.getAcceptTypes();
                // Only the first accept type is passed on. An empty or missing list makes the
                // picker fall back to images.
                return resultHandler.chooseFile(filePathCallback, types != null && types.length > 0 ? types[0] : null);
            }
        });
        HashMap<String, String> cookies = callback.getCookies();
        if (cookies == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String site = siteBase();
        for (Map.Entry<String, String> cookie : cookies.entrySet()) {
            // Each call sets one cookie as "name=value" for the site base, so every cookie lands
            // on the same host.
            cookieManager.setCookie(site, cookie.getKey() + "=" + cookie.getValue());
        }
        callback.loadFeedbackPage();
    }
}
