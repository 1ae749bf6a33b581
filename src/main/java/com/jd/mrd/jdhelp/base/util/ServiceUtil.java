/*
 * Starts a service and falls back to a foreground start when the platform refuses a plain start; a
 * private constructor keeps the class from being created.
 */
package com.jd.mrd.jdhelp.base.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starting services.
 */
public final class ServiceUtil {

    private ServiceUtil() {
    }

    /**
     * Starts the service. From Android 8 a background app may not start a plain service; it is
     * then started as a foreground service, which must call startForeground itself.
     */
    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException notAllowed) {
            // startForegroundService exists only from API 26; on older releases the refusal is
            // passed to the caller unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                throw notAllowed;
            }
        }
    }
}
