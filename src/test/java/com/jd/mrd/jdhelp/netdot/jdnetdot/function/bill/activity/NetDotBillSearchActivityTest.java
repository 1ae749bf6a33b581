/*
 * Checks the bill search screen against the in-process backend. The screen is started directly
 * with an intent whose searchType extra selects keyword search (0) or date-range search (1). After
 * a search, the screen's ViewPager moves to the tab index of the list that holds the found bill.
 * The pager index is polled, because it changes only once the search reply arrives. setUp keeps no
 * home activity, since only the first test goes through the bill tab.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.jd.mrd.jdhelp.netdot.jdnetdot.NetdotScreens;
import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.menu.activity.MenuBaseNetdotActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Searching the service point's bills: the screen moves to the tab that found them. */
@RunWith(RobolectricTestRunner.class)
public class NetDotBillSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_netdot", "Wang@2001");
    }

    @After
    public void tearDown() {
        NetdotScreens.closeAll();
        TestSupport.stopBackend();
    }

    /**
     * Starts the screen from the given intent and idles, so anything it runs on start, such as a
     * search or a dialog, has happened.
     */
    private NetDotBillSearchActivity search(Intent intent) throws Exception {
        NetDotBillSearchActivity screen = NetdotScreens.start(NetDotBillSearchActivity.class, intent);
        TestSupport.idle();
        return screen;
    }

    @Test
    public void searchIconOffersKeywordAndDateSearch() throws Exception {
        MenuBaseNetdotActivity home = NetdotScreens.billTab();
        // The search icon opens a PopupWindow rather than a screen; Robolectric's application
        // shadow gives back the latest one.
        home.findViewById(R.id.netdot_fragment_bill_toSearch_iv).performClick();
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(
                org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_calendar).performClick();
        Intent next = NetdotScreens.started(home);
        assertEquals(NetDotBillSearchActivity.class.getName(), next.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from keyword search's 0.
        assertEquals(1, next.getIntExtra("searchType", -1));
    }

    @Test
    public void keywordFindsTheBillOnItsTab() throws Exception {
        NetDotBillSearchActivity screen = search(new Intent().putExtra("searchType", 0));
        ((EditText) screen.findViewById(R.id.netdot_activity_bill_search_input_et)).setText("冯宁");
        // Index 3 is the tab whose list holds the bill found by that name.
        screen.findViewById(R.id.netdot_activity_bill_search_search_tv).performClick();
        ViewPager pager = screen.findViewById(R.id.netdot_fragment_bill_vp);
        TestSupport.idleUntil(() -> pager.getCurrentItem() == 3);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void billNumberGivenOpensOnTheDispatchTab() throws Exception {
        // With a billNo extra the screen searches on start, without a tap, and lands on tab 1.
        NetDotBillSearchActivity screen = search(new Intent().putExtra("searchType", 0).putExtra("billNo", "WB8011"));
        ViewPager pager = screen.findViewById(R.id.netdot_fragment_bill_vp);
        TestSupport.idleUntil(() -> pager.getCurrentItem() == 1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void dispatchDateRangeFindsTheBillOnItsTab() throws Exception {
        // The range dialog starts on the oldest day it offers, 13 days ago, for both ends.
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Thirteen days back matches the dialog's default for both ends, so confirming without
        // changes searches exactly the day written here in yyyy-MM-dd.
        day.add(java.util.Calendar.DAY_OF_MONTH, -13);
        backend.Backend.store().find("bills", "billNo", "WB8023")
                .put("distributeTime", new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        NetDotBillSearchActivity screen = search(new Intent().putExtra("searchType", 1));
        // For searchType 1 the date-range dialog is already showing when the screen starts;
        // confirming it runs the search.
        NetdotScreens.dialog(com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ChooseDatePeriodDialog.class)
                .findViewById(R.id.netdot_dialog_choose_reason_confirm_btn).performClick();
        ViewPager pager = screen.findViewById(R.id.netdot_fragment_bill_vp);
        TestSupport.idleUntil(() -> pager.getCurrentItem() == 2);
        assertEquals(2, pager.getCurrentItem());
    }
}
