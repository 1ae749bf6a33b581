/*
 * Static helpers over android.util.Log; isDebug is a plain static flag read on each call, so
 * switching it affects later lines without any setup.
 */
package com.jd.amon.sdk.JdBaseReporter.log;

import android.util.Log;

/**
 * Log output of the report SDK. isDebug gates the callers' optional detail lines; debug and info
 * lines are written only while it is set, warnings and errors always.
 */
public final class Logger {

    private static final String TAG = "JdBaseReporter";

    public static boolean isDebug = false;

    private Logger() {
    }

    public static void debug(String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
