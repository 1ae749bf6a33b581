/*
 * Tests LocationHelper against Robolectric's shadow LocationManager with the GPS provider enabled.
 * Each test uses an anonymous subclass whose onSuccess and onFail append to the lists fixes and
 * failures. Tests then simulate fixes and advance looper time, and check what those lists hold.
 * Fine-location permission is granted per test, except in the test that checks the
 * missing-permission failure.
 */
package com.jd.mrd.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    private Application app;
    private LocationManager locationManager;
    /**
     * JUnit creates a new test instance for each test method, so these lists start empty every
     * time.
     */
    private final List<LocationInfo> fixes = new ArrayList<>();
    private final List<Integer> failures = new ArrayList<>();
    private LocationHelper helper;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS stays enabled in every test, so only the permission and the simulated fixes differ
        // between them.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        helper = new LocationHelper(app) {
            @Override
            protected void onSuccess(LocationInfo locationInfo) {
                fixes.add(locationInfo);
            }

            @Override
            protected void onFail(int code, String msg) {
                failures.add(code);
            }
        };
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamps each fix with the current wall-clock time.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void oneShotReportsTheFirstFixOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Started with 30000 ms and true, the form the test names call one-shot.
        helper.startLocation(30000L, true);
        shadowOf(locationManager).simulateLocation(at(39.78, 116.56));
        shadowOf(locationManager).simulateLocation(at(31.23, 121.47));
        // Sixty seconds runs well past the 30000 ms argument. A single stored fix with the first
        // coordinates, and no failure, shows that the second fix was ignored and that no timeout
        // fired after the first fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));

        assertEquals(1, fixes.size());
        assertEquals(39.78, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(116.56, fixes.get(0).getLongitude(), 1e-9);
        assertTrue(failures.isEmpty());
    }

    @Test
    public void withoutPermissionFailsWithCode2() {
        helper.startLocation(30000L, true);
        shadowOf(Looper.getMainLooper()).idle();
        // Without the fine-location grant, exactly one failure is reported, with
        // ERROR_NO_PERMISSION, as soon as the looper is idled.
        assertEquals(List.of(LocationHelper.ERROR_NO_PERMISSION), failures);
    }

    @Test
    public void oneShotWithoutFixTimesOutAndStoppedHelperStaysQuiet() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        helper.startLocation(30000L, true);
        // Thirty-one seconds passes the 30000 ms argument by one second, so the timeout failure
        // must already be there, and only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(List.of(LocationHelper.ERROR_TIMEOUT), failures);

        // Started with false and stopped at once. A fix simulated afterwards must not reach
        // onSuccess during the next 60 seconds.
        helper.startLocation(30000L, false);
        helper.stopLocation();
        shadowOf(locationManager).simulateLocation(at(39.78, 116.56));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(fixes.isEmpty());
    }
}
