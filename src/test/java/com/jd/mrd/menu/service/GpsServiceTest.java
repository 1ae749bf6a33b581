/*
 * Starts GpsService with fine-location permission granted and the GPS provider enabled, feeds one
 * simulated fix through the shadow LocationManager and checks the broadcasts that follow. Exactly
 * one ACTION_LOCATION broadcast must go out for the fix, addressed to the app's own package and
 * carrying its latitude and longitude as double extras. The main looper is idled after the fix so
 * its delivery to the service can run before the recorded broadcasts are read.
 */
package com.jd.mrd.menu.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {

    @Test
    public void eachFixIsBroadcastInsideTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // startCommand(0, 1) passes no flags and start id 1. The service must be listening for
        // fixes by then, because the fix is simulated only afterwards.
        Robolectric.buildService(GpsService.class).create().startCommand(0, 1);

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.78);
        location.setLongitude(116.56);
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        // Other broadcasts may be recorded too, so only ACTION_LOCATION ones are counted; one fix
        // must give exactly one.
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (GpsService.ACTION_LOCATION.equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        assertEquals(1, sent.size());
        // The package set on the intent keeps the broadcast inside the app.
        assertEquals(app.getPackageName(), sent.get(0).getPackage());
        assertEquals(39.78, sent.get(0).getDoubleExtra(GpsService.EXTRA_LATITUDE, 0), 1e-9);
        assertEquals(116.56, sent.get(0).getDoubleExtra(GpsService.EXTRA_LONGITUDE, 0), 1e-9);
    }
}
