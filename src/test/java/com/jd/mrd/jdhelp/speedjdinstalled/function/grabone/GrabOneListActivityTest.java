/*
 * Checks the grab-order list, which is reached from the orders to book. With fine-location
 * permission granted and GPS enabled in setUp, a simulated fix lets the screen load the three open
 * orders nearest first. The first test grabs the nearest order and checks that the backend records
 * the grab, the row leaves the list, and the order joins the engineer's orders to book with a
 * cancel button. The second test changes the backend after the list loaded, so another engineer
 * already holds the order, and checks that a grab then changes nothing. locateAt, await and
 * grabbedBy all work against the shared Backend store and the locationManager field set in setUp.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.grabone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.installandrepair.function.myservice.OrderLists;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.MyServiceMainActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.activity.GrabOneListActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.Backend;

/** The grab screen, opened from the orders to book: the open orders near the engineer, nearest first, and grabbing one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class GrabOneListActivityTest {

    /**
     * Set in setUp and used by locateAt to push simulated fixes to the screen under test.
     */
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // Without this grant the screen could not ask for location, and the list would never load.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow only delivers simulated fixes for a provider marked enabled.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /**
     * Reads the grabbedBy field of the order's record in the backend store. The value is null when
     * no grab is recorded, which the second test relies on.
     */
    private static String grabbedBy(String imOrderId) {
        return Backend.store().find("grabOrders", "imOrderId", imOrderId).getString("grabbedBy");
    }

    private void locateAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Stamps the fix with the current time before it is delivered.
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    /**
     * Same polling as a condition wait, with a fixed 10-second limit. It idles the main looper
     * every 10 ms so async responses reach the adapter.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer in time", done.call());
    }

    /**
     * Reads a row's text view by id as a plain string for assertions.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theEngineerGrabsTheNearestOpenOrderAndBooksItFromHisOrders() throws Exception {
        MyServiceMainActivity toBook = OrderLists.open("1");
        // a row to book tells the order's state and since when
        assertEquals("配送中(2026-12-15 08:20)", text(OrderLists.row(toBook, OrderLists.INSTALL, "IM5001"), R.id.order_state_text));
        // The grab link only starts an activity. Robolectric does not launch it, so the started
        // intent is taken from the application shadow and built by hand.
        OrderLists.list(toBook, OrderLists.INSTALL).getRootView().findViewById(R.id.go_grab_order_tv).performClick();
        Intent grab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GrabOneListActivity screen = Robolectric.buildActivity(GrabOneListActivity.class, grab).setup().get();
        final ListView list = screen.findViewById(R.id.grab_one_list);
        // The location is given only after the screen is up, so the three rows appear once a fix
        // exists.
        locateAt(39.98, 116.48);
        await(() -> list.getAdapter().getCount() == 3);

        // getView with a null convertView inflates a fresh row for position 0, which is the
        // nearest order.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("热水器", text(first, R.id.good_name_tv));
        assertEquals("1.3公里", text(first, R.id.distance_tv));
        assertEquals("2026-12-16 13:00-17:00", text(first, R.id.right_two_tv));

        // right_btn on a row is its grab button.
        first.findViewById(R.id.right_btn).performClick();
        // A drop from three rows to two shows the grab was answered and the grabbed row removed.
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wang_engineer", grabbedBy("IM5102"));
        // After removal the next nearest order moves up to position 0.
        assertEquals("空调", text(list.getAdapter().getView(0, null, list), R.id.good_name_tv));
        // it joins the engineer's orders to book, his to give up until booked
        View row = OrderLists.row(OrderLists.open("1"), OrderLists.INSTALL, "IM5102");
        assertEquals("配送中(2026-12-15 07:40)", text(row, R.id.order_state_text));
        // The grab shows as cancellable on the row in the orders to book.
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancel_grab_order_btn).getVisibility());
    }

    @Test
    public void anOrderSomeoneElseGrabbedFirstStaysWithHimAndInTheList() throws Exception {
        // Signs in as the same engineer account whose name the first test expects in grabbedBy.
        TestSupport.signIn("wang_engineer", "Wang@1001");
        GrabOneListActivity screen = Robolectric.buildActivity(GrabOneListActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.grab_one_list);
        locateAt(39.98, 116.48);
        await(() -> list.getAdapter().getCount() == 3);
        // The record is changed only after the list has loaded, so the screen still shows IM5102,
        // the nearest order, as open.
        Backend.store().find("grabOrders", "imOrderId", "IM5102").put("grabbedBy", "wang_both");

        // Position 0 is IM5102, the nearest row that was just taken in the backend.
        list.getAdapter().getView(0, null, list).findViewById(R.id.right_btn).performClick();
        // This is a plain 1.5-second wait, not await, because the expected outcome is that nothing
        // changes. The loop still idles the looper so any reply would be applied.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, list.getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("wang_both", grabbedBy("IM5102"));
        // IM5101 stays ungrabbed, so the failed grab did not fall through to another order.
        assertNull(grabbedBy("IM5101"));
    }
}
