/*
 * Hosts a risk-control web page in a WebView and turns the page's final redirect into a login.
 * onCreate reads the "url" extra, which hideShowTitle forces to show_title=0, then builds the
 * title bar and installs a client whose shouldOverrideUrlLoading catches the custom
 * jdlogin.safecheck.jdmobile scheme. A callback token goes to bindAccount and a safe_token goes to
 * backFromH5. Both ask the shared helper from LoginManager.getHelper and, on success, hand this
 * activity to the configured jump callback. Back navigation walks the WebView history before
 * leaving the screen.
 */
package com.jd.mrd.mrdAndroidlogin.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jd.mrd.mrdAndroidlogin.R;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebViewClient;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/**
 * 风控H5实现绑定登录类
 */

public class RiskControlWebActivity extends BaseWebPage implements View.OnClickListener {

    private WebView webView;
    private String url;
    private View leftOperateView;
    private TextView titleView;

    private int type = 0;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate so the startup trace also covers the base class's setup.
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.mrdAndroidlogin.activity.RiskControlWebActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.risk_control_webview_layout);

        // initData must run first because it assigns webView and url, and setupWebView
        // dereferences both.
        initData();
        initTitleBar(savedInstanceState);
        setupWebView();
    }

    /**
     * The left button shows a close icon and ends the screen at once. The back arrow goes through
     * onBackPressed, so it steps back through page history first. The title text starts cleared.
     */
    public void initTitleBar(Bundle savedInstanceState) {
        leftOperateView = findViewById(R.id.ll_left_operate);
        ImageView leftOprateImg = findViewById(R.id.iv_left_operate);
        leftOprateImg.setImageResource(R.drawable.base_close_icon);
        leftOperateView.setOnClickListener(this);
        leftOperateView.setVisibility(View.VISIBLE);

        View back = findViewById(R.id.ll_titlebar_back);
        back.setOnClickListener(this);

        titleView = findViewById(R.id.tv_bar_titel_titel);
        titleView.setText("");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_titlebar_back) {
            onBackPressed();
        } else if (id == R.id.ll_left_operate) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void initData() {
        // The "url" extra is required, because hideShowTitle calls contains on it and would throw
        // on null.
        url = getIntent().getStringExtra("url");
        url = hideShowTitle(url);
        type = getIntent().getIntExtra("type", 0);
        webView = findViewById(R.id.mywebview);
    }

    private void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSavePassword(false);
        webView.loadUrl(url);
        ShooterWebviewInstrumentation.setWebViewClient(webView, new ShooterWebViewClient() {
            // Returning true for every URL means the WebView never navigates on its own. Ordinary
            // links are reloaded through hideShowTitle, so each page keeps show_title=0, and
            // scheme callbacks are consumed without loading anything.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("login", "ertterre url = " + url);

                try {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    Log.e("login", "scheme = " + scheme);
                    // The callback scheme is acted on only when the query marks it as a wjlogin
                    // result, either as a raw JSON fragment in the query text or as a typelogin_in
                    // parameter. Any other callback of this scheme is dropped without feedback.
                    if ("jdlogin.safecheck.jdmobile".equals(scheme)) {
                        String query = uri.getQuery();
                        if (!TextUtils.isEmpty(query) && (query.contains("\"typelogin_in\":\"wjlogin\"") || "wjlogin".equals(uri.getQueryParameter("typelogin_in")))) {
                            String status = uri.getQueryParameter("status");
                            String token = null;
                            // A token counts only when status is "true", and it takes precedence
                            // over safe_token. Example:
                            // "...?typelogin_in=wjlogin&status=true&token=t1&safe_token=s1" calls
                            // bindAccount("t1"), while the same URL with status=false calls
                            // backFromH5("s1").
                            if ("true".equals(status)) {
                                token = uri.getQueryParameter("token");
                            }
                            String safeToken = uri.getQueryParameter("safe_token");
                            if (!TextUtils.isEmpty(token)) {
                                bindAccount(token);
                            } else if (!TextUtils.isEmpty(safeToken)) {
                                backFromH5(safeToken);
                            } else {
                                Toast.makeText(RiskControlWebActivity.this, "", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        view.loadUrl(hideShowTitle(url));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RiskControlWebActivity.this, "", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });
    }

    /**
     * 如果url包含'show_title=1'则替换成0，如果没有show_title,则添加show_title=0.
     *
     * @param url 风控URL
     * @return 处理后的URL
     */
    public static String hideShowTitle(String url) {
        if (url.contains("show_title=1")) {
            url = url.replace("show_title=1", "show_title=0");
        } else if (!url.contains("show_title=")) {
            if (url.contains("?")) {
                url = url + "&show_title=0";
            } else {
                url = url + "?show_title=0";
            }
        }
        return url;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is handled here before onBackPressed. With history it goes back
        // one page and consumes the event. Without history it finishes the activity and still
        // passes the key to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /***
     * 用风控返回的token绑定账号登录
     *
     * @param cToken cToken凭证
     */
    private void bindAccount(String cToken) {
        // getHelper returns the single WJLoginHelper and creates it on first use. Only the success
        // path closes the login, through finishLogin; errors and failures just show a toast and
        // leave the page open.
        LoginManager.getHelper(getApplication()).bindAccountLogin(cToken, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                finishLogin();
            }

            @Override
            public void onError(ErrorResult result) {
                String message;
                // Uses the SDK's error text when there is one, otherwise a fixed fallback message.
                if (result.getErrorMsg() != null) {
                    message = result.getErrorMsg();
                } else {
                    message = "\u77ee\u6cb9\uff0c\u7a0b\u5e8f\u51fa\u9519\u4e86\uff01";
                }
                Toast.makeText(RiskControlWebActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(FailResult result) {
                Toast.makeText(RiskControlWebActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }

        });
    }

    private void backFromH5(String safeToken) {
        // Same flow as bindAccount, but it passes the safe_token to h5BackToApp instead of binding
        // with a token.
        LoginManager.getHelper(getApplication()).h5BackToApp(safeToken, new OnCommonCallback() {
            @Override
            public void onSuccess() {
                finishLogin();
            }

            @Override
            public void onError(ErrorResult result) {
                String message;
                if (result.getErrorMsg() != null) {
                    message = result.getErrorMsg();
                } else {
                    message = "\u77ee\u6cb9\uff0c\u7a0b\u5e8f\u51fa\u9519\u4e86\uff01";
                }
                Toast.makeText(RiskControlWebActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFail(FailResult result) {
                Toast.makeText(RiskControlWebActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void finishLogin() {
        notifyLoginSuccess();
    }

    /**
     * 通知配置中的回调登录成功
     */
    private void notifyLoginSuccess() {
        // Only the jump callback is notified, not the config's login callback. With no jump
        // callback configured, a successful login leaves this screen open with no visible result.
        if (LoginManager.getConfig().getJumpCallback() != null) {
            LoginManager.getConfig().getJumpCallback().onLoginSuccess(this);
        }
    }

    /**
     * The BaseWebPage page hooks are left empty; this screen reacts to the page only through URL
     * interception in setupWebView.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onLoadResource(WebView view, String url) {
    }

    @Override
    public void onHideCustomView() {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

}
