/*
 * Collects the app and device details that go into a recognition request.
 */
package com.jd.mrd.scanocrlib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jd.mrd.scanocrlib.bean.AppInfo;

/**
 * Static helpers only; the private constructor prevents instances.
 */
public class AppInfoUtil {

    private AppInfoUtil() {
    }

    /**
     * The app's package and version (version fields left empty if the package manager does not
     * know the package) with the OS version and the device model.
     */
    public static AppInfo getAppInfo(Context context) {
        AppInfo info = new AppInfo();
        info.setPackageName(context.getPackageName());
        try {
            // Flags 0 asks for the basic package data only, which is all that is needed for the
            // two version fields.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.setVersionName(pi.versionName);
            info.setVersionCode(pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Only versionName is set here, to an empty string; versionCode stays 0.
            info.setVersionName("");
        }
        // The release string of the OS, for example "13", followed by the device model name.
        info.setOsVersion(Build.VERSION.RELEASE);
        info.setDeviceModel(Build.MODEL);
        return info;
    }
}
