/*
 * Checks PermissionRequester, which asks only for the permissions an activity lacks. Permissions
 * already held go to the callback at once. Missing ones go to a RequestFragment added under
 * FRAGMENT_TAG, which asks the system and, on the answer, reports the held ones plus those the
 * user granted. Camera is granted in setUp, so each test mixes held and missing permissions.
 */
package com.jd.mrd.jdhelp.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequesterTest {

    private Activity activity;
    /**
     * Null until the callback runs; JUnit makes a new test instance per test, so it starts null
     * every time.
     */
    private List<String> result;
    private final PermissionRequester.Callback callback = new PermissionRequester.Callback() {
        @Override
        public void onResult(List<String> grantedPermissions) {
            // Copies the list so the test reads what was reported even if the requester changes it
            // afterwards.
            result = new ArrayList<>(grantedPermissions);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Grants the camera on the shadow application, which the requester then sees as already
        // held.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void heldPermissionsAreReportedAtOnceWithoutAsking() {
        // With nothing missing, the callback runs inside request and no fragment is added.
        new PermissionRequester().request(activity, callback, Manifest.permission.CAMERA);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), result);
        assertNull(activity.getFragmentManager().findFragmentByTag(PermissionRequester.FRAGMENT_TAG));
    }

    @Test
    public void onlyMissingOnesAreAskedAndDeniedOnesLeftOut() {
        new PermissionRequester().request(activity, callback, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        PermissionRequester.RequestFragment asking = (PermissionRequester.RequestFragment)
                activity.getFragmentManager().findFragmentByTag(PermissionRequester.FRAGMENT_TAG);
        // missing keeps the order of the request and leaves out the held camera.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE},
                asking.missing);
        assertNull("no answer before the user's", result);

        // Feeds the answer straight to the fragment with the same request code; the denied phone
        // state is dropped and the held camera stays first.
        asking.onRequestPermissionsResult(PermissionRequester.REQUEST_CODE, asking.missing,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), result);
    }
}
