/*
 * Wraps android.util.Log behind a static switch; every call does nothing unless DEBUG is true.
 */
package com.weltetia.sdk.jdwebview.utils;

/**
 * The web SDK's log: goes to android.util.Log while DEBUG is on.
 */
public final class Log {
    public static boolean DEBUG = false;

    private Log() {
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf passes a null message on as the text "null".
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
