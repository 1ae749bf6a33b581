/*
 * Keeps a LocationHelper running for as long as the service instance lives and turns each of its
 * fixes into a broadcast inside the app. onCreate first makes the service a foreground one, then
 * creates the helper with its two callbacks and starts it. onDestroy stops the helper, so helper
 * and service share one lifetime. Later start requests only reach onStartCommand, which leaves the
 * running helper alone. A permission failure from the helper ends the service through stopSelf,
 * which in turn runs onDestroy.
 */
package com.jd.mrd.menu.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jd.mrd.common.LocationHelper;
import com.jd.mrd.common.LocationInfo;
import com.jd.mrd.menu.R;

/**
 * Follows the engineer's position while the app runs: every fix (at most one per INTERVAL) is
 * broadcast inside the app as ACTION_LOCATION with the degrees in EXTRA_LATITUDE and
 * EXTRA_LONGITUDE, for the home screen's receiver. Starting it again while it runs changes
 * nothing. From Android 8 it runs in the foreground with a quiet notification, as ServiceUtil may
 * start it with startForegroundService. Without the location permission it stops itself; when
 * location is switched off it waits for the next start.
 */
public class GpsService extends Service {

    public static final String ACTION_LOCATION = "mrd.android.jdhelp.location";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";

    /**
     * 60 * 1000 ms: one minute between requested fixes.
     */
    static final long INTERVAL = 60 * 1000L;
    static final String CHANNEL_ID = "gps_service";
    static final int NOTIFICATION_ID = 0x6795;

    private LocationHelper locationHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes before anything else because a service started with startForegroundService must
        // call startForeground soon after, or the system stops the app with an error.
        goForeground();
        locationHelper = new LocationHelper(this) {
            @Override
            protected void onSuccess(LocationInfo locationInfo) {
                Intent intent = new Intent(ACTION_LOCATION);
                // Limiting the broadcast to this package keeps the position from reaching
                // receivers in other apps.
                intent.setPackage(getPackageName());
                intent.putExtra(EXTRA_LATITUDE, locationInfo.getLatitude());
                intent.putExtra(EXTRA_LONGITUDE, locationInfo.getLongitude());
                sendBroadcast(intent);
            }

            @Override
            protected void onFail(int code, String msg) {
                // Other failure codes are ignored here: the service stays alive and no broadcast
                // goes out for that attempt.
                if (code == ERROR_NO_PERMISSION) {
                    stopSelf();
                }
            }
        };
        locationHelper.startLocation(INTERVAL, false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it; the new instance
        // runs onCreate again and so starts a new helper.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Stopping the helper here ties its updates to this instance, and START_STICKY recreation
        // gets a fresh helper instead.
        locationHelper.stopLocation();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void goForeground() {
        // Before Android 8 there are no notification channels and no startForegroundService, so
        // the service stays a plain started one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // IMPORTANCE_MIN gives a silent, collapsed notification; creating a channel whose ID
        // already exists does not add a second one, so repeated onCreate calls are harmless.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getString(R.string.location_service_channel), NotificationManager.IMPORTANCE_MIN));
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_menu_mylocation)
                .setContentTitle(getString(R.string.location_service_running))
                .setOngoing(true)
                .build();
        try {
            // The startForeground overload with a service type exists from Android 10 (Q); the
            // location type matches what this service does.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (RuntimeException notAllowed) {
            // Android 12+ refuses a foreground start from the background (and 14+ one without the
            // location permission); the service then runs as a plain started one.
        }
    }
}
