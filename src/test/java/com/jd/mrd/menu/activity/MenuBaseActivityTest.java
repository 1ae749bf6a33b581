/*
 * Checks the engineer's home screen against a local Backend that setUp starts and points the
 * gateway property at. One test signs in through the login SDK, then reports success and expects
 * the home screen to be started. The others build the home directly and check where its controls
 * lead. The to-be-fed-back counter switches to the receipt tab on its second page. The college tab
 * opens the online course and live training. The apps grid opens the orders to book and a pickup
 * list of two groups. idle is the shared way to let background answers reach the main thread.
 */
package com.jd.mrd.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jd.mrd.jdhelp.base.bean.MessageEvent;
import com.jd.mrd.jdhelp.base.login.LoginSuccessReporter;
import com.jd.mrd.jdhelp.installandrepair.function.myservice.activity.MyServiceMainActivity;
import com.jd.mrd.jdhelp.popfurnitureinstall.function.pickup.activity.PickUpActivity;
import com.jd.mrd.menu.fragment.MenuBillFragment;
import com.jd.mrd.wangmaster.TestSupport;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.Management.BaseManagment;

import org.greenrobot.eventbus.EventBus;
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

/** The engineer's home: opened after sign-in, and turned to a bill list by message 100. */
@RunWith(RobolectricTestRunner.class)
public class MenuBaseActivityTest {

    /**
     * The application is kept for the login helper and for reading intents started outside any
     * activity.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The backend port is built into the gateway URL, so the login SDK and the screens call
        // this local server.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    /**
     * 20 rounds of looper idle plus a 5 ms sleep, about 100 ms of sleep in all. Work on other
     * threads gets time to post back, and the idle then runs what it posted.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void signedInEngineerGetsTheHome() throws Exception {
        // A one-element array, because the anonymous callback can only change a captured final
        // variable through its contents.
        final boolean[] signedIn = new boolean[1];
        // The password is passed through MD5.encrypt32 before the SDK call, which takes it in
        // hashed form.
        LoginManager.getHelper(app).JDLoginWithPasswordNew("wang_engineer", MD5.encrypt32("Wang@1001"), "", "",
                new OnLoginCallback(null) {
                    @Override
                    public void onSuccess() {
                        signedIn[0] = true;
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        // Throwing here fails the test on the first sign-in error, instead of
                        // waiting out the loop.
                        throw new AssertionError(error.getErrorMsg());
                    }
                });
        // Up to 500 idle rounds of about 100 ms sleep each, so at most roughly 50 seconds are
        // spent waiting for onSuccess.
        for (int i = 0; i < 500 && !signedIn[0]; i++) {
            idle();
        }
        // Reporting success is what starts the home screen. It is read from the application shadow
        // because no activity started it.
        LoginSuccessReporter.report();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MenuBaseActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void counterMessageOpensTheBillTabOnItsList() throws Exception {
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        // Lets the home finish its first loads before the counter is clicked.
        idle();

        // What the service tab posts for its to-be-fed-back counter.
        home.findViewById(com.jd.mrd.menu.R.id.tobefeedback_num_tv).performClick();
        idle();

        // The click switched the home to the receipt tab.
        assertEquals(MenuBaseActivity.TAB_RECEIPT, home.getCurrentTabTag());
        MenuBillFragment bills = (MenuBillFragment) home.getSupportFragmentManager()
                .findFragmentByTag(MenuBaseActivity.TAB_RECEIPT);
        // Page index 1 of the bill fragment, its second page, is where the counter leads.
        assertEquals(1, bills.getCurrentPage());
    }

    @Test
    public void collegeTabOpensTheOnlineSchoolAndTheLiveTraining() throws Exception {
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        ((android.widget.TabHost) home.findViewById(com.jd.mrd.menu.R.id.tabhost)).setCurrentTabByTag(MenuBaseActivity.TAB_COLLEGE);
        idle();
        assertEquals(MenuBaseActivity.TAB_COLLEGE, home.getCurrentTabTag());

        home.findViewById(com.jd.mrd.menu.R.id.mfc_jdtest_tv).performClick();
        // Each click starts one activity, and getNextStartedActivity takes them off the queue in
        // order. So the second check sees only the second click.
        assertEquals(com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.OnlineCoursePageWebView.class.getName(),
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(com.jd.mrd.menu.R.id.mfc_live_train_tv).performClick();
        assertEquals(com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.LiveTrainingActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void appsTabOpensMyServiceOrdersAndThePickupList() throws Exception {
        // Sign-in comes before the home is built, so the apps tab and the lists it opens are
        // loaded for that account.
        TestSupport.signIn("wang_engineer", "Wang@1001");
        MenuBaseActivity home = Robolectric.buildActivity(MenuBaseActivity.class).setup().get();
        ((android.widget.TabHost) home.findViewById(com.jd.mrd.menu.R.id.tabhost)).setCurrentTabByTag(MenuBaseActivity.TAB_APPS);
        idle();
        android.widget.GridView menu = home.findViewById(com.jd.mrd.jdhelp.base.R.id.gv_menu_transport_menu);

        // performItemClick on the inflated view at position 0, with id 0, works like tapping the
        // first grid entry.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent orders = shadowOf(app).getNextStartedActivity();
        assertEquals(MyServiceMainActivity.class.getName(), orders.getComponent().getClassName());
        // The started screen is built to check that it opens on the to-book list by its title bar.
        MyServiceMainActivity toBook = Robolectric.buildActivity(MyServiceMainActivity.class, orders).setup().get();
        assertEquals("待预约", ((android.widget.TextView) toBook.findViewById(com.jd.mrd.jdhelp.base.R.id.tv_bar_titel_titel))
                .getText().toString());

        // The third grid entry, at position 2, opens the pickup list.
        menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2);
        Intent pickUp = shadowOf(app).getNextStartedActivity();
        assertEquals(PickUpActivity.class.getName(), pickUp.getComponent().getClassName());
        PickUpActivity pickUpList = Robolectric.buildActivity(PickUpActivity.class, pickUp).setup().get();
        android.widget.ExpandableListView list = pickUpList.findViewById(
                com.jd.mrd.jdhelp.popfurnitureinstall.R.id.pick_up_listview);
        // The groups load asynchronously, so the wait is for the first of them before the exact
        // count of 2 is checked.
        TestSupport.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }
}
