/*
 * Writes error-level messages under one fixed tag.
 */
package com.jd.mrd.jdhelp.base.util;

import android.util.Log;

/**
 * Error logging through android.util.Log under the app's tag.
 */
public final class LogUtil {

    static final String TAG = "jdhelp";

    private LogUtil() {
    }

    public static void e(String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.e.
        Log.e(TAG, String.valueOf(message));
    }
}
