package com.jd.mrd.jdhelp.speedjdinstalled.function.grabone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.activity.GrabOneListActivity;
import com.jd.mrd.network_common.Management.BaseManagment;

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

import java.util.Collections;
import java.util.concurrent.Callable;

import backend.Backend;

/** The grab screen: the open orders near the engineer, nearest first, and grabbing one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class GrabOneListActivityTest {

    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
        RequestParamSigner.setParams(Collections.singletonMap("pin", "wang_engineer"));
        JSONArray orders = Backend.store().list("grabOrders");
        orders.add(order("IM1", "空调", 39.95, 116.40, null));
        orders.add(order("IM2", "热水器", 39.91, 116.40, null));
        orders.add(order("IM3", "洗衣机", 39.90, 116.40, "wang_both"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
        RequestParamSigner.setParams(null);
    }

    private static JSONObject order(String id, String goods, double lat, double lng, String grabbedBy) {
        JSONObject order = new JSONObject(true);
        order.put("imOrderId", id);
        order.put("productcategoryName", goods);
        order.put("customerAddress", "北京朝阳区" + id);
        order.put("lat", lat);
        order.put("lng", lng);
        order.put("serviceDate", "2026-12-15");
        order.put("serviceTime", "09:00-12:00");
        order.put("grabbedBy", grabbedBy);
        return order;
    }

    private void locateAt(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(location);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer in time", done.call());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void openOrdersComeNearestFirstAndAGrabbedOneLeavesTheList() throws Exception {
        GrabOneListActivity screen = Robolectric.buildActivity(GrabOneListActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.grab_one_list);
        locateAt(39.90, 116.40);
        await(() -> list.getAdapter().getCount() == 2);

        View first = list.getAdapter().getView(0, null, list);
        assertEquals("热水器", text(first, R.id.good_name_tv));
        assertEquals("1.1公里", text(first, R.id.distance_tv));
        assertEquals("2026-12-15 09:00-12:00", text(first, R.id.right_two_tv));

        first.findViewById(R.id.right_btn).performClick();
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("抢单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("wang_engineer", Backend.store().find("grabOrders", "imOrderId", "IM2").getString("grabbedBy"));
        // it joins the engineer's orders to book, his to give up until booked
        JSONObject mine = Backend.store().find("serviceOrders", "imOrderId", "IM2");
        assertEquals("wang_engineer", mine.getString("engineer"));
        assertEquals(1, mine.getIntValue("isCanCancel"));
        assertEquals("空调", text(list.getAdapter().getView(0, null, list), R.id.good_name_tv));
    }

    @Test
    public void anOrderSomeoneElseGrabbedFirstStaysWithHimAndInTheList() throws Exception {
        GrabOneListActivity screen = Robolectric.buildActivity(GrabOneListActivity.class).setup().get();
        final ListView list = screen.findViewById(R.id.grab_one_list);
        locateAt(39.90, 116.40);
        await(() -> list.getAdapter().getCount() == 2);
        Backend.store().find("grabOrders", "imOrderId", "IM2").put("grabbedBy", "wang_both");

        list.getAdapter().getView(0, null, list).findViewById(R.id.right_btn).performClick();
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("wang_both", Backend.store().find("grabOrders", "imOrderId", "IM2").getString("grabbedBy"));
        assertNull(Backend.store().find("grabOrders", "imOrderId", "IM1").getString("grabbedBy"));
    }
}
