/*
 * Writes debug lines under one fixed tag; String.valueOf turns a null message into the text
 * "null".
 */
package com.jd.mrd.network_common.xutils.util;

import android.util.Log;

/**
 * Debug log of the network library.
 */
public class LogUtils {

    private static final String TAG = "network_common";

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
