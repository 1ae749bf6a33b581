/*
 * Drives the pending-feedback list against the test backend, which is started before each test and
 * stopped after it. One test changes a bill's appointment through the change screen and then
 * checks the stored bill. The other test checks which screen a row tap starts and which bill
 * number it carries. Both reach the list through the shared bill helpers, and after a change they
 * assert on backend state rather than on what the screen shows.
 */
package com.jd.mrd.menu.bill;

import static com.jd.mrd.menu.bill.BillTestSupport.bill;
import static com.jd.mrd.menu.bill.BillTestSupport.chooseFirstReason;
import static com.jd.mrd.menu.bill.BillTestSupport.choosePeriod;
import static com.jd.mrd.menu.bill.BillTestSupport.day;
import static com.jd.mrd.menu.bill.BillTestSupport.homeOnList;
import static com.jd.mrd.menu.bill.BillTestSupport.listFragment;
import static com.jd.mrd.menu.bill.BillTestSupport.open;
import static com.jd.mrd.menu.bill.BillTestSupport.row;
import static com.jd.mrd.menu.bill.BillTestSupport.rows;
import static com.jd.mrd.menu.bill.BillTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.bill.activity.NewChangeReserveActivity;
import com.jd.mrd.menu.bill.activity.PendingFeedbackActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pending-feedback list of the bill tab: appointed bills, changed or opened for the service. */
@RunWith(RobolectricTestRunner.class)
public class PendingFeedbackListTest {

    /**
     * Each test needs a running backend, because the list loads from it and the change screen
     * submits to it.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    /**
     * Stopping the backend after each test keeps one test's edits to the stored bills from
     * reaching the next test.
     */
    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    @Test
    public void anAppointedBillIsChangedAndTheListReloads() throws Exception {
        // The fragment lookup on the next line relies on the home screen having opened on list 1.
        MenuBaseActivity home = homeOnList(1);
        PendingNewFeedbackFragment fragment = listFragment(home, PendingNewFeedbackFragment.class);
        RecyclerView list = rows(fragment);
        assertNotNull(row(list, "B7006"));
        // B7001 is left out while it waits for its appointment, so the list holds only bills in
        // certain states, not every bill.
        assertNull("waiting for its appointment", row(list, "B7001"));

        // The change button inside B7006's row starts the change screen. started(home) takes that
        // intent so the test can open the screen itself.
        row(list, "B7006").findViewById(R.id.item_bill_pending_feedback_changeReservation_tv).performClick();
        Intent changeIntent = started(home);
        NewChangeReserveActivity change = open(NewChangeReserveActivity.class, changeIntent);
        ((TextView) change.findViewById(R.id.choose_reserve_date_tv)).setText(day(2));
        choosePeriod(change.findViewById(R.id.choose_reserve_period_tv));
        // This first commit has a date and a period but no reason. It must stop at the toast
        // asking for a reason, which shows the reason is required before anything is sent.
        change.findViewById(R.id.change_reserve_commit_btn).performClick();
        assertEquals("请选择改约原因", ShadowToast.getTextOfLatestToast());
        chooseFirstReason(change.findViewById(R.id.change_reserve_reason_tv));
        ((EditText) change.findViewById(R.id.change_reserve_remark_et)).setText("客户改期");
        change.findViewById(R.id.change_reserve_commit_btn).performClick();
        // The commit is answered asynchronously, so the test waits for the screen to close before
        // it reads the store.
        TestSupport.idleUntil(change::isFinishing);

        // The stored bill keeps the new date, and its state stays FEEDBACK, so a changed
        // appointment stays in this list.
        assertEquals(day(2), bill("B7006").getString("reservationDate"));
        assertEquals("FEEDBACK", bill("B7006").getString("state"));
    }

    @Test
    public void aRowOpensTheBillsServiceScreen() throws Exception {
        MenuBaseActivity home = homeOnList(1);
        RecyclerView list = rows(listFragment(home, PendingNewFeedbackFragment.class));

        // A tap on the row itself, not on one of its buttons, starts the service screen with the
        // bill number as the billNo extra.
        row(list, "B7007").performClick();
        Intent detail = started(home);

        assertEquals(PendingFeedbackActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("B7007", detail.getStringExtra("billNo"));
    }
}
