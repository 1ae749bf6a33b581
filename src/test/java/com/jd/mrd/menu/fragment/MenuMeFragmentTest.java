package com.jd.mrd.menu.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.jd.mrd.jdhelp.LoginHelper;
import com.jd.mrd.menu.R;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.billdetail.activity.OrderInfoDetailActivity;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.Management.BaseManagment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.util.MD5;

/** The home's mine tab: the signed-in engineer's profile from getEngineerInfo. */
@RunWith(RobolectricTestRunner.class)
public class MenuMeFragmentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
        final boolean[] signedIn = new boolean[1];
        LoginManager.getHelper(app).JDLoginWithPasswordNew("wang_engineer", MD5.encrypt32("Wang@1001"), "", "",
                new OnLoginCallback(null) {
                    @Override
                    public void onSuccess() {
                        signedIn[0] = true;
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        throw new AssertionError(error.getErrorMsg());
                    }
                });
        for (int i = 0; i < 500 && !signedIn[0]; i++) {
            idle();
        }
        // As the sign-in screen does: keep the pin and ticket that the gateway calls carry.
        LoginHelper.getInstance().login(null);
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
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
