/*
 * Reads facts about the running app from the package manager. Version lookups go through
 * getPackageInfo, which turns the checked NameNotFoundException into an unchecked exception.
 */
package com.jd.mrd.jdhelp.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * This app's package facts.
 */
public final class PackageInfoUtil {

    private PackageInfoUtil() {
    }

    /**
     * This app's PackageInfo; never null.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for the basic record only, without activities, permissions or
            // signatures.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The running app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
