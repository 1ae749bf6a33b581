/*
 * Shows a web page in a WebView, taking the page address from the "url" intent extra and the bar
 * title from "title". Before loading, it writes device, app and (in higher page modes) login
 * values as cookies scoped to that address, so the first request already carries them. onCreate
 * fixes the order: url is read first, initViews creates the WebView, initData syncs cookies, sets
 * the title and loads, and setupBackKey then hooks the back key into the page history. The WebView
 * callback overrides are left empty here.
 */
package com.jd.mrd.menu.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jd.mrd.jdhelp.base.BaseWebPage;
import com.jd.mrd.jdhelp.base.util.DeviceUtil2;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bean.ClientInfo;
import com.jd.mrd.menu.utils.PageConfig;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.mrd.network_common.util.MyJSONUtil;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;

import java.util.HashMap;
import java.util.Map;

public class NewHomePageWebView extends BaseWebPage{

    private final String tag = this.getClass().getSimpleName();

    /**
     * Page address from the intent; syncCookies also uses it as the domain for every cookie, so it
     * must be set before initData runs.
     */
    public String url;

    public String title;

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.menu.activity.NewHomePageWebView");
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Read before initData because both syncCookies and loadPage depend on it.
        url = getIntent().getStringExtra("url");
        // Must run before initData and setupBackKey, which both dereference webView assigned here.
        initViews(savedInstanceState);
        initData(savedInstanceState);
        setupBackKey();
    }

    public int getLayoutId() {
        return R.layout.menu_activity_home_page_webview;
    }

    /**
     * 加载页面
     * @param loadUrl
     *        页面地址
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void loadPage(String loadUrl) {
        Log.d(tag, "going to " + loadUrl);
        webView.getSettings().setSavePassword(false);
        // js交互
        webView.getSettings().setJavaScriptEnabled(true);
        // 禁止访问文件
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The file-URL access switches exist only from API 16 on, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        // The WebViewClient is installed through the instrumentation helper rather than set
        // directly, and both clients are attached before loadUrl so they receive this load's
        // callbacks.
        ShooterWebviewInstrumentation.setWebViewClient(webView, new BaseWebViewClient());
        webView.setWebChromeClient(new BaseWebChromeClient());
        webView.loadUrl(loadUrl);
        // The shared loading dialog is shown as soon as the load is requested.
        NetworkConstant.getDialog().showDialog(this);
    }

    /**
     * 初始化view
     * @param savedInstanceState
     */
    public void initViews(Bundle savedInstanceState) {

        webView = (WebView) findViewById(com.jd.mrd.jdhelp.base.R.id.webview_content);
        configWebView(webView);
    }


    @Override
    public void onHideCustomView() {

    }

    /**
     * 初始化数据
     * @param savedInstanceState
     */
    public void initData(Bundle savedInstanceState) {
        // Cookies go in before loadPage so they are present on the first request.
        syncCookies();

        initTitleBar();

        title = getIntent().getStringExtra("title");
        // With no title extra the bar falls back to a fixed notice heading.
        if(title != null) {
            setBarTitle(title);
        }else {
            setBarTitle("公告");
        }
        loadPage(url);
    }

    /**
     * 注册返回事件
     *
     */
    public void setupBackKey() {
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Back is consumed, and only while the page has history;
                // otherwise false lets the activity handle Back as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onPageFinished(WebView webView, String s) {

    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {

    }

    /**
     * 同步cookies
     */
    @SuppressWarnings("deprecation")
    protected void syncCookies() {
        //同步cookie到webview
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies from earlier pages are cleared before the new set is written.
        cookieManager.removeSessionCookie();

        for (Map.Entry<String,String> entry : getCookieParams().entrySet()) {
            // With an empty url no cookie is written, but sync still runs.
            if (!TextUtils.isEmpty(url)) {
                // Each entry becomes one "key=value" cookie, e.g. "ck_sys_type=android".
                cookieManager.setCookie(url, entry.getKey() + "=" + entry.getValue());
            }
        }
        cookieSyncManager.sync();
    }

    public Map<String, String> getCookieParams() {
        Map<String, String> cookieParams = new HashMap<>();
        // Concatenating with "" turns a null result into the text "null" rather than failing.
        cookieParams.put("IP", DeviceUtil2.getIpAddress(this) + "");
        // The login value and client info are only added when PageConfig.getMode() is 2 or more.
        if (PageConfig.getMode() >= 2) {
            cookieParams.put("pt_key", LoginManager.getHelper(MrdApplication.getInstance()).getA2());
            cookieParams.put("clientInfo", MyJSONUtil.toJSONString(new ClientInfo()));
        }
        cookieParams.put("ck_package_name", com.jd.mrd.jdhelp.base.util.PackageInfoUtil.getPackageInfo(MrdApplication.getInstance()).packageName);
        cookieParams.put("ck_sys_type", "android");
        cookieParams.put("ck_os_version", com.jd.mrd.jdhelp.base.util.DeviceUtil.getSystemVersion() + "");
        cookieParams.put("ck_screen", DeviceUtil2.getScreenSize(MrdApplication.getInstance()) + "");
        cookieParams.put("ck_app_version", com.jd.mrd.jdhelp.base.util.PackageInfoUtil.getVersionName(MrdApplication.getInstance()) + "");
        cookieParams.put("ck_equip_type", "");
        return cookieParams;
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {

    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {

    }
}
