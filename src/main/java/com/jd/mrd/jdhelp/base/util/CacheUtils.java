/*
 * Creates the cache folder on demand so later cache writes have a place to go. The application
 * context is used, so any context may be passed.
 */
package com.jd.mrd.jdhelp.base.util;

import android.content.Context;

import java.io.File;

/**
 * The app's file cache. Set up once the user has agreed to the privacy policy, before sign-in.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /**
     * Makes sure the app's cache folder exists: the external cache folder when storage is
     * available, else the internal one.
     */
    public static void init(Context context) {
        File dir = context.getApplicationContext().getExternalCacheDir();
        if (dir == null) {
            dir = context.getApplicationContext().getCacheDir();
        }
        // Both lookups may yield null, and a folder that already exists is left alone.
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
    }
}
