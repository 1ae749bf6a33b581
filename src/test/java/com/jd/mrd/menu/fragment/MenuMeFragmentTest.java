package com.jd.mrd.menu.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TextView;

import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.billdetail.activity.OrderInfoDetailActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The home's mine tab: the signed-in engineer's profile from getEngineerInfo. */
@RunWith(RobolectricTestRunner.class)
public class MenuMeFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.signIn("wang_engineer", "Wang@1001");
    }

    @After
    public void tearDown() {
        TestSupport.stopBackend();
    }

    private static void idle() throws InterruptedException {
        TestSupport.idle();
    }

    @Test
    public void mineTabShowsTheEngineersProfile() throws Exception {
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTabByTag(MenuBaseActivity.TAB_MINE);
        TextView name = null;
        for (int i = 0; i < 200 && (name == null || name.getText().length() == 0); i++) {
            idle();
            name = (TextView) home.findViewById(R.id.mfm_mine_name_tv);
        }
        assertEquals("王建国", name.getText().toString());
        assertEquals("E1001", ((TextView) home.findViewById(R.id.mfm_mine_number_tv)).getText().toString());
        assertEquals("420", ((TextView) home.findViewById(R.id.mfm_work_day_tv)).getText().toString());
        assertEquals("1260", ((TextView) home.findViewById(R.id.mfm_bill_count_tv)).getText().toString());

        home.findViewById(R.id.mfm_mine_billdetail_tv).performClick();
        assertEquals(OrderInfoDetailActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
