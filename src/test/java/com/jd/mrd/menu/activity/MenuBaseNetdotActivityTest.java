/*
 * Robolectric tests of the service point's home screen and the headline list, run signed in as a
 * service point user against the local backend. NetdotScreens starts screens and tracks them;
 * tearDown closes them all before stopping the backend. The tests check where the home counters
 * and the broadcast row lead, that the headline list asks for a page once even when swiped twice,
 * and how the double-back exit works.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jd.mrd.jdhelp.netdot.jdnetdot.R;
import com.jd.mrd.jdhelp.netdot.jdnetdot.bean.NetDotBillInfoResponseDto;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.adapter.NetDotBillListAdapter;
import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.fragment.NetDotPendingFeedbackFragment;
import com.jd.mrd.menu.bill.view.FragmentTabHost;
import com.jd.mrd.jdhelp.netdot.jdnetdot.NetdotScreens;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The service point's home after its sign-in: counters open the bill tab, back twice exits. */
@RunWith(RobolectricTestRunner.class)
public class MenuBaseNetdotActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        // Each test signs in on a fresh backend, so the home screen loads that account's counters.
        TestSupport.signIn("wang_netdot", "Wang@2001");
    }

    @After
    public void tearDown() {
        // Screens are closed before the backend stops.
        NetdotScreens.closeAll();
        TestSupport.stopBackend();
    }

    @Test
    public void todayCounterOpensPendingFeedbackWithTodaysVisits() throws Exception {
        MenuBaseNetdotActivity home = NetdotScreens.start(MenuBaseNetdotActivity.class, null);
        TestSupport.idle();
        // The today counter switches to the bill tab and its pending-feedback page.
        home.findViewById(R.id.netdot_menu_service_today_visit_ll).performClick();
        FragmentTabHost tabHost = home.findViewById(com.jd.mrd.menu.R.id.tabhost);
        // rows returns null until the bill fragment and its pending page exist, so both are
        // checked on each poll before counting rows.
        TestSupport.idleUntil(() -> rows(home) != null && rows(home).getAdapter().getItemCount() == 1);
        // Tab 1 is the bill tab and page 2 of its pager is pending feedback.
        assertEquals(1, tabHost.getCurrentTab());
        assertEquals(2, ((ViewPager) home.findViewById(R.id.netdot_fragment_bill_vp)).getCurrentItem());
        NetDotBillListAdapter adapter = (NetDotBillListAdapter) rows(home).getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals("WB8022", ((NetDotBillInfoResponseDto) adapter.getItem(0)).getBillNo());
    }

    @Test
    public void broadcastRowShowsTheNewestAndOpensTheList() throws Exception {
        MenuBaseNetdotActivity home = NetdotScreens.start(MenuBaseNetdotActivity.class, null);
        android.widget.TextView title = home.findViewById(R.id.netdot_menu_service_broadcast_title_tv);
        // The title fills once the broadcast request has come back.
        TestSupport.idleUntil(() -> "汪师傅年度优秀网点评选开始".equals(title.getText().toString()));
        assertEquals("汪师傅年度优秀网点评选开始", title.getText().toString());
        home.findViewById(R.id.netdot_menu_service_broadcast_ll).performClick();
        android.content.Intent next;
        // Skips started intents that carry no component, up to the first explicit one.
        do {
            next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        assertEquals(com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWangListActivity.class.getName(),
                next.getComponent().getClassName());
    }

    @Test
    public void headlineListAsksForThePageOnceWhileItIsComing() throws Exception {
        // Ten headline items are added to the store before the list opens.
        for (int i = 0; i < 10; i++) {
            com.alibaba.fastjson.JSONObject news = new com.alibaba.fastjson.JSONObject();
            news.put("title", "头条" + i);
            news.put("publishTime", "2026-11-1" + i + " 10:00:00");
            backend.Backend.store().list("wangNews").add(news);
        }
        com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWangListActivity headlines = NetdotScreens.start(
                com.jd.mrd.jdhelp.netdot.jdnetdot.function.activity.NetDotWangListActivity.class, null);
        RecyclerView list = NetdotScreens.list(headlines.getWindow().getDecorView(), R.id.netdot_mwla_broadcast_list_rv, 10);
        // Two swipes at the bottom before the second page has come back.
        TestSupport.dragUp(list);
        TestSupport.dragUp(list);
        // Two more rows arrive with the second page.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= 12);
        // One more idle lets a second page request land if one was sent.
        TestSupport.idle();
        // Exactly 12 rows shows the two swipes asked for the second page once.
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void backTwiceExits() throws Exception {
        MenuBaseNetdotActivity home = NetdotScreens.start(MenuBaseNetdotActivity.class, null);
        // The first back only toasts and keeps the screen open.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnceThenWaitingDoesNotExit() throws Exception {
        MenuBaseNetdotActivity home = NetdotScreens.start(MenuBaseNetdotActivity.class, null);
        home.onBackPressed();
        // 1.5 s passes on the main looper, so the next back counts as a first press again.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1500, java.util.concurrent.TimeUnit.MILLISECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
    }

    /** The pending-feedback tab's list. */
    static RecyclerView rows(MenuBaseNetdotActivity home) {
        // The bill tab's fragment is looked up by its "receipt" tag, and its child fragments are
        // searched for the pending-feedback page with a view; null from either step lets callers
        // keep polling.
        Fragment bills = home.getSupportFragmentManager().findFragmentByTag("receipt");
        if (bills == null) {
            return null;
        }
        for (Fragment page : bills.getChildFragmentManager().getFragments()) {
            if (page instanceof NetDotPendingFeedbackFragment && page.getView() != null) {
                return page.getView().findViewById(R.id.fragment_bill_list);
            }
        }
        return null;
    }
}
