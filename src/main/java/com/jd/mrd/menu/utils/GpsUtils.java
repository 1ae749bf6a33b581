/*
 * Checks the GPS provider through LocationManager and opens the system location settings screen.
 */
package com.jd.mrd.menu.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

/**
 * Whether location by GPS is on, and the system screen to turn it on.
 */
public class GpsUtils {

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts, so network-based location alone gives false, and so does a
        // missing LocationManager.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static void openGpsSettings(Activity activity) {
        try {
            // startActivity throws when no activity handles this action; the toast takes the place
            // of a crash.
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "无法打开定位设置", Toast.LENGTH_SHORT).show();
        }
    }
}
