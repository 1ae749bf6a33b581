/*
 * Drives the search screen and the same-phone bill list end to end under Robolectric, against a
 * backend started before and stopped after every test. Each test signs the engineer in and builds
 * the home activity. It then moves screen by screen: a tap makes the current activity start the
 * next one, started waits for that intent, and open builds the activity from it. So every step
 * needs the screen before it to have launched its successor. Result lists are laid out before rows
 * are looked up by bill number, because row only searches views that layout has already created.
 */
package com.jd.mrd.menu.bill;

import static com.jd.mrd.menu.bill.BillTestSupport.clickDialog;
import static com.jd.mrd.menu.bill.BillTestSupport.homeOnList;
import static com.jd.mrd.menu.bill.BillTestSupport.layout;
import static com.jd.mrd.menu.bill.BillTestSupport.listFragment;
import static com.jd.mrd.menu.bill.BillTestSupport.open;
import static com.jd.mrd.menu.bill.BillTestSupport.row;
import static com.jd.mrd.menu.bill.BillTestSupport.rows;
import static com.jd.mrd.menu.bill.BillTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.bill.activity.BillDetailActivity;
import com.jd.mrd.menu.bill.activity.BillNewSearchActivity;
import com.jd.mrd.menu.bill.activity.PendingAppointActivity;
import com.jd.mrd.menu.bill.activity.PendingFeedbackActivity;
import com.jd.mrd.menu.bill.activity.SamePhoneOrderListActivity;
import com.jd.mrd.menu.bill.view.ConfirmDialog;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Looking bills up: the search of the service tab, and the customer's other unreserved bills. */
@RunWith(RobolectricTestRunner.class)
public class BillSearchTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    @Test
    public void theSearchFindsTheEngineersBillsByTheCustomersPhone() throws Exception {
        TestSupport.signIn("wang_engineer", "Wang@1001");
        MenuBaseActivity home = org.robolectric.Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        TestSupport.idle();
        // Tapping the top search bar makes the home start the search screen, and started(home)
        // picks up that intent.
        home.findViewById(R.id.mfs_top_search_bar_ly).performClick();
        BillNewSearchActivity search = open(BillNewSearchActivity.class, started(home));

        // With the keyword field still empty, the search button must only show the prompt toast;
        // no results are expected from this tap.
        search.findViewById(R.id.bill_search_btn).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.bill_search_keyword_et)).setText("13933334444");
        search.findViewById(R.id.bill_search_btn).performClick();
        RecyclerView results = search.findViewById(R.id.bill_search_result_list);
        // Results arrive asynchronously, so the test waits for the adapter to fill and then lays
        // the list out so its rows exist as child views for row to find.
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() > 0);
        layout(results);
        // The customer's phone number matches exactly the two bills B7003 and B7004 in the stored
        // data.
        assertEquals(2, results.getAdapter().getItemCount());
        assertNotNull(row(results, "B7003"));
        assertNotNull(row(results, "B7004"));

        // A bill waiting for its appointment opens PendingAppointActivity, and the bill number
        // travels in the billNo extra.
        row(results, "B7003").performClick();
        Intent detail = started(search);
        assertEquals(PendingAppointActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("B7003", detail.getStringExtra("billNo"));

        // Another engineer's bill is not found.
        ((EditText) search.findViewById(R.id.bill_search_keyword_et)).setText("B7101");
        search.findViewById(R.id.bill_search_btn).performClick();
        // Searching for another engineer's bill number must empty the list, and the empty-state
        // text then becomes visible instead of the list rows.
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.bill_search_empty_tv).getVisibility());
    }

    @Test
    public void eachResultOpensTheScreenOfItsBillsState() throws Exception {
        TestSupport.signIn("wang_engineer", "Wang@1001");
        MenuBaseActivity home = org.robolectric.Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        TestSupport.idle();
        home.findViewById(R.id.mfs_top_search_bar_ly).performClick();
        BillNewSearchActivity search = open(BillNewSearchActivity.class, started(home));
        ((EditText) search.findViewById(R.id.bill_search_keyword_et)).setText("B700");
        search.findViewById(R.id.bill_search_btn).performClick();
        RecyclerView results = search.findViewById(R.id.bill_search_result_list);
        TestSupport.idleUntil(() -> results.getAdapter().getItemCount() > 0);
        layout(results);

        // Waiting for the confirmation of its proposed appointment, for its feedback, finished.
        String[][] expected = {{"B7002", PendingAppointActivity.class.getName()},
                {"B7006", PendingFeedbackActivity.class.getName()}, {"B7008", BillDetailActivity.class.getName()}};
        // started consumes the next started intent, so each pass reads the intent of its own
        // click, in the same order as the clicks.
        for (String[] bill : expected) {
            row(results, bill[0]).performClick();
            Intent detail = started(search);
            assertEquals(bill[1], detail.getComponent().getClassName());
            assertEquals(bill[0], detail.getStringExtra("billNo"));
        }
    }

    @Test
    public void aCustomerWithSeveralUnreservedBillsShowsThemBeforeTheCall() throws Exception {
        MenuBaseActivity home = homeOnList(0);
        // The phone is bound in the stored call settings before tapping call, so no phone-input
        // dialog comes first and the tap leads straight to ConfirmDialog.
        Backend.store().find("callSettings", "pin", "wang_engineer").put("usingPhone", "13800001001");
        RecyclerView list = rows(listFragment(home, PendingNewApponitFragment.class));

        row(list, "B7001").findViewById(R.id.phone_call_iv).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // For B7001 the customer has more than one unreserved bill, and the first dialog button
        // opens the list of the customer's bills instead of dialling.
        clickDialog(R.id.tv_btn_1);
        Intent sameIntent = started(home);
        assertEquals(SamePhoneOrderListActivity.class.getName(), sameIntent.getComponent().getClassName());

        SamePhoneOrderListActivity same = open(SamePhoneOrderListActivity.class, sameIntent);
        RecyclerView bills = same.findViewById(R.id.rv_orderlist);
        TestSupport.idleUntil(() -> bills.getAdapter().getItemCount() > 0);
        // Both unreserved bills are listed, the top line states the count, and B7006 stays out
        // because it is already appointed.
        assertEquals(2, bills.getAdapter().getItemCount());
        assertEquals("本客户共预约2项服务，请勿遗漏", ((TextView) same.findViewById(R.id.tv_top_info)).getText().toString());
        layout(bills);
        assertNull("an appointed bill is not listed", row(bills, "B7006"));
    }
}
