/*
 * Checks the order map, which reads the points to mark from a JSON array in the "latlngs" extra
 * and the order's details from other extras. A valid list gets one marker per point, in list
 * order, and the map is centred on their midpoint. The fault-report link starts
 * DeliveryExFeedback, carrying the order number and delivery flag it was given. Text that does not
 * parse as a list leaves the map without markers instead of failing setup.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.DeliveryExFeedback;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.activtiy.ReservationMapActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.reservation.bean.TLatlng;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The order map: the points handed over are marked, and a delivery fault can be reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class ReservationMapActivityTest {

    /**
     * Builds the map screen with the given points text and fixed order extras SO1 and O1, marked
     * as a delivery.
     */
    private ReservationMapActivity open(String latlngs) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationMapActivity.class);
        intent.putExtra("latlngs", latlngs);
        intent.putExtra("orderNo", "SO1");
        intent.putExtra("orderId", "O1");
        intent.putExtra("isDelivery", true);
        return Robolectric.buildActivity(ReservationMapActivity.class, intent).setup().get();
    }

    @Test
    public void pointsAreMarkedAndTheMapCentredBetweenThem() {
        // Two points, one of type 3 with distance text and one of the customer type, spaced 0.02
        // degrees apart on both axes.
        ReservationMapActivity screen = open("[{\"latitude\":39.90,\"longitude\":116.40,\"type\":3,\"contextStr\":\"2.0公里\"},"
                + "{\"latitude\":39.92,\"longitude\":116.42,\"type\":" + TLatlng.TYPE_CUSTOMER + "}]");
        TencentMap map = ((MapView) screen.findViewById(R.id.map_view)).getMap();
        assertEquals(2, map.getMarkers().size());
        // The first marker matches the first point, so markers follow the list's order.
        assertEquals(new LatLng(39.90, 116.40), map.getMarkers().get(0).getPosition());
        // Midpoint worked out: (39.90 + 39.92) / 2 = 39.91 and (116.40 + 116.42) / 2 = 116.41. A
        // tolerance of 1e-9 absorbs floating-point rounding only.
        assertEquals(39.91, map.getCenter().getLatitude(), 1e-9);
        assertEquals(116.41, map.getCenter().getLongitude(), 1e-9);

        screen.findViewById(R.id.ex_feedback_tv).performClick();
        // The report screen is not launched, so its intent is read from the activity shadow to
        // check where it goes and what it carries.
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeliveryExFeedback.class.getName(), report.getComponent().getClassName());
        assertEquals("SO1", report.getStringExtra("orderNo"));
        assertTrue(report.getBooleanExtra("isDelivery", false));
    }

    @Test
    public void textThatIsNoListOfPointsMarksNothing() {
        // setup() must not throw on this text, and the map gets no markers.
        ReservationMapActivity screen = open("not json");
        assertTrue(((MapView) screen.findViewById(R.id.map_view)).getMap().getMarkers().isEmpty());
    }
}
