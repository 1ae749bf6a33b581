/*
 * Drives the service point's bill tab under Robolectric against a seeded backend. Each test opens
 * one of the tab's fragment pages, waits for its bill list to reach an expected row count, and
 * then works a filter menu, a sort menu or a row button. Results are checked three ways: the order
 * of bill numbers in the list, the intent the home activity records as started, and, after a
 * submit, the records in the backend store. setUp always starts the backend and signs in before
 * opening the tab. tearDown closes the screens before stopping the backend.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.jdhelp.netdot.jdnetdot.NetdotScreens;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotAssignServiceActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotBatchReserveActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotCancelServiceActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotChangeReserveActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotSingleReservationActivity;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity.NetDotReservationSucceedActivity;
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

/** The service point's four bill tabs: filters, sort order and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class NetDotBillListTest {

    /**
     * Home activity with the bill tab, opened fresh in setUp. Every page lookup and started-intent
     * check goes through it.
     */
    private MenuBaseNetdotActivity home;

    @Before
    public void setUp() throws Exception {
        // The backend has to be up before signing in, and signing in has to happen before the tab
        // opens, since the tab's pages request their bills once shown.
        TestSupport.startBackend();
        TestSupport.signIn("wang_netdot", "Wang@2001");
        home = NetdotScreens.billTab();
    }

    @After
    public void tearDown() {
        NetdotScreens.closeAll();
        TestSupport.stopBackend();
    }

    /**
     * Finds the page of the given fragment class under home and hands its view, the bill list id
     * and the expected row count to NetdotScreens.list. The count therefore states how many seeded
     * bills that page should hold.
     */
    private RecyclerView list(Class<? extends androidx.fragment.app.Fragment> page, int count) throws Exception {
        return NetdotScreens.list(NetdotScreens.page(home, page).getView(), R.id.fragment_bill_list, count);
    }

    @Test
    public void pendingAppointmentSortsByExpectedTimeBothWays() throws Exception {
        // The default order of the pending-appointment page, with all five seeded bills.
        assertEquals("WB8001,WB8004,WB8002,WB8003,WB8005", NetdotScreens.billNos(list(NetDotPendingApponitFragment.class, 5)));
        View page = NetdotScreens.page(home, NetDotPendingApponitFragment.class).getView();
        ((CheckBox) page.findViewById(R.id.bt_select_time_type)).setChecked(true);
        RecyclerView sorts = NetdotScreens.list(page, R.id.rv_select, 2);
        sorts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_rootlayout).performClick();
        // The re-sorted list arrives asynchronously, so the test waits for WB8005 to lead.
        // Asserting right after the click could still see the old order.
        TestSupport.idleUntil(() -> NetdotScreens.billNos(page.findViewById(R.id.fragment_bill_list)).startsWith("WB8005"));
        // The descending order is not the default order reversed: WB8002 still comes before WB8003
        // in both. So it is spelled out in full rather than derived from the first assertion.
        assertEquals("WB8005,WB8002,WB8003,WB8004,WB8001", NetdotScreens.billNos(list(NetDotPendingApponitFragment.class, 5)));
    }

    @Test
    public void pendingFeedbackFilterShowsOnlyOverdueBills() throws Exception {
        // Waiting for the three unfiltered rows makes sure the page has loaded before its filter
        // toggle is touched.
        list(NetDotPendingFeedbackFragment.class, 3);
        View page = NetdotScreens.page(home, NetDotPendingFeedbackFragment.class).getView();
        ((CheckBox) page.findViewById(R.id.bt_select_appointment_type)).setChecked(true);
        // The appointment-type filter menu has five entries. Position 4 keeps only the overdue
        // bills, which leaves one of the three: WB8023.
        RecyclerView filters = NetdotScreens.list(page, R.id.rv_select, 5);
        filters.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.item_rootlayout).performClick();
        assertEquals("WB8023", NetdotScreens.billNos(list(NetDotPendingFeedbackFragment.class, 1)));
    }

    @Test
    public void reserveOneBillOrderOpensTheSingleReservation() throws Exception {
        // WB8001 is the only bill of its order, so its reservation button goes straight to the
        // single-reservation screen.
        NetdotScreens.rowView(list(NetDotPendingApponitFragment.class, 5), "WB8001",
                R.id.item_bill_pending_appoint_reservation_tv).performClick();
        Intent next = NetdotScreens.started(home);
        assertEquals(NetDotSingleReservationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void multiBillOrderGoesToTheBatchScreen() throws Exception {
        // WB8002 shares an order with another bill, so the same button routes to the batch screen
        // instead. The action and the order id travel as the extras button and orderId.
        NetdotScreens.rowView(list(NetDotPendingApponitFragment.class, 5), "WB8002",
                R.id.item_bill_pending_appoint_reservation_tv).performClick();
        Intent next = NetdotScreens.started(home);
        assertEquals(NetDotBatchReserveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("RESERVE", next.getStringExtra("button"));
        assertEquals("WO6002", next.getStringExtra("orderId"));

        // The batch screen holds both bills of the order, all selected, and reserves them together.
        NetDotBatchReserveActivity batch = NetdotScreens.start(NetDotBatchReserveActivity.class, next);
        // Two rows confirm that both bills of the order loaded before reserving.
        NetdotScreens.list(batch.getWindow().getDecorView(), R.id.netdot_billOrder_list, 2);
        batch.findViewById(R.id.netdot_batch_reserve_succeed_tv).performClick();
        Intent succeedIntent = NetdotScreens.started(batch);
        // isMultiple is "1" because the reservation covers more than one bill. The succeed screen
        // then commits the date for every bill of the order.
        assertEquals("1", succeedIntent.getStringExtra("isMultiple"));
        NetDotReservationSucceedActivity succeed = NetdotScreens.start(NetDotReservationSucceedActivity.class, succeedIntent);
        succeed.findViewById(R.id.netdot_activity_reserve_succeed_chooseDate_tv).performClick();
        // pickDate returns the date text it chose, and that text is later compared with what the
        // backend stored.
        String date = NetdotScreens.pickDate(2);
        succeed.findViewById(R.id.netdot_activity_reserve_succeed_choosePeriod_tv).performClick();
        // The period dialog is confirmed as it opens, with no period picked by the test.
        NetdotScreens.dialog(TimePeriodDialog.class).findViewById(R.id.netdot_dialog_choose_reason_confirm_btn).performClick();
        succeed.findViewById(R.id.netdot_activity_reserve_succeed_commit_btn).performClick();
        // The commit is asynchronous. Waiting for the screen to finish ensures the save is done
        // before the store is read.
        TestSupport.idleUntil(succeed::isFinishing);
        // Both bills of the order, WB8002 and WB8003, carry the same picked date. This shows the
        // batch commit reached each bill.
        assertEquals(date, Backend.store().find("bills", "billNo", "WB8002").getString("reservationDate"));
        assertEquals(date, Backend.store().find("bills", "billNo", "WB8003").getString("reservationDate"));
    }

    @Test
    public void refundWarningComesBeforeTheAction() throws Exception {
        RecyclerView bills = list(NetDotPendingApponitFragment.class, 5);
        // WB8004 hides its dispatch button; its cancel-service button is the one that warns first.
        assertEquals(View.GONE, NetdotScreens.rowView(bills, "WB8004", R.id.item_bill_pending_appoint_dispatch_work_tv).getVisibility());
        NetdotScreens.rowView(bills, "WB8004", R.id.item_bill_pending_appoint_cancelService_tv).performClick();
        ConfirmDialog warning = NetdotScreens.dialog(ConfirmDialog.class);
        // After idling, no activity has been recorded as started. The warning dialog has to be
        // answered before any navigation happens.
        TestSupport.idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        // Button 1 of the warning goes on to the cancel-service screen.
        warning.findViewById(R.id.netdot_tv_btn_1).performClick();
        assertEquals(NetDotCancelServiceActivity.class.getName(), NetdotScreens.started(home).getComponent().getClassName());
    }

    @Test
    public void pendingDispatchRowsChangeTheReservationAndDispatch() throws Exception {
        // The pending-dispatch page holds one seeded bill, WB8011, which serves both button
        // checks.
        RecyclerView bills = list(NetDotPendingDispatchFragment.class, 1);
        NetdotScreens.rowView(bills, "WB8011", R.id.item_bill_pending_dispatch_changeReservation_tv).performClick();
        assertEquals(NetDotChangeReserveActivity.class.getName(), NetdotScreens.started(home).getComponent().getClassName());
        NetdotScreens.rowView(bills, "WB8011", R.id.item_bill_pending_dispatch_dispatch_work_tv).performClick();
        Intent assign = NetdotScreens.started(home);
        assertEquals(NetDotAssignServiceActivity.class.getName(), assign.getComponent().getClassName());
        // Dispatching from the pending-dispatch page passes assignType 0. The redispatch from
        // pending feedback passes 1.
        assertEquals(0, assign.getIntExtra("assignType", -1));
    }

    @Test
    public void pendingFeedbackRowsRemindAndRedispatch() throws Exception {
        // The pending-feedback page holds three bills: WB8021 not yet reserved, WB8023 reserved
        // and overdue.
        RecyclerView bills = list(NetDotPendingFeedbackFragment.class, 3);
        // A reserved bill offers no reservation; one not yet reserved does.
        assertEquals(View.GONE, NetdotScreens.rowView(bills, "WB8023", R.id.item_bill_pending_feedback_reserve_tv).getVisibility());
        assertEquals(View.VISIBLE, NetdotScreens.rowView(bills, "WB8021", R.id.item_bill_pending_feedback_reserve_tv).getVisibility());
        NetdotScreens.rowView(bills, "WB8023", R.id.item_bill_pending_feedback_remindOrder_tv).performClick();
        JSONObject bill = Backend.store().find("bills", "billNo", "WB8023");
        // The reminder reply is asynchronous, so the test waits for its success toast before
        // reading the count.
        TestSupport.idleUntil(() -> "催单成功".equals(ShadowToast.getTextOfLatestToast()));
        // One reminder brings remindCount to 2, so the seeded bill starts at 1.
        assertEquals(2, bill.getIntValue("remindCount"));
        assertEquals("催单成功", ShadowToast.getTextOfLatestToast());

        NetdotScreens.rowView(bills, "WB8023", R.id.item_bill_pending_feedback_changeDispatch_tv).performClick();
        Intent assign = NetdotScreens.started(home);
        assertEquals(NetDotAssignServiceActivity.class.getName(), assign.getComponent().getClassName());
        // The same assign screen is opened, but assignType 1 marks a redispatch rather than a
        // first dispatch.
        assertEquals(1, assign.getIntExtra("assignType", -1));
    }
}
