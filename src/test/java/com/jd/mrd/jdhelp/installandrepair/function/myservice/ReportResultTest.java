/*
 * Reports results end to end. Each test opens the to-report list (type "2"), opens the feedback
 * screen from a row through OrderLists.openFromRow, fills in the fragment that screen holds, and
 * waits for the screen to finish. The stored order in Backend.store() is then checked for its
 * stage and feedback fields. Install order IM5003 uses FeedBackActivity with its complete, modify
 * and cancel fragments, after-sale order IM6003 uses ResultFeedBackActivity, and cleaning order
 * IM6004 uses ResultFeedBackforCleanActivity. engineerAt supplies the fix that submits record.
 */
package com.jd.mrd.jdhelp.installandrepair.function.myservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.FeedBackActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.ResultFeedBackActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.ResultFeedBackforCleanActivity;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackAftermarketCompleteFragment;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackCompleteFragment;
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

import java.time.Duration;

import backend.Backend;

/** Reporting the result of an install, an after-sale and a cleaning order from the list of orders to report. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class ReportResultTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // no resend lockout left from another screen
        com.jd.mrd.jdhelp.speedjdinstalled.util.AppSessionCache.setServerCodeTime(0);
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private static JSONObject order(String imOrderId) {
        // Reads the stored order by imOrderId; tests read it again after each step so they see the
        // current fields.
        return Backend.store().find("serviceOrders", "imOrderId", imOrderId);
    }

    /**
     * Returns the view of the first fragment of the given type among the activity's fragments, and
     * fails the test if none is attached.
     */
    private static View fragmentView(FragmentActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lets the phone know where it is. */
    private static void engineerAt(double latitude, double longitude) {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The permission and GPS are set up before the fix is simulated; the fix is stamped with
        // the current time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
    }

    /**
     * Opens the picker, clicks the item in the latest dialog, then idles so the screen applies the
     * choice before the next step.
     */
    private static void choose(View opener, int item) throws Exception {
        opener.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        TestSupport.idle();
    }

    @Test
    public void anInstallOrderIsClosedWithItsCurrentServiceCodeOnly() throws Exception {
        // an order not paid at the door, closed with the commit button
        order("IM5003").remove("satisfyPayFlag");
        // This fix is the one later stored as the feedback latitude "39.99".
        engineerAt(39.99, 116.30);
        final FeedBackActivity screen = OrderLists.openFromRow(OrderLists.open("2"), OrderLists.INSTALL, "IM5003",
                R.id.feedback_btn, FeedBackActivity.class).get();
        // The customer name appearing shows that the order detail has loaded.
        TestSupport.idleUntil(() -> "陈静".equals(((TextView) screen.findViewById(R.id.customer_name_text)).getText().toString()));
        // the distance check: far from the customer's, the engineer is told so
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds of main-looper time, the distance check shows top_layout with the
        // hint.
        TestSupport.idleUntil(() -> screen.findViewById(R.id.top_layout).getVisibility() == View.VISIBLE);
        assertEquals("您的当前定位距离客户地址较远~请抵达客户地址后在反馈",
                ((TextView) screen.findViewById(R.id.hint_tv)).getText().toString());

        View complete = fragmentView(screen, ResultFeedbackCompleteFragment.class);
        ((EditText) complete.findViewById(R.id.charge_actual_edit)).setText("30");
        ((EditText) complete.findViewById(R.id.code_et)).setText("000000");
        complete.findViewById(R.id.commit_btn).performClick();
        // A refused code gives nothing to wait for, so a fixed ten idles let the call finish, then
        // the test checks that the stage is still "2" and the screen is still open.
        for (int i = 0; i < 10; i++) {
            TestSupport.idle();
        }
        // a wrong service code is refused
        assertEquals("2", order("IM5003").getString("stage"));
        assertFalse(screen.isFinishing());

        // the customer gets a new service code, and only that one is taken; a resend countdown
        // another screen started in the last minute keeps the button disabled until it ends
        View send = complete.findViewById(R.id.send_code_tv);
        // Each idleUntil may give up before the resend countdown ends, so it is retried up to
        // seven times.
        for (int i = 0; i < 7 && !send.isEnabled(); i++) {
            TestSupport.idleUntil(send::isEnabled);
        }
        assertTrue(send.isEnabled());
        send.performClick();
        // 640318 is the code the order held before; waiting until the stored code differs shows
        // the resend reached the server, and the button is then disabled for its own countdown.
        TestSupport.idleUntil(() -> !"640318".equals(order("IM5003").getString("serverCode")));
        assertFalse(complete.findViewById(R.id.send_code_tv).isEnabled());
        ((EditText) complete.findViewById(R.id.code_et)).setText(order("IM5003").getString("serverCode"));
        // the wait above may outlast the first fix, which a submit takes only while it is fresh
        engineerAt(39.99, 116.30);
        // The new code is accepted, so the screen finishes, the stage becomes "done" and the fix's
        // latitude is stored.
        complete.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("done", order("IM5003").getString("stage"));
        assertEquals("39.99", order("IM5003").getJSONObject("feedback").getString("latitude"));
        assertEquals("反馈完成，已关单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderPaidAtTheDoorWithNothingToPayIsClosedThroughThePayService() throws Exception {
        // The session-key count starts at zero with no session-key URL set in AppSessionCache
        // before the pay path runs.
        com.jd.mrd.jdhelp.speedjdinstalled.util.AppSessionCache.setLoginSessionKeyTimes(0);
        com.jd.mrd.jdhelp.speedjdinstalled.util.AppSessionCache.setNewLoginSessionKeyUrl(null);
        engineerAt(39.929, 116.417);
        final FeedBackActivity screen = OrderLists.openFromRow(OrderLists.open("2"), OrderLists.INSTALL, "IM5003",
                R.id.feedback_btn, FeedBackActivity.class).get();
        View complete = fragmentView(screen, ResultFeedbackCompleteFragment.class);
        // With satisfyPayFlag still on the order, the pay button appears once the screen loads and
        // the commit button stays gone.
        TestSupport.idleUntil(() -> complete.findViewById(R.id.kfsmfk_btn).isShown());
        assertEquals(View.GONE, complete.findViewById(R.id.commit_btn).getVisibility());
        ((EditText) complete.findViewById(R.id.charge_actual_edit)).setText("0");
        ((EditText) complete.findViewById(R.id.code_et)).setText("640318");
        complete.findViewById(R.id.kfsmfk_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("done", order("IM5003").getString("stage"));
        assertEquals("0", order("IM5003").getJSONObject("feedback").getString("actualCost"));
    }

    @Test
    public void theVisitIsRebookedOrTheServiceCancelledFromTheFeedbackScreen() throws Exception {
        FeedBackActivity screen = OrderLists.openFromRow(OrderLists.open("2"), OrderLists.INSTALL, "IM5003",
                R.id.feedback_btn, FeedBackActivity.class).get();
        ((android.widget.RadioButton) screen.findViewById(R.id.modify_appintment_rbtn)).setChecked(true);
        // Checking the rebook radio brings in the modify fragment that the rest of the step fills
        // in.
        final View modify = fragmentView(screen,
                com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackModifyFragment.class);
        // The time periods load on their own schedule, so the picker is opened and dismissed until
        // it lists three, and only then is one chosen.
        TestSupport.idleUntil(() -> {
            modify.findViewById(R.id.choose_time_text).performClick();
            AlertDialog periods = ShadowAlertDialog.getLatestAlertDialog();
            periods.dismiss();
            return periods.getListView().getAdapter().getCount() == 3;
        });
        // Period 1 and reason 0 are chosen; submitting without an explanation gives a toast, and
        // submitting with one finishes the screen and stores period 1 as "13:00-17:00".
        choose(modify.findViewById(R.id.choose_time_text), 1);
        choose(modify.findViewById(R.id.reson_text), 0);
        modify.findViewById(R.id.submit_btn).performClick();
        assertEquals("请填写原因说明", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.reson_edit)).setText("客户临时外出");
        modify.findViewById(R.id.submit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        assertEquals("13:00-17:00", order("IM5003").getString("serviceTime"));

        // A second screen on the same order takes the cancel path: reason 0 and commit leave
        // orderState 24.
        FeedBackActivity again = OrderLists.openFromRow(OrderLists.open("2"), OrderLists.INSTALL, "IM5003",
                R.id.feedback_btn, FeedBackActivity.class).get();
        ((android.widget.RadioButton) again.findViewById(R.id.cancel_service_rbtn)).setChecked(true);
        View cancel = fragmentView(again,
                com.jd.mrd.jdhelp.installandrepair.function.myservice.fragment.ResultFeedbackCancelFragment.class);
        choose(cancel.findViewById(R.id.choose_cancel_reson_tv), 0);
        cancel.findViewById(R.id.commit_btn).performClick();
        TestSupport.idleUntil(again::isFinishing);
        assertEquals(24, order("IM5003").getIntValue("orderState"));
    }

    @Test
    public void anAfterSaleOrderNeedsItsItemsFaultMeasureAndResult() throws Exception {
        final ResultFeedBackActivity screen = OrderLists.openFromRow(OrderLists.open("2"), OrderLists.AFTER_SALE,
                "IM6003", R.id.feedback_btn, ResultFeedBackActivity.class).get();
        View complete = fragmentView(screen, ResultFeedbackAftermarketCompleteFragment.class);
        // Validation reports one missing field at a time: first the service item, then, once an
        // item is chosen, the fault reason.
        complete.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择服务项目", ShadowToast.getTextOfLatestToast());

        complete.findViewById(R.id.choose_service_project_tv).performClick();
        AlertDialog items = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(items).clickOnItem(0);
        // Items are multi-choice, so a click only checks the item and the positive button applies
        // the choice.
        items.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        complete.findViewById(R.id.submit_btn).performClick();
        assertEquals("请选择故障原因", ShadowToast.getTextOfLatestToast());

        choose(complete.findViewById(R.id.choose_malfunction_tv), 0);
        choose(complete.findViewById(R.id.choose_maintain_measure_tv), 0);
        choose(complete.findViewById(R.id.choose_back_barter_result_tv), 0);
        ((EditText) complete.findViewById(R.id.code_et)).setText("286451");
        complete.findViewById(R.id.submit_btn).performClick();
        TestSupport.idleUntil(screen::isFinishing);
        JSONObject feedback = order("IM6003").getJSONObject("feedback");
        assertEquals("done", order("IM6003").getString("stage"));
        // The stored ids are taken at index 0 of the code arrays, matching the display items
        // picked at index 0, and the screen ends with result code 102.
        assertEquals(screen.getResources().getStringArray(R.array.installandrepair_service_project_code)[0],
                feedback.getString("serviceFiledIds"));
        assertEquals(screen.getResources().getStringArray(R.array.installandrepair_malfunction_reson_code)[0],
                feedback.getString("reasonId"));
        assertEquals(102, shadowOf(screen).getResultCode());
    }

    @Test
    public void aReturnResultIsDroppedWhenTheReturnServiceIsUnselected() throws Exception {
        final ResultFeedBackActivity screen = OrderLists.openFromRow(OrderLists.open("2"), OrderLists.AFTER_SALE,
                "IM6003", R.id.feedback_btn, ResultFeedBackActivity.class).get();
        View complete = fragmentView(screen, ResultFeedbackAftermarketCompleteFragment.class);
        // repair and return the machine, with the return agreed
        complete.findViewById(R.id.choose_service_project_tv).performClick();
        AlertDialog items = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(items).clickOnItem(0);
        // Items 0 and 3 are checked together, and item 3 is what makes the result picker apply.
        shadowOf(items).clickOnItem(3);
        items.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        choose(complete.findViewById(R.id.choose_back_barter_result_tv), 0);
        // then only the repair: the return's result no longer applies
        complete.findViewById(R.id.choose_service_project_tv).performClick();
        items = ShadowAlertDialog.getLatestAlertDialog();
        // Idling lets the reopened dialog show its current checks before item 3 is clicked again
        // to uncheck it.
        TestSupport.idle();
        shadowOf(items).clickOnItem(3);
        items.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        choose(complete.findViewById(R.id.choose_malfunction_tv), 0);
        choose(complete.findViewById(R.id.choose_maintain_measure_tv), 0);
        complete.findViewById(R.id.submit_btn).performClick();
        // Unchecking item 3 clears the earlier result, so submitting asks for a result again and
        // the screen stays open.
        assertEquals("请选择处理结果", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCleaningOrderIsClosedWithWhatTheCustomerPaid() throws Exception {
        final ResultFeedBackforCleanActivity screen = OrderLists.openFromRow(OrderLists.open("2"), OrderLists.AFTER_SALE,
                "IM6004", R.id.feedback_btn, ResultFeedBackforCleanActivity.class).get();
        // The customer name appearing shows that the cleaning order has loaded.
        TestSupport.idleUntil(() -> "何静".equals(((TextView) screen.findViewById(R.id.customer_name_text)).getText().toString()));
        View commit = screen.findViewById(R.id.commit_btn);
        // Committing with an empty price only shows a toast.
        commit.performClick();
        assertEquals("要填写实收价格哦!", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_realPrice)).setText("120");
        commit.performClick();
        TestSupport.idleUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // The price entered is stored as the string "120" in paidAmount.
        assertEquals("120", order("IM6004").getJSONObject("feedback").getString("paidAmount"));
    }
}
