/*
 * Exercises the row buttons of the engineer's order lists under Robolectric against an in-process
 * backend, which setUp starts and tearDown stops around each test. Each test opens the list screen
 * with OrderLists.open, finds a row by its order id and clicks one of its buttons. It then lets
 * the main looper and background work settle through TestSupport.idle or idleUntil. Finally it
 * checks two sides: the toast, button label or started intent on the device, and the order record
 * kept in Backend.store().
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;

import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.MyServiceMainActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.function.grabone.activity.GrabOneListActivity;
import com.jd.mrd.wangmaster.PendingAnswersPlugin;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The buttons of a row in the engineer's order lists: hand back, give up a grab, punch in, dial, go grab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class OrderRowActionsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /**
     * Reads orderState from the stored record whose imOrderId matches, so assertions see what the
     * server kept rather than what the row shows; fastjson's getIntValue gives 0 when the key is
     * absent.
     */
    private static int orderState(String imOrderId) {
        return Backend.store().find("serviceOrders", "imOrderId", imOrderId).getIntValue("orderState");
    }

    @Test
    public void handingBackAnOrderNeedsAReasonAndLocksTheRow() throws Exception {
        MyServiceMainActivity screen = OrderLists.open("1");
        // The row is always fetched through OrderLists.row by list and order id rather than by
        // position, so the order of rows in the list does not matter.
        OrderLists.row(screen, OrderLists.INSTALL, "IM5001").findViewById(R.id.apply_modify_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with no reason picked is refused: the toast asks for a reason and the stored
        // state stays at 11.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("请选择改派原因！", ShadowToast.getTextOfLatestToast());
        assertEquals(11, orderState("IM5001"));

        // The row and the dialog are fetched afresh for the second attempt, so the click starts
        // from the button as the list now shows it.
        OrderLists.row(screen, OrderLists.INSTALL, "IM5001").findViewById(R.id.apply_modify_btn).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is picked so that the stored changeReason can be compared with entry 1 of the
        // installandrepair_apply_modify array.
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The hand-back goes to the backend asynchronously, so the test polls the stored state
        // until it reads 13 before asserting it.
        TestSupport.idleUntil(() -> orderState("IM5001") == 13);
        assertEquals(13, orderState("IM5001"));
        assertEquals(screen.getResources().getStringArray(R.array.installandrepair_apply_modify)[1],
                Backend.store().find("serviceOrders", "imOrderId", "IM5001").getString("changeReason"));
        // Waiting for the submitted toast and then idling once more gives the list time to redraw
        // before the button's label and enabled flag are read.
        TestSupport.idleUntil(() -> "已提交改派".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.idle();
        Button handBack = OrderLists.row(screen, OrderLists.INSTALL, "IM5001").findViewById(R.id.apply_modify_btn);
        assertEquals("改派中", handBack.getText().toString());
        assertFalse(handBack.isEnabled());
    }

    @Test
    public void givingUpAGrabbedOrderTakesItOffTheList() throws Exception {
        MyServiceMainActivity screen = OrderLists.open("1");
        OrderLists.row(screen, OrderLists.INSTALL, "IM5002").findViewById(R.id.cancel_grab_order_btn).performClick();
        TestSupport.idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // Giving up the grab clears the engineer field of the stored order.
        assertNull(Backend.store().find("serviceOrders", "imOrderId", "IM5002").getString("engineer"));
        // After the cancel, the install list's adapter holds two rows, with the given-up order no
        // longer among them.
        assertEquals(2, OrderLists.list(screen, OrderLists.INSTALL).getAdapter().getCount());
    }

    @Test
    public void punchingInSendsWhereTheEngineerIs() throws Exception {
        MyServiceMainActivity screen = OrderLists.open("2");
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The location permission and an enabled GPS provider are set up before the click; without
        // them the punch takes the failure path shown in the next test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        OrderLists.row(screen, OrderLists.INSTALL, "IM5003");
        // the page asks for its list twice when first shown: its second answer comes before the punch
        TestSupport.idleUntil(() -> !PendingAnswersPlugin.requestRunning());
        // One more idle after the second answer lets the list settle before the button is clicked.
        TestSupport.idle();
        OrderLists.row(screen, OrderLists.INSTALL, "IM5003").findViewById(R.id.sign_in_btn).performClick();
        // The fix is simulated only after the click, so the punch is completed by a location that
        // arrives while it is waiting.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.929);
        here.setLongitude(116.417);
        // The fix is stamped with the current time so that it counts as fresh.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        TestSupport.idleUntil(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        // The punch is stored as a nested object whose lat is kept as the string "39.929".
        assertEquals("39.929", Backend.store().find("serviceOrders", "imOrderId", "IM5003")
                .getJSONObject("punch").getString("lat"));
        Button punch = OrderLists.row(screen, OrderLists.INSTALL, "IM5003").findViewById(R.id.sign_in_btn);
        assertEquals("打卡成功", punch.getText().toString());
        assertFalse(punch.isEnabled());
    }

    @Test
    public void withoutLocationTheEngineerIsNotPunchedIn() throws Exception {
        MyServiceMainActivity screen = OrderLists.open("2");
        // No permission is granted and no provider is enabled here, so the click ends with the
        // location-failure toast and isPunch stays 0.
        OrderLists.row(screen, OrderLists.INSTALL, "IM5003").findViewById(R.id.sign_in_btn).performClick();
        TestSupport.idle();
        assertEquals("定位失败，请检查手机设置", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Backend.store().find("serviceOrders", "imOrderId", "IM5003").getIntValue("isPunch"));
    }

    @Test
    public void theCustomersNumberIsDialledAndGoGrabOpensTheGrabList() throws Exception {
        MyServiceMainActivity screen = OrderLists.open("2");
        OrderLists.row(screen, OrderLists.INSTALL, "IM5003").findViewById(R.id.phone_text).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the customer's number as a tel: URI and only opens the dialler,
        // without placing the call.
        assertEquals("tel:13933334444", dial.getData().toString());

        MyServiceMainActivity toBook = OrderLists.open("1");
        // The go-grab link sits outside the list, so it is found through the list's root view on a
        // screen opened with "1".
        OrderLists.list(toBook, OrderLists.INSTALL).getRootView().findViewById(R.id.go_grab_order_tv).performClick();
        assertEquals(GrabOneListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
