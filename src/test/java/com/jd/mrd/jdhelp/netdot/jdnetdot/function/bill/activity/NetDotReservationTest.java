/*
 * Exercises the three reservation outcomes offered for one pending appointment bill. Success saves
 * a date and period and then offers dispatch. Failure needs a reason. Not-sure needs a reason and
 * a next contact day. setUp opens the single reservation screen of that bill from its row and
 * keeps both the screen and the bill's store record, which every test then uses. result taps one
 * outcome and starts the screen it opens. drag moves the period wheels with a raw down and up
 * touch pair, so the tests can reach the rejected periods.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.netdot.jdnetdot.NetdotScreens;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingApponitFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ConfirmDialog;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.TimePeriodDialog;
import com.jd.mrd.menu.activity.MenuBaseNetdotActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Reserving one bill from its row: succeeded (then dispatch), failed and not-sure, each with its rules. */
@RunWith(RobolectricTestRunner.class)
public class NetDotReservationTest {

    /**
     * The single reservation screen opened in setUp; each test leaves from it through result.
     */
    private NetDotSingleReservationActivity single;
    /**
     * The stored record of the bill being reserved, read by every assertion on saved values.
     */
    private JSONObject bill;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_netdot", "Wang@2001");
        MenuBaseNetdotActivity home = NetdotScreens.billTab();
        // The row's reservation button is what starts the single reservation screen.
        NetdotScreens.rowView(NetdotScreens.list(NetdotScreens.page(home, NetDotPendingApponitFragment.class).getView(),
                R.id.fragment_bill_list, 5), "WB8001", R.id.item_bill_pending_appoint_reservation_tv).performClick();
        single = NetdotScreens.start(NetDotSingleReservationActivity.class, NetdotScreens.started(home));
        bill = Backend.store().find("bills", "billNo", "WB8001");
    }

    @After
    public void tearDown() {
        NetdotScreens.closeAll();
        TestSupport.stopBackend();
    }

    /** Taps the result on the single reservation screen and starts the screen it opens. */
    private <T extends Activity> T result(int id, Class<T> screen) throws Exception {
        // Checks the loaded customer name before tapping, so the outcome is chosen on a screen
        // that has its data.
        assertEquals("王芳", ((TextView) single.findViewById(R.id.netdot_customerName_tv)).getText().toString());
        single.findViewById(id).performClick();
        Intent intent = NetdotScreens.started(single);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = NetdotScreens.start(screen, intent);
        TestSupport.idle();
        return activity;
    }

    /** Drags the wheel by that many pixels (negative: up, to later items). */
    private static void drag(View wheel, float by) {
        // Sends only a down and an up event, 10 ms apart and offset vertically by the given
        // amount, so the wheel sees one fast gesture of that length; the tests pass ±100000, far
        // beyond any wheel's height, to reach an end of the wheel.
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, by, 0));
    }

    @Test
    public void succeededReservationIsSavedAndOffersDispatch() throws Exception {
        NetDotReservationSucceedActivity succeed = result(R.id.netdot_reserve_succeed_lv, NetDotReservationSucceedActivity.class);
        succeed.findViewById(R.id.netdot_activity_reserve_succeed_chooseDate_tv).performClick();
        // pickDate(1) returns the picked day as text, which is compared with the stored value and
        // the dispatch extra.
        String date = NetdotScreens.pickDate(1);
        succeed.findViewById(R.id.netdot_activity_reserve_succeed_choosePeriod_tv).performClick();
        NetdotScreens.dialog(TimePeriodDialog.class).findViewById(R.id.netdot_dialog_choose_reason_confirm_btn).performClick();
        succeed.findViewById(R.id.netdot_activity_reserve_succeed_commit_btn).performClick();

        // The dispatch offer appears once the reservation has been saved, so the stored date and
        // period are already set here.
        ConfirmDialog dispatch = NetdotScreens.dialog(ConfirmDialog.class);
        assertEquals(date, bill.getString("reservationDate"));
        assertEquals("08:00-09:00", bill.getString("reservationPeriod"));
        // The dialog's second button takes the dispatch path and starts the assign screen with the
        // reserved date as the reserveDate extra.
        dispatch.findViewById(R.id.netdot_tv_btn_2).performClick();
        Intent assign = NetdotScreens.started(succeed);
        assertEquals(NetDotAssignServiceActivity.class.getName(), assign.getComponent().getClassName());
        assertEquals(date, assign.getStringExtra("reserveDate"));
    }

    @Test
    public void reservationNeedsADateAndAPeriodOfAtMostTwoHours() throws Exception {
        NetDotReservationSucceedActivity succeed = result(R.id.netdot_reserve_succeed_lv, NetDotReservationSucceedActivity.class);
        succeed.findViewById(R.id.netdot_activity_reserve_succeed_commit_btn).performClick();
        // With nothing picked, the date is the first check.
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());

        succeed.findViewById(R.id.netdot_activity_reserve_succeed_choosePeriod_tv).performClick();
        TimePeriodDialog periods = NetdotScreens.dialog(TimePeriodDialog.class);
        // Moves only the end wheel far toward later items while the begin wheel stays at its
        // default, so the span exceeds the two-hour limit.
        drag(periods.findViewById(R.id.netdot_dialog_choose_end_time_period_wheel), -100000);
        periods.findViewById(R.id.netdot_dialog_choose_reason_confirm_btn).performClick();
        assertEquals("开始和结束时间最多不超过2小时", ShadowToast.getTextOfLatestToast());
        succeed.findViewById(R.id.netdot_activity_reserve_succeed_choosePeriod_tv).performClick();
        periods = NetdotScreens.dialog(TimePeriodDialog.class);
        // Begin is moved toward the latest times and end toward the earliest, which triggers the
        // begin-versus-end check and its toast.
        drag(periods.findViewById(R.id.netdot_dialog_choose_begin_time_period_wheel), -100000);
        drag(periods.findViewById(R.id.netdot_dialog_choose_end_time_period_wheel), 100000);
        periods.findViewById(R.id.netdot_dialog_choose_reason_confirm_btn).performClick();
        assertEquals("开始时间必须大于结束时间", ShadowToast.getTextOfLatestToast());
        // A rejected period leaves the field empty.
        assertEquals("", ((TextView) succeed.findViewById(R.id.netdot_activity_reserve_succeed_choosePeriod_tv)).getText().toString());
        TestSupport.idle();
        // Nothing was saved, so the bill still has no reservation date.
        assertNull(bill.getString("reservationDate"));
    }

    @Test
    public void failedReservationNeedsAReasonAndIsRecorded() throws Exception {
        NetDotReservationFailedActivity failed = result(R.id.netdot_reserve_fail_lv, NetDotReservationFailedActivity.class);
        failed.findViewById(R.id.netdot_activity_reserve_fail_commit_btn).performClick();
        assertEquals("请选择预约失败原因", ShadowToast.getTextOfLatestToast());

        failed.findViewById(R.id.netdot_activity_reserve_fail_chooseReason_tv).performClick();
        // Reason index 1 is stored as F02.
        NetdotScreens.pickReason(1);
        ((EditText) failed.findViewById(R.id.netdot_activity_reserve_fail_inputRemark_et)).setText("连续三次无人接听");
        failed.findViewById(R.id.netdot_activity_reserve_fail_commit_btn).performClick();
        TestSupport.idleUntil(failed::isFinishing);
        assertTrue(failed.isFinishing());
        // A failed reservation records result code 2 and its reason, and sets no reservation date.
        assertEquals("2", bill.getString("reserveResultCode"));
        assertEquals("F02", bill.getString("reserveReasonCode"));
        assertNull(bill.getString("reservationDate"));
    }

    @Test
    public void notSureVisitRecordsTheNextContactDay() throws Exception {
        NetDotReservationNotSureVisitActivity notSure = result(R.id.netdot_reserve_notsure_lv,
                NetDotReservationNotSureVisitActivity.class);
        notSure.findViewById(R.id.netdot_activity_reserve_notsurevisit_chooseReason_tv).performClick();
        // Reason index 0 is stored as U01.
        NetdotScreens.pickReason(0);
        notSure.findViewById(R.id.activity_reserve_notsurevisit_commit_btn).performClick();
        // The reason alone is not enough: without a next contact day the screen toasts and stays
        // open.
        assertEquals("请选择再次预约时间", ShadowToast.getTextOfLatestToast());
        assertFalse(notSure.isFinishing());

        notSure.findViewById(R.id.netdot_activity_reserve_notsurevisit_chooseDate_tv).performClick();
        String date = NetdotScreens.pickDate(2);
        ((EditText) notSure.findViewById(R.id.netdot_activity_reserve_notsurevisit_inputRemark_et)).setText("客户出差");
        notSure.findViewById(R.id.activity_reserve_notsurevisit_commit_btn).performClick();
        TestSupport.idleUntil(notSure::isFinishing);
        // Not-sure records result code 3, and the picked day goes to nextContactTime rather than
        // reservationDate.
        assertEquals("3", bill.getString("reserveResultCode"));
        assertEquals("U01", bill.getString("reserveReasonCode"));
        assertEquals(date, bill.getString("nextContactTime"));
    }
}
