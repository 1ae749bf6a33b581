/*
 * Hosts a feedback web page in a FeedbackWebView and chooses how to open it from the concrete
 * class of the bean passed in the launching intent. Subclasses fix pageType in setPageType, which
 * onCreate calls first. After that they set their own layout and call initTitleBar and
 * initFeedbackData, the second of which wires the web view and the result handler. The activity
 * passes itself to the web view's init as the WebViewCallback that getCookies and loadFeedbackPage
 * implement. ERP and in-login beans load the page url directly, while passport beans first request
 * a jump token.
 */
package jd.mrd.androidfeedback.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import jd.mrd.androidfeedback.R;
import jd.mrd.androidfeedback.bean.BaseFeedbackBean;
import jd.mrd.androidfeedback.bean.ErpLoginFeedbackBean;
import jd.mrd.androidfeedback.bean.InLoginFeedbackBean;
import jd.mrd.androidfeedback.bean.JDLogisticsFeedbackBean;
import jd.mrd.androidfeedback.bean.PassportLoginFeedbackBean;
import jd.mrd.androidfeedback.webview.ActivityResultHandler;
import jd.mrd.androidfeedback.webview.FeedbackWebView;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;

public abstract class FeedbackBaseWebActivity extends Activity implements View.OnClickListener, FeedbackWebView.WebViewCallback {
    /**
     * Same object as parcelableBean, held as the base type; it stays null when initFeedbackData
     * rejects the extra, which getCookies checks.
     */
    private BaseFeedbackBean feedbackBean;
    /**
     * Set by subclasses in setPageType; getFeedbackUrl loads the home url only when this equals
     * 1000 and the history url for any other value.
     */
    protected int pageType;
    /**
     * The raw intent extra, kept so loadFeedbackPage can branch on its concrete class and
     * FeedbackWebActivity can forward it to the history screen.
     */
    protected Parcelable parcelableBean;
    /**
     * Created in initFeedbackData and handed to the web view; onActivityResult forwards results to
     * it.
     */
    private ActivityResultHandler resultHandler;
    private LinearLayout titleBackLayout;
    private FeedbackWebView webView;

    protected abstract void setPageType();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StartUpTrace.recordActivityOnCreateStart("jd.mrd.androidfeedback.activity.FeedbackBaseWebActivity");
        super.onCreate(savedInstanceState);
        // Runs before the subclass's setContentView and initFeedbackData, so pageType is already
        // set whenever getFeedbackUrl is reached.
        setPageType();
    }

    protected void initTitleBar() {
        // The back button is looked up in the subclass layout, so setContentView must come before
        // this call.
        this.titleBackLayout = (LinearLayout) findViewById(R.id.mrd_web_feedback_title_back_ll);
        this.titleBackLayout.setOnClickListener(this);
    }

    protected void initFeedbackData() {
        this.parcelableBean = getIntent().getParcelableExtra("feedback_bean");
        // A missing extra shows an error toast and finishes the activity before the web view is
        // found or initialised.
        if (this.parcelableBean == null) {
            Toast.makeText(this, "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 0).show();
            finish();
            return;
        }
        // Four bean classes are accepted here; any other Parcelable takes the same
        // error-and-finish path as a missing extra.
        if (this.parcelableBean instanceof ErpLoginFeedbackBean) {
            this.feedbackBean = (ErpLoginFeedbackBean) this.parcelableBean;
        } else if (this.parcelableBean instanceof JDLogisticsFeedbackBean) {
            this.feedbackBean = (JDLogisticsFeedbackBean) this.parcelableBean;
        } else if (this.parcelableBean instanceof PassportLoginFeedbackBean) {
            this.feedbackBean = (PassportLoginFeedbackBean) this.parcelableBean;
        } else if (this.parcelableBean instanceof InLoginFeedbackBean) {
            this.feedbackBean = (InLoginFeedbackBean) this.parcelableBean;
        } else {
            Toast.makeText(this, "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 0).show();
            finish();
            return;
        }
        this.feedbackBean.setContext(this);
        this.resultHandler = new ActivityResultHandler(this);
        this.webView = (FeedbackWebView) findViewById(R.id.mrd_web_feedback_webview);
        // The develop flag comes from the bean and is set on the web view before init, which
        // receives this activity as both context and callback.
        this.webView.setDevelop(((BaseFeedbackBean) this.parcelableBean).isDevelop());
        this.webView.init(this, this.resultHandler, this);
    }

    protected void goBackOrFinish() {
        // Back steps through the web view's history first and closes the screen only when there is
        // nothing left to go back to.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v == this.titleBackLayout) {
            goBackOrFinish();
        }
    }

    @Override
    public HashMap<String, String> getCookies() {
        // If initFeedbackData rejected the bean, this shows the error toast, finishes the activity
        // and returns null instead of a cookie map.
        if (this.feedbackBean != null) {
            return this.feedbackBean.getCookieMap();
        }
        Toast.makeText(this, "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 0).show();
        finish();
        return null;
    }

    @Override
    public void loadFeedbackPage() {
        // ERP and in-login beans open the page url as is. A JDLogisticsFeedbackBean, although
        // accepted by initFeedbackData, falls through to the error branch at the end.
        if (this.parcelableBean instanceof ErpLoginFeedbackBean) {
            this.webView.loadUrl(getFeedbackUrl());
        } else if (this.parcelableBean instanceof InLoginFeedbackBean) {
            this.webView.loadUrl(getFeedbackUrl());
        } else if (this.parcelableBean instanceof PassportLoginFeedbackBean) {
            PassportLoginFeedbackBean passportLoginFeedbackBean = (PassportLoginFeedbackBean) this.parcelableBean;
            // Passport login first requests a jump token, then opens the page through the returned url
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("action", "to");
            jsonRequest.put("to", getFeedbackUrl());
            // The request carries the page url as JSON with action "to"; the callback below uses
            // the url and token from the response, not the request.
            LoginManager.getHelper(getApplication()).reqJumpToken(jsonRequest.toJSONString(), new OnDataCallback() {
                @Override
                public void onSuccess(Object response) {
                    openJumpUrl((ReqJumpTokenResp) response);
                }

                public void openJumpUrl(ReqJumpTokenResp jumpTokenResp) {
                    String url = jumpTokenResp.getUrl();
                    String value = jumpTokenResp.getToken();
                    // The page is loaded only when both url and token are non-empty. For url U and
                    // token T it loads "U?wjmpkey=T&to=" followed by the encoded page url.
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(value)) {
                        String feedbackUrl = FeedbackBaseWebActivity.this.getFeedbackUrl();
                        try {
                            // Percent-encodes the page url in UTF-8 so its own ? and & stay inside
                            // the to parameter; if encoding throws, the unencoded url is used.
                            feedbackUrl = URLEncoder.encode(feedbackUrl, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(url).append("?").append("wjmpkey=" + value).append("&to=" + feedbackUrl);
                        FeedbackBaseWebActivity.this.webView.loadUrl(buffer.toString());
                    }
                }

                @Override
                public void onError(ErrorResult response) {
                }

                @Override
                public void onFail(FailResult response) {
                }
            });
        } else {
            Toast.makeText(this, "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 0).show();
            finish();
        }
    }

    protected String getFeedbackUrl() {
        // Reads the url from the web view, so initFeedbackData must have set webView before this
        // is called.
        return 1000 == this.pageType ? this.webView.getFeedbackHomeUrl() : this.webView.getFeedbackHistoryUrl();
    }
}
