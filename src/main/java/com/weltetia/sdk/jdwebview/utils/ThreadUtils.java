/*
 * Tells whether the caller runs on the main thread by comparing its Looper with the main one.
 */
package com.weltetia.sdk.jdwebview.utils;

import android.os.Looper;

public final class ThreadUtils {
    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        // A background thread without a Looper gets null here, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
