/*
 * Wraps one private preferences file so screens can read, save and delete draft JSON by key.
 */
package com.jd.mrd.menu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.mrd.mrdframework.core.MrdApplication;

/**
 * Drafts of the finish-service screens, kept as JSON text per key (a bill number, or bill number and
 * service item joined by "_") in the app's preferences, so a draft survives leaving the screen.
 */
public class FeedbackCacheUtil {

    private static final String PREFS = "feedback_draft_cache";

    private static SharedPreferences prefs() {
        // The application instance gives access to the preferences without needing an Activity;
        // Android caches the SharedPreferences object per name.
        return MrdApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The draft saved under key, or null.
     */
    public static String getCache(String key) {
        return prefs().getString(key, null);
    }

    public static void saveCache(String key, String value) {
        // apply changes the in-memory value at once and writes to disk in the background, so a
        // getCache right after sees the new draft. A null value acts like removeCache.
        prefs().edit().putString(key, value).apply();
    }

    public static void removeCache(String key) {
        prefs().edit().remove(key).apply();
    }
}
