/*
 * Holds one application context, set by every PhotoPickHelper, so a screen can free Glide's
 * in-memory image cache with release() without passing a context.
 */
package com.jd.mrd.photopick.helper;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * What the photo helpers of all screens share: the image memory their grids and downloads fill
 * (Glide's). A screen whose helpers held many photos gives it back with release() when it is
 * destroyed, after releasing its helpers.
 */
public final class PhotoPickManager {

    private static Context appContext;

    private PhotoPickManager() {
    }

    /** Called by each PhotoPickHelper: keeps the application context for release(). */
    static void attach(Context context) {
        // The application context outlives each screen, so keeping it in a static field does not
        // hold on to an activity.
        appContext = context.getApplicationContext();
    }

    /** Frees the images held in memory; they load again from disk when shown. Main thread only. */
    public static void release() {
        if (appContext != null) {
            Glide.get(appContext).clearMemory();
        }
    }
}
