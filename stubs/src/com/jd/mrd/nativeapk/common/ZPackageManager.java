/*
 * Stand-in for the native-APK plug-in engine's ZPackageManager (outside code, not served by any
 * package registry): parses an archive with the system PackageManager.
 */
package com.jd.mrd.nativeapk.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ZPackageManager {

    private final Context context;

    public ZPackageManager(Context context) {
        this.context = context;
    }

    /**
     * The archive's package with its activities; null when the archive cannot be parsed. flags is
     * passed on with the activities flag added.
     */
    public ZPackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        PackageInfo info = context.getPackageManager()
                .getPackageArchiveInfo(archiveFilePath, flags | PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return null;
        }
        ZPackageInfo result = new ZPackageInfo(archiveFilePath);
        result.packageName = info.packageName;
        result.versionCode = info.versionCode;
        ActivityInfo[] activities = info.activities == null ? new ActivityInfo[0] : info.activities;
        result.activities = new ZActivityInfo[activities.length];
        for (int i = 0; i < activities.length; i++) {
            result.activities[i] = new ZActivityInfo(activities[i]);
            ((ZApplicationInfo) result.activities[i].applicationInfo).setArchiveFilePath(archiveFilePath);
        }
        return result;
    }
}
