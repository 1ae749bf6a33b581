/*
 * Checks that the day's task map marks the signed-in engineer's bills at their coordinates. Each
 * test starts the backend and signs in, then opens the map activity on a given tab and waits for
 * markers to arrive. hasMarkerAt scans the map's current markers, so it is polled until the
 * expected one appears. tearDown stops the backend after every test.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jd.mrd.menu.R;
import com.jd.mrd.wangmaster.TestSupport;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Today's task map: the bills of the day as numbered markers, from get*GisListExtend. */
@RunWith(RobolectricTestRunner.class)
public class MenuMapActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_engineer", "Wang@1001");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private static TencentMap open(int tabPosition) throws InterruptedException {
        // The current time and the tab position go in as extras, so the day shown is the day the
        // test runs. setup() takes the activity through create, start and resume before its map
        // view is read.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MenuMapActivity.class);
        intent.putExtra("currentTime", System.currentTimeMillis());
        intent.putExtra("tabPosition", tabPosition);
        MenuMapActivity map = Robolectric.buildActivity(MenuMapActivity.class, intent).setup().get();
        TestSupport.idle();
        return ((MapView) map.findViewById(R.id.mam_map_view)).getMap();
    }

    /**
     * A marker matches only when LatLng.equals accepts it against a freshly built LatLng; no
     * tolerance is applied here.
     */
    private static boolean hasMarkerAt(TencentMap map, double latitude, double longitude) {
        for (Marker marker : map.getMarkers()) {
            if (new LatLng(latitude, longitude).equals(marker.getPosition())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void todaysFeedbackBillsAreMarked() throws Exception {
        // Markers appear only after the backend answers, hence the wait before any assertion.
        TencentMap map = open(1);
        TestSupport.idleUntil(() -> hasMarkerAt(map, 39.9156, 116.3602));
        assertTrue(hasMarkerAt(map, 39.9156, 116.3602));
        // A bill appointed for tomorrow is not on today's map.
        assertFalse(hasMarkerAt(map, 39.8650, 116.3200));
    }
}
