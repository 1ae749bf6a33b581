/*
 * Checks the home screen's three counters and the bill list that tapping a counter opens. The
 * expected counts are computed from the backend's stored bills rather than written in as fixed
 * numbers, so the test follows whatever the seed data holds. Each test signs in, builds the home,
 * and reads the bill tab fragment through its TAB_RECEIPT tag to see which page a counter
 * selected.
 */
package com.jd.mrd.menu.bill;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.bill.activity.BillDetailActivity;
import com.jd.mrd.menu.fragment.MenuBillFragment;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** The service tab's counters (waitDealCountExtend) and the bill list each one opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeCountersTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    /** How many of the engineer's stored bills are in the state (and finished on the day, for FINISH). */
    private static int stored(String state, String finishedOn) {
        // Counts stored bills that belong to the engineer's pin and have exactly the given state.
        // When finishedOn is given, finishTime must also start with that yyyy-MM-dd day.
        int count = 0;
        for (Object item : Backend.store().list("bills")) {
            JSONObject bill = (JSONObject) item;
            if ("wang_engineer".equals(bill.getString("pin")) && state.equals(bill.getString("state"))
                    && (finishedOn == null || String.valueOf(bill.getString("finishTime")).startsWith(finishedOn))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void countersCountTheEngineersBillsAndOpenTheirList() throws Exception {
        TestSupport.signIn("wang_engineer", "Wang@1001");
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        TextView toReserve = home.findViewById(R.id.tobeappoint_num_tv);
        // The counters fill asynchronously, so the test waits until the reserve counter leaves
        // "0". This assumes the seed data holds at least one RESERVE bill.
        TestSupport.idleUntil(() -> !"0".contentEquals(toReserve.getText()));

        assertEquals(String.valueOf(stored("RESERVE", null)), toReserve.getText().toString());
        assertEquals(String.valueOf(stored("FEEDBACK", null)),
                ((TextView) home.findViewById(R.id.tobefeedback_num_tv)).getText().toString());
        assertEquals(String.valueOf(stored("FINISH", BillTestSupport.day(0))),
                ((TextView) home.findViewById(R.id.todays_order_num_tv)).getText().toString());

        toReserve.performClick();
        TestSupport.idle();
        // The reserve counter switches to the bill tab on page 0, the same list that homeOnList(0)
        // opens.
        assertEquals(MenuBaseActivity.TAB_RECEIPT, home.getCurrentTabTag());
        MenuBillFragment bills = (MenuBillFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MenuBaseActivity.TAB_RECEIPT);
        assertEquals(0, bills.getCurrentPage());
    }

    @Test
    public void finishedTodayCounterListsTodaysFinishedBillsAndOpensTheirDetail() throws Exception {
        // A bill finished yesterday is finished, but not today.
        BillTestSupport.bill("B7007").fluentPut("state", "FINISH").put("finishDay", -1);
        TestSupport.signIn("wang_engineer", "Wang@1001");
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        TestSupport.idle();
        home.findViewById(R.id.todays_order_num_tv).performClick();
        TestSupport.idle();
        MenuBillFragment bills = (MenuBillFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MenuBaseActivity.TAB_RECEIPT);
        // pageOfType maps the list type to a page index, and the finished-today counter must
        // select that page.
        assertEquals(bills.pageOfType(2), bills.getCurrentPage());

        RecyclerView list = BillTestSupport.rows(BillTestSupport.listFragment(home, FinishedNewFragment.class));
        // Exactly one row is shown, B7008; B7007 is left out even though its state is FINISH.
        assertEquals(1, list.getAdapter().getItemCount());
        BillTestSupport.row(list, "B7008").performClick();
        Intent detail = BillTestSupport.started(home);
        assertEquals(BillDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("B7008", detail.getStringExtra("billNo"));
    }
}
