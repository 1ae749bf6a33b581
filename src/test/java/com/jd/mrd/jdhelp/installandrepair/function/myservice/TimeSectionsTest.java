/*
 * Opens the appointment-change fragment for an order on a given day, taps its time field until the
 * period dialog lists rows, and checks each period's text against the bookings the local Backend
 * holds for the signed-in pin. setUp starts Backend, points the gateway property at the port it
 * returns and sets the pin used for signing. tearDown undoes all three, so no later test sees a
 * leftover gateway or pin. periodsShownFor builds a fresh host activity on each call, so the two
 * days checked share no fragment state.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.BaseActivity;
import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.AppintmentCustomerModifyFragment;
import com.jd.mrd.network_common.Management.BaseManagment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.Callable;

import backend.Backend;

/** Changing an appointment: the day's periods come with the engineer's bookings in each. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class TimeSectionsTest {

    @Before
    public void setUp() throws Exception {
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
        RequestParamSigner.setParams(Collections.singletonMap("pin", "wang_engineer"));
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
        RequestParamSigner.setParams(null);
    }

    /**
     * Polls done every 10 ms for up to ten seconds, idling the main looper between polls so that
     * callbacks posted to the main thread, including network answers, get run. done is called once
     * more after the loop, so a condition that turned true on the last tick still passes, and one
     * that never did fails with the message.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer in time", done.call());
    }

    private static String[] periodsShownFor(String date) throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AppintmentCustomerModifyFragment fragment = new AppintmentCustomerModifyFragment();
        Bundle args = new Bundle();
        args.putString("imOrderId", "IM5001");
        args.putString("appintmentData", date);
        args.putString("appintmentTime", "09:00-12:00");
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final TextView time = fragment.getView().findViewById(R.id.choose_time_text);
        assertEquals("09:00-12:00", time.getText().toString());

        // A one-element array lets the lambda hand its result out, since a lambda can only capture
        // effectively final locals.
        final String[][] shown = new String[1][];
        // Each poll clicks the field again and reads the latest dialog. Before the periods arrive
        // the list is empty, so the dialog is dismissed and the poll retried, and the test does
        // not depend on when the answer lands.
        await(() -> {
            time.performClick();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            ListView list = dialog.getListView();
            int count = list.getAdapter().getCount();
            dialog.dismiss();
            if (count == 0) {
                return false;
            }
            shown[0] = new String[count];
            for (int i = 0; i < count; i++) {
                // Items are turned to text with String.valueOf, so their toString is what gets
                // compared: the period, a tab, then the booking count.
                shown[0][i] = String.valueOf(list.getAdapter().getItem(i));
            }
            return true;
        });
        return shown[0];
    }

    @Test
    public void eachPeriodShowsTheEngineersBookingsThatDay() throws Exception {
        // The two days give different counts: one booking in the morning on the first day and one
        // in the evening on the second. That shows the counts follow the chosen day and are not a
        // fixed list.
        assertArrayEquals(new String[] {"09:00-12:00\t已预约1单", "13:00-17:00\t已预约0单", "19:00-21:00\t已预约0单"},
                periodsShownFor("2026-12-16"));
        assertArrayEquals(new String[] {"09:00-12:00\t已预约0单", "13:00-17:00\t已预约0单", "19:00-21:00\t已预约1单"},
                periodsShownFor("2026-12-18"));
    }
}
