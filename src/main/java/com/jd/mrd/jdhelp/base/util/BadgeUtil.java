/*
 * Builds the badge broadcast for the app's launch activity. It looks up the component the launcher
 * starts and sends the count with that package and class, and does nothing when the context or
 * that component is missing.
 */
package com.jd.mrd.jdhelp.base.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * The unread count on the app's launcher icon. Sent with the launcher badge broadcast that
 * launchers supporting it listen for; elsewhere nothing shows.
 */
public class BadgeUtil {

    static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    private BadgeUtil() {
    }

    /**
     * Shows count on the icon; 0 clears it. Negative counts are taken as 0.
     */
    public static void setBadgeCount(Context context, int count) {
        if (context == null) {
            return;
        }
        ComponentName launcher = launcherComponent(context);
        if (launcher == null) {
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        // Clamping keeps the extra non-negative: -3 is sent as 0, which clears the badge.
        intent.putExtra("badge_count", Math.max(0, count));
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }

    private static ComponentName launcherComponent(Context context) {
        PackageManager pm = context.getPackageManager();
        // An app without a launcher entry has no launch intent, so the result is null and no
        // broadcast is sent.
        Intent launch = pm == null ? null : pm.getLaunchIntentForPackage(context.getPackageName());
        return launch == null ? null : launch.getComponent();
    }
}
