/*
 * End-to-end Robolectric test against a started backend with an engineer signed in. It opens the
 * pending-feedback bill page for bill B7006 and taps "see goods". It then checks that the goods
 * page starts and answers getBillNo and getBillType over the bill_info channel with the bill's
 * values. Next it taps crash submit and checks that the crash feedback page starts for a result
 * with request code 1 and answers the same bill number. Finally it feeds back RESULT_OK and checks
 * that the bill page finishes.
 */
package com.galvevo.flutterwangmasteryijia.yijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.bill.activity.PendingFeedbackActivity;
import com.jd.mrd.wangmaster.TestSupport;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The engineer's pending-feedback bill opens the yijia Flutter pages: the goods list and the
 * crash feedback, each answering its bill over the bill_info channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PendingFeedbackYiJiaTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_engineer", "Wang@1001");
    }

    @After
    public void tearDown() {
        // Runs after every test, passing or failing, so the backend started in setUp never
        // outlives the test.
        TestSupport.stopBackend();
    }

    @Test
    public void seeGoodsAndCrashFeedbackOpenTheYiJiaPagesOnTheBill() throws Exception {
        // as the pending-feedback list opens a bill
        Intent intent = new Intent().setClassName("com.jd.mrd.wangmaster", PendingFeedbackActivity.class.getName())
                .putExtra("billNo", "B7006").putExtra("billType", 0).putExtra("isFinish", 0);
        PendingFeedbackActivity bill = Robolectric.buildActivity(PendingFeedbackActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(bill);
        TestSupport.idle();
        // The tap repeats until it queues an activity, so the test waits for the page to respond
        // instead of tapping once too early. peek leaves the intent queued for the next line.
        TestSupport.idleUntil(() -> {
            bill.findViewById(R.id.activity_pending_feedback_see_goods_tv).performClick();
            return shadow.peekNextStartedActivity() != null;
        });
        Intent goods = shadow.getNextStartedActivity();
        assertEquals(GoodDetailListActivity.class.getName(), goods.getComponent().getClassName());
        GoodDetailListActivity goodsPage = Robolectric.buildActivity(GoodDetailListActivity.class, goods).setup().get();
        assertEquals("B7006", call(goodsPage, "getBillNo").get(0));
        assertEquals(0, call(goodsPage, "getBillType").get(0));

        bill.findViewById(R.id.crash_submit).performClick();
        ShadowActivity.IntentForResult crash = shadow.getNextStartedActivityForResult();
        assertEquals(CrashFeedbackActivity.class.getName(), crash.intent.getComponent().getClassName());
        assertEquals(1, crash.requestCode);
        CrashFeedbackActivity crashPage = Robolectric.buildActivity(CrashFeedbackActivity.class, crash.intent).setup().get();
        assertEquals("B7006", call(crashPage, "getBillNo").get(0));

        // the crash feedback sent closes the bill page with it
        shadow.receiveResult(crash.intent, android.app.Activity.RESULT_OK, null);
        assertTrue(bill.isFinishing());
    }

    /**
     * Sends a MethodCall without arguments on the bill_info channel through page.j() and returns
     * the replies collected. The list is returned right after send, so a caller's get(0) relies on
     * the reply arriving synchronously.
     */
    private static List<Object> call(io.flutter.app.FlutterActivity page, String method) {
        final List<Object> replies = new ArrayList<>();
        page.j().send("com.galvevo.wangmaster/bill_info", new MethodCall(method, null), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add(result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                replies.add("error:" + errorCode);
            }

            @Override
            public void notImplemented() {
                replies.add("notImplemented");
            }
        });
        return replies;
    }
}
