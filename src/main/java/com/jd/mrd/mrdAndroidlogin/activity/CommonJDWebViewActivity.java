/*
 * Opens a sign-in service URL in a WebView screen with a title. start chooses the route: a
 * signed-in request first trades the URL for a jump URL through LoginManager and then calls open;
 * other requests call open directly. open puts the URL and title into the intent, and onCreate
 * reads them back. The WebView is handed to BaseWebPage so it is destroyed with the screen, and
 * back presses walk the page history before leaving.
 */
package com.jd.mrd.mrdAndroidlogin.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.mrdAndroidlogin.R;
import com.jd.mrd.mrdAndroidlogin.callback.JumpTokenCallback;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;

/**
 * A web page of the sign-in service (find password, upgrade, risk notice) in a screen with a
 * title bar; links stay in the page, back goes back in the page first.
 */
public class CommonJDWebViewActivity extends BaseWebPage implements View.OnClickListener {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";

    private WebView webView;

    /**
     * Opens the page. With signedIn the page is opened through a one-time jump token of the
     * signed-in user (LoginManager.requestJumpToken), so it opens signed in; that needs an
     * activity, and a failure is toasted.
     */
    public static void start(final Context context, String url, final String title, boolean signedIn) {
        // Without an Activity context, a signed-in request falls back to the plain URL, so the
        // page opens signed out.
        if (signedIn && context instanceof Activity) {
            LoginManager.requestJumpToken((Activity) context, url, new JumpTokenCallback() {
                @Override
                public void onSuccess(String jumpUrl) {
                    // The page opens at the jump URL returned, not at the URL passed in.
                    open(context, jumpUrl, title);
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFail(String message) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onLoginExpired() {
                    // An expired login sends the user to sign in instead of opening the page.
                    LoginManager.startLoginActivity(context);
                }
            });
        } else {
            open(context, url, title);
        }
    }

    private static void open(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonJDWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        // Starting an activity from a context that is not an activity needs a new task, or the
        // system throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.risk_control_webview_layout);
        ((TextView) findViewById(R.id.tv_bar_titel_titel)).setText(getIntent().getStringExtra(EXTRA_TITLE));
        findViewById(R.id.ll_titlebar_back).setOnClickListener(this);
        findViewById(R.id.ll_left_operate).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.mywebview);
        // Registered with the base class so onDestroy stops, detaches and destroys it.
        setWebView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript is on for the service pages, while file access is off so pages cannot load
        // local files.
        webView.getSettings().setAllowFileAccess(false);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL extra, the screen stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_titlebar_back) {
            // The title-bar back goes through onBackPressed, so it also walks the page history
            // first.
            onBackPressed();
        } else if (v.getId() == R.id.ll_left_operate) {
            // The left action closes the screen at once and skips the page history.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
