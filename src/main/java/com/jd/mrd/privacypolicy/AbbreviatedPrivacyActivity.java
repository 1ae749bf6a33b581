/*
 * Shows a bundled HTML asset as a short privacy summary and reports the user's choice to the
 * launching activity: -1 for agree, 0 for a confirmed disagree. Links tapped in the page open in
 * the full viewer, and back presses are ignored, so one of the two buttons must be used.
 */
package com.jd.mrd.privacypolicy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.jd.mrd.privacypolicy.bean.AbbreviatedBean;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebViewClient;
import com.jd.sentry.performance.network.instrumentation.webview.ShooterWebviewInstrumentation;

public class AbbreviatedPrivacyActivity extends Activity {

    private WebView webView;

    private TextView disagreeTextView;

    private TextView agreeTextView;

    private String url = "";

    private String baseUrl = "file:///android_asset/";

    private AbbreviatedBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.privacypolicy.AbbreviatedPrivacyActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacypolicy_abbreviated_layout);
        // initViews runs first because the next two steps use the views it finds.
        initViews();
        setupWebView();
        setListeners();
    }

    private void initViews() {
        webView = findViewById(R.id.abbreviated_webview);
        disagreeTextView = findViewById(R.id.disagress_tv);
        agreeTextView = findViewById(R.id.agress_tv);

    }

    private void setupWebView() {
        // Needs the "bean" extra put in by start; launched without it, bean is null and getUrl
        // throws.
        bean = (AbbreviatedBean) getIntent().getSerializableExtra("bean");
        url = bean.getUrl();

        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(false);
        settings.setSavePassword(false);

        webView.loadUrl(baseUrl + url);
    }

    public static void start(final Activity activity, String url) {
        Intent intent = new Intent(activity, AbbreviatedPrivacyActivity.class);
        AbbreviatedBean bean = new AbbreviatedBean();
        bean.setUrl(url);
        intent.putExtra("bean", bean);
        // Request code 10000; the caller's onActivityResult gets -1 (RESULT_OK) or 0
        // (RESULT_CANCELED).
        activity.startActivityForResult(intent, 10000);
    }

    /**
     * 设置事件
     */
    public void setListeners() {
        ShooterWebviewInstrumentation.setWebViewClient(webView, new ShooterWebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps this view on the summary while the link opens in the full
                // viewer.
                ShowPrivacyPolicyActivity.start(AbbreviatedPrivacyActivity.this, url);
                return true;
            }
        });

        disagreeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Disagree only asks for confirmation: the dialog's agree button replays the agree
                // path via performClick, and its disagree button finishes with result 0.
                PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(AbbreviatedPrivacyActivity.this,
                        R.style.Dialog, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                agreeTextView.performClick();
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                setResult(0);
                                finish();
                            }
                        });
                dialog.show();
            }
        });

        agreeTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(-1);
                finish();
            }
        });

    }

    /**
     * Empty body: back presses do nothing, leaving the two buttons as the only exits.
     */
    @Override
    public void onBackPressed() {

    }
}
