/*
 * Reads the page address, the title and the flags from the launching intent in onCreate, sets up
 * the WebView, optionally adds sign-in cookies, and then loads the page with GET or POST.
 * Installing a plain WebViewClient keeps followed links in this WebView. Back key presses are
 * consumed while the WebView has history, and the WebView is destroyed with the activity.
 */
package com.jd.mrd.menu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.menu.R;

import java.nio.charset.StandardCharsets;

/**
 * Shows a web page (a banner's page, or the product page of a bill) under the title bar. Links
 * open inside the page, and back steps through the page history before it closes the screen.
 */
public class BannerDetailActivity extends BaseActivity {

    private static final String EXTRA_URL = "WEB_URL";
    private static final String EXTRA_TITLE = "WEB_TITLE";
    /** true: the page is fetched with POST, sending EXTRA_BODY. */
    public static final String EXTRA_POST = "WEB_POST";
    public static final String EXTRA_BODY = "WEB_BODY";
    /** true: the sign-in ticket and pin go to the page's site as cookies. */
    public static final String EXTRA_WITH_LOGIN = "WEB_WITH_LOGIN";

    private WebView webView;

    /**
     * The intent for this screen; the extras are the ones onCreate reads.
     */
    public static Intent newIntent(Context context, String url, String title) {
        // Sets only the URL and the title; callers that want POST or sign-in cookies add
        // EXTRA_POST, EXTRA_BODY or EXTRA_WITH_LOGIN to the returned intent.
        Intent intent = new Intent(context, BannerDetailActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing title shows as an empty bar title rather than null.
        setBarTitle(TextUtils.isEmpty(title) ? "" : title);
        initTitleBar();

        webView = (WebView) findViewById(R.id.banner_detail_web_view);
        // The page may run scripts but may not reach local files.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // Without a client set, a WebView hands clicked links to another app; the default
        // WebViewClient keeps them here.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL the screen stays blank: no cookies are set and nothing loads.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (getIntent().getBooleanExtra(EXTRA_WITH_LOGIN, false)) {
            CookieManager cookies = CookieManager.getInstance();
            // The cookies are set for the page's URL before loading, so the first request already
            // carries them.
            cookies.setCookie(url, "wskey=" + DeviceUtil.getA2());
            cookies.setCookie(url, "pin=" + DeviceUtil.getPin());
        }
        if (getIntent().getBooleanExtra(EXTRA_POST, false)) {
            String body = getIntent().getStringExtra(EXTRA_BODY);
            // A null body posts zero bytes; otherwise the body text is sent as UTF-8.
            webView.postUrl(url, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key and keeps the screen open; once the history is empty,
        // the default handling closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Releases the WebView before the activity is destroyed.
            webView.destroy();
        }
        super.onDestroy();
    }
}
