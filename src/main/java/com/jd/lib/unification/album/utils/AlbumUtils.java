/*
 * Stores the replace-video "don't remind me" flag in shared preferences and keeps one process-wide
 * tap timer.
 */
package com.jd.lib.unification.album.utils;

import android.content.Context;
import android.os.SystemClock;

public final class AlbumUtils {
    private static final String PREFS = "uni_album";
    private static final String KEY_VIDEO_REPLACE = "video_replace_no_remind";
    /**
     * Shared by all callers, so a tap in one screen counts against a tap in another.
     */
    private static long lastClickTime;

    private AlbumUtils() {
    }

    /** true once the user ticked "don't remind me" on the replace-video dialog. */
    public static boolean getVideoReplaceReminders(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_VIDEO_REPLACE, false);
    }

    public static void setVideoReplaceReminders(Context context, boolean noRemind) {
        // apply writes in the background, but a later get in this process already sees the new
        // value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_VIDEO_REPLACE, noRemind).apply();
    }

    /** true for a second tap within 500 ms of the last one. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        // Updated even on a fast tap, so taps 400 ms apart keep counting as fast; the first tap
        // ever is never fast.
        lastClickTime = now;
        return fast;
    }
}
