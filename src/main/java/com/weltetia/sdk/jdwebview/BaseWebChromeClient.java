/*
 * A WebChromeClient that keeps at most one pending file callback from the page. onShowFileChooser
 * stores the callback and starts a chooser with the callback's hash as the request code. The host
 * activity must forward its results to onActivityResult, which answers the callback once and
 * clears it. destroyUploadMessage answers any leftover callback with null.
 */
package com.weltetia.sdk.jdwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client of JDWebView: opens the system file picker for the page's file inputs and hands
 * the chosen file back when the activity passes its result on.
 */
public class BaseWebChromeClient extends WebChromeClient {
    private final Context context;
    private ValueCallback<Uri[]> uploadMessage;

    public BaseWebChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // A request that is still pending is answered with null first, so a second file input does
        // not leave the first callback waiting.
        destroyUploadMessage();
        uploadMessage = filePathCallback;
        // Only an Activity can start the chooser; otherwise the callback is answered with null and
        // false tells the web view that nothing was shown.
        if (!(context instanceof Activity)) {
            destroyUploadMessage();
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, null), filePathCallback.hashCode());
        return true;
    }

    /** The request code is the hash of the page's callback, so only its own result is taken. */
    public void onActivityResult(Intent data, int resultCode, int requestCode) {
        if (uploadMessage == null || requestCode != uploadMessage.hashCode()) {
            return;
        }
        // A cancelled pick, or an intent with no data, answers null rather than an empty array.
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        uploadMessage.onReceiveValue(uri == null ? null : new Uri[]{uri});
        // Cleared so that the callback is answered only once.
        uploadMessage = null;
    }

    /** Answers a pending file request with nothing, so the page is not left waiting. */
    public void destroyUploadMessage() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /** Back is not consumed by the chrome client. */
    public boolean onBack() {
        return false;
    }
}
