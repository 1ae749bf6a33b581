/*
 * Bridges a web page's file input and the system content picker. chooseFile keeps the page's
 * callback and starts the picker, and the owning activity must forward its onActivityResult here
 * so the callback receives the picked file. At most one callback is pending at a time; a new pick
 * or a failed launch answers the previous one with null.
 */
package jd.mrd.androidfeedback.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Runs the feedback page's file picks: opens the system picker for a file input and hands the
 * chosen file back to the page when the activity passes its result on.
 */
public class ActivityResultHandler {
    /**
     * No other startActivityForResult call in the activity may reuse this request code, or its
     * result would be handed to the page.
     */
    public static final int REQUEST_CHOOSE_FILE = 0x1201;
    private final Activity activity;
    private ValueCallback<Uri[]> filePathCallback;

    public ActivityResultHandler(Activity activity) {
        this.activity = activity;
    }

    /** Returns false (and answers the page with nothing) when no picker could be opened. */
    public boolean chooseFile(ValueCallback<Uri[]> callback, String acceptType) {
        // Ends an earlier, unanswered pick with null before its callback is replaced.
        cancelPending();
        filePathCallback = callback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.length() == 0 ? "image/*" : acceptType);
        try {
            activity.startActivityForResult(intent, REQUEST_CHOOSE_FILE);
            return true;
        } catch (ActivityNotFoundException e) {
            cancelPending();
            return false;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CHOOSE_FILE || filePathCallback == null) {
            return;
        }
        // A cancelled pick or an empty result becomes null. Otherwise the one chosen URI is
        // wrapped in a single-element array.
        Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
    }

    private void cancelPending() {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }
}
