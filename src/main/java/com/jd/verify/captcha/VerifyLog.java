/*
 * Writes to the Android log at error level only while the static enabled flag is true, and that
 * flag is false until set.
 */
package com.jd.verify.captcha;

import android.util.Log;

public class VerifyLog {
    public static boolean enabled;

    public static void log(String msg) {
        if (enabled) {
            logWithTag("AppVerify", msg);
        }
    }

    public static void logWithTag(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
