/*
 * Turns each location broadcast into a server report by reading both coordinate extras and passing
 * them to MenuUtils.sendLocation.
 */
package com.jd.mrd.menu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jd.mrd.menu.service.GpsService;
import com.jd.mrd.menu.utils.MenuUtils;

/**
 * Hears GpsService's position fixes (GpsService.ACTION_LOCATION) while the engineer's home is open
 * and reports each one to the server. A broadcast without both coordinates is ignored.
 */
public class LocationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras are required because getDoubleExtra falls back to 0, and a missing
        // coordinate would then be reported as a real point on 0.
        if (intent == null || !GpsService.ACTION_LOCATION.equals(intent.getAction())
                || !intent.hasExtra(GpsService.EXTRA_LATITUDE) || !intent.hasExtra(GpsService.EXTRA_LONGITUDE)) {
            return;
        }
        double latitude = intent.getDoubleExtra(GpsService.EXTRA_LATITUDE, 0);
        double longitude = intent.getDoubleExtra(GpsService.EXTRA_LONGITUDE, 0);
        MenuUtils.sendLocation(context, latitude, longitude);
    }
}
