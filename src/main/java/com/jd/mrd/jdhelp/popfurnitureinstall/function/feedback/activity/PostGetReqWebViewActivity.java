/*
 * Opens a web page in a WebView with either a GET or a POST request, taking the title, method,
 * body and URL from the launching intent. onCreate sets the layout and then runs initView,
 * initData and initListener in that order. The WebView must be found before initData loads the
 * URL, and loadUrl reads the method and body fields that initData has just filled.
 */
package com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.jd.mrd.jdhelp.base.BaseWebPage;
import com.jd.mrd.jdhelp.popfurnitureinstall.R;
import com.jd.mrd.network_common.constant.NetworkConstant;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;

import java.nio.charset.StandardCharsets;

public class PostGetReqWebViewActivity extends BaseWebPage{

	private WebView webView;
	
	private String requestMethod; //请求方法，POST or GET
	
	private String requestParam;  //post请求需要的参量
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Recorded before super.onCreate, so the trace also covers the base page's own setup.
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.activity.PostGetReqWebViewActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popfurnitureinstall_webview);
		initView(savedInstanceState);
		initData(savedInstanceState);
		initListener();
	}
	
	
	public void initView(Bundle savedInstanceState) {
		webView=(WebView)this.findViewById(R.id.popfurnitureinstall_webview_content);
		configWebView(webView);
	}

	
	public void initData(Bundle savedInstanceState) {
		// A missing or empty title keeps the current bar title, and a missing or empty URL means
		// nothing is loaded.
		String titleName = getIntent().getStringExtra("title");
        if(!TextUtils.isEmpty(titleName)) {
        	setBarTitle(titleName);
        }
        // Both fields must be set before loadUrl runs, because it uses them to choose the request
        // type and body.
        requestMethod = getIntent().getStringExtra("requestMethod");
        requestParam = getIntent().getStringExtra("requestParam");
        String url = getIntent().getStringExtra("requestUrl");
        if(!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
	}

	
	public void initListener() {
		webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back first steps through the page history. When the WebView cannot go back,
                // false is returned and the key reaches the activity as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                	webView.goBack();
                    return true;
                }
                return false;
            }
        });
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadUrl(String url) {
		WebSettings settings = webView.getSettings();
        // JavaScript is on and password saving is off. On API 16 and later, where these setters
        // exist, pages loaded from file URLs may not read other files or other origins.
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        // The page client is installed through the performance instrumentation helper instead of a
        // direct setWebViewClient call.
        ShooterWebviewInstrumentation.setWebViewClient(webView, new BaseWebViewClient());
        webView.setWebChromeClient(new BaseWebChromeClient());
        // The comparison is exact and case-sensitive; any other value, including null or "post",
        // makes a GET via loadUrl.
        if("POST".equals(requestMethod)){
	        if(!TextUtils.isEmpty(requestParam)){
	        	// The body is sent as UTF-8 bytes. With no parameter, a POST still goes out, with
	        	// an empty body.
	        	webView.postUrl(url, requestParam.getBytes(StandardCharsets.UTF_8));
	        }else{
	        	webView.postUrl(url, "".getBytes());
	        }
        }else{
        	webView.loadUrl(url);
        }
        // The loading dialog is shown after the request has been started.
        NetworkConstant.getDialog().showDialog(this);
		
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {

	}

	@Override
	public void onLoadResource(WebView view, String url) {

	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

	}

	@Override
	public void onHideCustomView() {

	}

	@Override
	public void onReceivedError(WebView view, int newProgress, String title, String url) {

	}

	@Override
	public void onShowCustomView(View view,WebChromeClient.CustomViewCallback callback) {

	}

	
}
