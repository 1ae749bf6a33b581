/*
 * Covers changing a bill's reservation and cancelling its service, each started from a row button
 * on a bill tab, against the in-process backend. fromRow taps the row, asserts which screen the
 * tap started and starts it by hand, after which the test fills in the screen and commits. Each
 * commit is checked twice: the screen must have finished, and the stored bill must carry the
 * chosen reason code, date or state. The reason and date pickers are driven by list index, and the
 * assertions show which stored code each index maps to.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.netdot.jdnetdot.NetdotScreens;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingApponitFragment;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingDispatchFragment;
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

/** Changing a reservation and cancelling the service, from the list rows. */
@RunWith(RobolectricTestRunner.class)
public class NetDotChangeAndCancelTest {

    /**
     * The bill tab activity from setUp that the row taps start from.
     */
    private MenuBaseNetdotActivity home;

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_netdot", "Wang@2001");
        home = NetdotScreens.billTab();
    }

    @After
    public void tearDown() {
        NetdotScreens.closeAll();
        TestSupport.stopBackend();
    }

    private <T extends Activity> T fromRow(Class<? extends Fragment> page, int count, String billNo, int button,
                                           Class<T> screen) throws Exception {
        // count is the row count of that page's list, and button is the id of the button inside
        // the bill's row.
        NetdotScreens.rowView(NetdotScreens.list(NetdotScreens.page(home, page).getView(), R.id.fragment_bill_list, count),
                billNo, button).performClick();
        Intent intent = NetdotScreens.started(home);
        // Fails here if the button leads to another screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = NetdotScreens.start(screen, intent);
        TestSupport.idle();
        return activity;
    }

    @Test
    public void changeReservationMovesTheVisit() throws Exception {
        NetDotChangeReserveActivity change = fromRow(NetDotPendingDispatchFragment.class, 1, "WB8011",
                R.id.item_bill_pending_dispatch_changeReservation_tv, NetDotChangeReserveActivity.class);
        change.findViewById(R.id.netdot_change_reserve_commit_btn).performClick();
        // A commit with nothing chosen is stopped first for the missing reason.
        assertEquals("请选择改约原因", ShadowToast.getTextOfLatestToast());

        change.findViewById(R.id.netdot_change_reserve_reason_tv).performClick();
        // Reason index 0 is the one stored as R01 below.
        NetdotScreens.pickReason(0);
        change.findViewById(R.id.netdot_choose_reserve_date_tv).performClick();
        // pickDate returns the picked day as text, in the same form the backend stores as
        // reservationDate.
        String date = NetdotScreens.pickDate(3);
        change.findViewById(R.id.netdot_choose_reserve_period_tv).performClick();
        // Confirming the period dialog without moving its wheels gives the default period, which
        // is stored as 08:00-09:00.
        NetdotScreens.dialog(TimePeriodDialog.class).findViewById(R.id.netdot_dialog_choose_reason_confirm_btn).performClick();
        ((EditText) change.findViewById(R.id.netdot_change_reserve_remark_et)).setText("客户临时出差");
        change.findViewById(R.id.netdot_change_reserve_commit_btn).performClick();

        // The change is sent asynchronously; the store is read only after the screen has finished.
        TestSupport.idleUntil(change::isFinishing);
        JSONObject bill = Backend.store().find("bills", "billNo", "WB8011");
        assertEquals(date, bill.getString("reservationDate"));
        assertEquals("08:00-09:00", bill.getString("reservationPeriod"));
        assertEquals("R01", bill.getString("changeReserveReasonId"));
        assertEquals("改约成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelServiceNeedsAReasonAndClosesTheBill() throws Exception {
        // The pending appointment tab lists five bills.
        NetDotCancelServiceActivity cancel = fromRow(NetDotPendingApponitFragment.class, 5, "WB8001",
                R.id.item_bill_pending_appoint_cancelService_tv, NetDotCancelServiceActivity.class);
        cancel.findViewById(R.id.netdot_activity_cancel_service_commit_btn).performClick();
        assertEquals("请选择取消原因", ShadowToast.getTextOfLatestToast());
        // A missing reason keeps the screen open, so nothing has been sent.
        assertFalse(cancel.isFinishing());

        cancel.findViewById(R.id.netdot_activity_cancel_service_chooseReason_tv).performClick();
        // Reason index 1 is stored as C02.
        NetdotScreens.pickReason(1);
        ((EditText) cancel.findViewById(R.id.netdot_activity_cancel_service_inputRemark_et)).setText("客户已自行安装完毕");
        cancel.findViewById(R.id.netdot_activity_cancel_service_commit_btn).performClick();

        TestSupport.idleUntil(cancel::isFinishing);
        JSONObject bill = Backend.store().find("bills", "billNo", "WB8001");
        // A cancel with a reason closes the bill, and its state becomes CANCEL.
        assertEquals("CANCEL", bill.getString("state"));
        assertEquals("C02", bill.getString("cancelReasonCode"));
    }

    @Test
    public void aBillClosedMeanwhileCannotBeCancelledAndTheScreenStays() throws Exception {
        NetDotCancelServiceActivity cancel = fromRow(NetDotPendingApponitFragment.class, 5, "WB8005",
                R.id.item_bill_pending_appoint_cancelService_tv, NetDotCancelServiceActivity.class);
        JSONObject bill = Backend.store().find("bills", "billNo", "WB8005");
        // The bill is closed in the store after the screen has opened, so the screen submits for a
        // bill the backend already holds as finished.
        bill.put("state", "FINISH");
        cancel.findViewById(R.id.netdot_activity_cancel_service_chooseReason_tv).performClick();
        NetdotScreens.pickReason(0);
        ((EditText) cancel.findViewById(R.id.netdot_activity_cancel_service_inputRemark_et)).setText("客户不需要了");
        cancel.findViewById(R.id.netdot_activity_cancel_service_commit_btn).performClick();
        // There is no finishing to wait for here, so the looper is idled twice to let the request
        // and its reply run before the checks.
        TestSupport.idle();
        TestSupport.idle();
        assertFalse(cancel.isFinishing());
        // The stored state is unchanged, so the backend did not apply the cancel.
        assertEquals("FINISH", bill.getString("state"));
    }
}
