/*
 * Persists a single fingerprint string in a private SharedPreferences file, caching the
 * preferences object in a static field after the first lookup.
 */
package com.jd.verify.captcha;

import android.content.Context;
import android.content.SharedPreferences;

public class FingerprintStore {

    private static SharedPreferences prefs = null;

    /**
     * Synchronized so that concurrent first calls create the cache only once; later calls reuse it
     * whatever context they pass.
     */
    public static synchronized SharedPreferences getPreferences(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("verify_sp_file", 0);
        }
        return prefs;
    }

    /**
     * A null context returns an empty string rather than def and skips the lookup.
     */
    private static String getStringValue(Context context, String name, String def) {
        if (context != null) {
            return getPreferences(context).getString(name, def);
        }
        return "";
    }

    public static String getFingerprint(Context context) {
        return getStringValue(context, "verify_fp", "");
    }

    public static void saveFingerprint(Context context, String fingerprint) {
        putStringValue(context, "verify_fp", fingerprint);
    }

    /**
     * apply() writes to disk asynchronously, and a null context drops the write without notice.
     */
    private static void putStringValue(Context context, String name, String val) {
        if (context != null) {
            getPreferences(context).edit().putString(name, val).apply();
        }
    }
}
