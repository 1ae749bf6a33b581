/*
 * Decides which URLs the web view keeps and sends all others to the system as a VIEW intent in a
 * new task.
 */
package com.weltetia.sdk.jdwebview.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * URLs the web view does not load itself: any scheme other than http(s), file, about, data and
 * javascript is handed to the system (tel:, mailto:, app schemes).
 */
public final class WebUriUtils {
    private WebUriUtils() {
    }

    /** True when the URL was handed on (or dropped for having no handler) and must not be loaded. */
    public static boolean schemeCheck(Context context, String url) {
        // Empty input, and strings without a scheme such as a bare path, stay with the web view.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        if (scheme == null) {
            return false;
        }
        // Lower-cased so that "HTTPS" or "Tel" compare like their lower-case forms.
        scheme = scheme.toLowerCase();
        if (scheme.equals("http") || scheme.equals("https") || scheme.equals("file")
                || scheme.equals("about") || scheme.equals("data") || scheme.equals("javascript")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim()));
            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("WebUriUtils", "no handler for " + url);
        }
        return true;
    }
}
