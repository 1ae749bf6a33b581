/*
 * Receives asynchronous calls from page JavaScript as a JSON string, remembers the page's callback
 * name for each businessType, and hands the request to the delegator. When native code later calls
 * callback with the same businessType, the stored name is used to send the JSON result back into
 * the page on the main thread.
 */
package com.weltetia.sdk.jdwebview.javainterface;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.weltetia.sdk.jdwebview.presenter.IWebPresenter;
import com.weltetia.sdk.jdwebview.utils.Log;
import com.weltetia.sdk.jdwebview.utils.ThreadUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * JS交互接口实现类
 */
public class JDWebInterface implements IJavaInterface {
    private final String businessTypeKey = "businessType";
    private final String callBackNameKey = "callBackName";
    private final String paramsKey = "params";
    private IWebPresenter presenter;
    private Map<String, String> callbackNames = new HashMap<>();
    /**
     * Main-thread handler used to post results that arrive on other threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private JDJSDelegator delegator;
    private static final String LOG_TAG = "JDWebInterface";

    public JDWebInterface(IWebPresenter webPresenter) {
        this.presenter = webPresenter;
    }

    public void setDelegator(JDJSDelegator delegator) {
        this.delegator = delegator;
    }

    @Override
    public String getName() {
        // The name under which the presenter exposes this object to page scripts.
        return "JDWebView";
    }

    @JavascriptInterface
    public void asyncToNative(String data) {
        try {
            // Expected shape is {businessType, callBackName, params}; any missing key becomes
            // null, and malformed JSON is only logged.
            JSONObject root = new JSONObject(data);
            String businessType = root.has(businessTypeKey) ? root.getString(businessTypeKey) : null;
            String callBackName = root.has(callBackNameKey) ? root.getString(callBackNameKey) : null;
            JSONObject params = null;

            if (root.has(paramsKey)) {
                params = root.getJSONObject(paramsKey);
            }

            if (!TextUtils.isEmpty(businessType) && delegator != null) {
                if (!TextUtils.isEmpty(callBackName)) {
                    // Keyed by businessType, so a later call of the same type replaces the earlier
                    // callback name.
                    callbackNames.put(businessType, callBackName);
                }
                // Requests without a businessType, or that arrive before a delegator is set, are
                // dropped.
                this.delegator.asyncToNative(businessType, params);
            }

        } catch (Exception e) {
            Log.d(LOG_TAG, e.getMessage());
        }
    }

    public void callback(String businessType, String status, Object data) {
        // Null when no name was stored for this type, in which case sendResult injects nothing.
        final String callBackName = callbackNames.get(businessType);
        final String result = WebResult.stringfyJSonData(status, data, "");
        Runnable run = new Runnable() {
            @Override
            public void run() {
                WebResult.sendResult(presenter.getJDWebView(), callBackName, result);
            }
        };
        //WebView api必须主线程回调。
        if (ThreadUtils.isMainThread()) {
            run.run();
        } else {
            handler.post(run);
        }
    }
}
