/*
 * Stand-in for com.weltetia.common.UnLog of JD's UI library (not published): debug log to
 * android.util.Log while D is on.
 */
package com.weltetia.common;

public final class UnLog {
    public static boolean D = false;

    private UnLog() {
    }

    public static void d(String tag, String msg) {
        if (D) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }
}
