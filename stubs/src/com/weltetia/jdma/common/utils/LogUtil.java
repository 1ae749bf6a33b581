/*
 * Stand-in for the JDMA analytics SDK's LogUtil. It is a stand-in: it writes straight to the
 * Android log.
 */
package com.weltetia.jdma.common.utils;

import android.util.Log;

public class LogUtil {

    private LogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
