/*
 * Reads the user-visible app name from the string resources for the privacy screens' text.
 */
package com.jd.mrd.privacypolicy;

import android.content.Context;

/**
 * App facts shown in the privacy screens.
 */
public class AppUtils {

    /**
     * The app's name as the user sees it (string app_name).
     */
    public static String getAppName(Context context) {
        return context.getResources().getString(R.string.app_name);
    }
}
