/*
 * Drives the home activity onto its mine tab against a local backend that is started before each
 * test and signed in as one engineer account. It then checks the profile fields shown, that the
 * profile is fetched again on resume, and where each entry leads. Loading is asynchronous, so the
 * tests idle the looper until the name view has text before asserting. The backend store is read
 * and edited directly to change what the next fetch returns.
 */
package com.jd.mrd.menu.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.util.SessionUtil;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.InstallScanCodeActivity;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.activity.UserPictureActivity;
import com.jd.mrd.menu.billdetail.activity.OrderInfoDetailActivity;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.privacypolicy.ShowPrivacyPolicyActivity;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import jd.mrd.androidfeedback.activity.FeedbackWebActivity;


/** The home's mine tab: the signed-in engineer's profile from getEngineerInfo, and its entries. */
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

    /** The home on its mine tab, once the name has come in. */
    private static MenuBaseActivity mineTab(ActivityController<MenuBaseActivity> controller) throws Exception {
        MenuBaseActivity home = controller.setup().get();
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTabByTag(MenuBaseActivity.TAB_MINE);
        // Waits until the name view exists and is non-empty, the sign that the profile response
        // has been applied. The caller keeps the controller so it can drive later lifecycle steps.
        TestSupport.idleUntil(() -> home.findViewById(R.id.mfm_mine_name_tv) != null
                && ((TextView) home.findViewById(R.id.mfm_mine_name_tv)).getText().length() > 0);
        return home;
    }

    @Test
    public void mineTabShowsTheEngineersProfile() throws Exception {
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        ((TabHost) home.findViewById(R.id.tabhost)).setCurrentTabByTag(MenuBaseActivity.TAB_MINE);
        TextView name = null;
        // Polls for at most 200 idle rounds. The view may not exist until the tab's fragment is
        // created, hence the null check before its text is read.
        for (int i = 0; i < 200 && (name == null || name.getText().length() == 0); i++) {
            idle();
            name = (TextView) home.findViewById(R.id.mfm_mine_name_tv);
        }
        assertEquals("王建国", name.getText().toString());
        assertEquals("E1001", ((TextView) home.findViewById(R.id.mfm_mine_number_tv)).getText().toString());
        assertEquals("420", ((TextView) home.findViewById(R.id.mfm_work_day_tv)).getText().toString());
        assertEquals("1260", ((TextView) home.findViewById(R.id.mfm_bill_count_tv)).getText().toString());

        // The click starts the order detail screen. The shadow records the intent instead of
        // launching it, so the next started activity can be inspected.
        home.findViewById(R.id.mfm_mine_billdetail_tv).performClick();
        assertEquals(OrderInfoDetailActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileIsFetchedAgainOnEachResume() throws Exception {
        ActivityController<MenuBaseActivity> controller = Robolectric.buildActivity(MenuBaseActivity.class);
        MenuBaseActivity home = mineTab(controller);
        // Changes the stored bill count behind the screen. The new value can only appear if the
        // fragment fetches the profile again.
        Backend.store().find("engineerQualifications", "pin", "wang_engineer").put("billNum", 1261);

        // A pause and resume without recreation: the same views are kept, so a changed count shows
        // that a new request was made on resume.
        controller.pause().resume();
        TextView bills = home.findViewById(R.id.mfm_bill_count_tv);
        TestSupport.idleUntil(() -> bills.getText().toString().equals("1261"));
        assertEquals("1261", bills.getText().toString());
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        MenuBaseActivity home = mineTab(Robolectric.buildActivity(MenuBaseActivity.class));
        // ids and screens are parallel arrays: the click on ids[i] must start screens[i].
        int[] ids = {R.id.mfm_mine_feedback_tv, R.id.tv_install_scancode, R.id.mfm_mine_privacy_policy_tv,
                R.id.mfm_mine_header_iv};
        Class<?>[] screens = {FeedbackWebActivity.class, InstallScanCodeActivity.class,
                ShowPrivacyPolicyActivity.class, UserPictureActivity.class};
        for (int i = 0; i < ids.length; i++) {
            home.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.nextStarted(home));
        }

        // No upgrade server: the app is the newest.
        home.findViewById(R.id.mfm_mine_check_update_tv).performClick();
        assertEquals("当前已经是最新版本", ShadowToast.getTextOfLatestToast());

        // Signing out clears the session and sends the login action rather than a named component,
        // so the action is what gets compared.
        home.findViewById(R.id.mine_login_out_btn).performClick();
        assertFalse(SessionUtil.isLoggedIn(home));
        assertEquals(LoginManager.loginAction, shadowOf(home).getNextStartedActivity().getAction());
    }
}
