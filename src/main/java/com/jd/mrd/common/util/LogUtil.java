/*
 * A thin wrapper that logs at debug level, passing a null message on as the text null.
 */
package com.jd.mrd.common.util;

import android.util.Log;

/**
 * Debug logging through android.util.Log.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
