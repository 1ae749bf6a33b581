/*
 * Checks that sending the service code on an express order's feedback screen locks the button and
 * counts down on it, and that the count outlives the screen. setUp starts a local Backend and
 * points the gateway property at it. It also zeroes the seconds kept in AppSessionCache, which
 * every feedback screen reads and writes. sendCodeButton builds a fresh screen for the same order.
 * await drives the main looper until the button shows the expected state, which gives the
 * asynchronous send and the timer ticks time to land.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.function.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;
import com.jd.mrd.jdhelp.speedjdinstalled.R;
import com.jd.mrd.jdhelp.speedjdinstalled.function.feedback.activity.FeedbackNewActivity;
import com.jd.mrd.jdhelp.speedjdinstalled.util.AppSessionCache;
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

import java.util.concurrent.Callable;

import backend.Backend;

/** Resending the service code locks the button for a minute, counting down on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class ServiceCodeCountdownTest {

    @Before
    public void setUp() throws Exception {
        // The number Backend.start(0) returns is used as the port of the local gateway URL, so
        // every request the screen makes goes to this test's backend.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
        // Clears any seconds left by an earlier run, so a new screen does not start out locked.
        AppSessionCache.setServerCodeTime(0);
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
        // Zeroed again here so a countdown started in this test cannot lock the button for a later
        // test class.
        AppSessionCache.setServerCodeTime(0);
    }

    /**
     * Polls done every 10 ms until it holds or millis pass. Each round idles the main looper, so
     * posted UI work such as countdown ticks runs between checks.
     */
    private static void await(Callable<Boolean> done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // One last check after the loop, so a condition that turns true right at the deadline
        // still passes, and a late one fails with this message.
        assertTrue("not in time", done.call());
    }

    /**
     * Builds the feedback screen for express order IM5002 (isFast 1, intent type "102") and
     * returns the send-code view inside its fragment tagged "completeFragment".
     */
    private static TextView sendCodeButton() {
        OrderInfo order = new OrderInfo();
        order.setImOrderId("IM5002");
        order.setIsFast(1);
        order.setOrderType("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackNewActivity.class);
        intent.setType("102");
        intent.putExtra("orderInfo", order);
        // setup() runs the activity through create, start and resume, so the fragment's view
        // exists before findFragmentByTag is used.
        FeedbackNewActivity screen = Robolectric.buildActivity(FeedbackNewActivity.class, intent).setup().get();
        return screen.getSupportFragmentManager().findFragmentByTag("completeFragment").getView()
                .findViewById(R.id.send_code_tv);
    }

    @Test
    public void theLockoutCountsDownAndAFreshScreenCarriesItOn() throws Exception {
        final TextView send = sendCodeButton();
        // a countdown that another test's screen started in the last minute keeps the button locked
        await(send::isEnabled, 70000);
        send.performClick();
        // The label carries the seconds left, so reaching 59 shows that the click was answered and
        // the first tick ran.
        await(() -> send.getText().toString().equals("重新发送（59）"), 10000);
        assertFalse(send.isEnabled());
        // The third argument is a delta of 1, so any stored value from 58 to 60 passes. The cache
        // holds the seconds left, not a timestamp.
        assertEquals(59, AppSessionCache.getServerCodeTime(), 1);

        // the seconds left are kept, so the feedback screen opened again stays locked
        final TextView again = sendCodeButton();
        // The pattern accepts only 50 to 58. A second screen that restarted at 60 or 59 would
        // fail, so a match shows it went on from the cached count.
        await(() -> again.getText().toString().matches("重新发送（5[0-8]）"), 10000);
        assertFalse(again.isEnabled());
    }
}
