/*
 * Checks where the app routes after a passport sign-in, using a local HTTP backend started for
 * each test. setUp starts Backend and points BaseManagment's gateway property at it, and tearDown
 * stops it and clears the property so tests do not share a server. A test signs in with an account
 * the backend store knows. On success it calls the login callback the app registered, passing a
 * plain Activity as the sign-in screen. It then polls until the expected screen or dialog appears.
 * Some tests first edit the account's record in Backend.store() to steer the route.
 */
package com.jd.mrd.jdhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jd.mrd.menu.activity.FaceSettingActivity;
import com.jd.mrd.menu.activity.MenuBaseActivity;
import com.jd.mrd.menu.activity.MenuBaseNetdotActivity;
import com.jd.mrd.menu.activity.RoleChooseActivity;
import com.jd.mrd.menu.login.DeviceLoginDialog;
import com.jd.mrd.menu.login.EngineerInforPerfectActivity;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.Management.BaseManagment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.util.MD5;

/** Routing after a passport sign-in: the callback the app registers, LoginHelper and the backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginHelperTest {

    private Application app;
    private Activity signInScreen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Whatever Backend.start returns is used as the port in the gateway URL, so requests go to
        // this test's server.
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
        // The plain Activity receives the login callback, and its shadow records what the callback
        // starts.
        signInScreen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    /** Signs in with the SDK, then hands on as the sign-in screen does on success. */
    private void signIn(String account, String password) {
        LoginManager.getHelper(app).JDLoginWithPasswordNew(account, MD5.encrypt32(password), "", "",
                new OnLoginCallback(null) {
                    @Override
                    public void onSuccess() {
                        // Calls the callback registered in LoginManager's config, so the routing
                        // under test is the app's own code.
                        LoginManager.getConfig().getLoginCallback().onLoginSuccess(signInScreen);
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        // Any sign-in error fails the test at once with the SDK's message.
                        throw new AssertionError(error.getErrorMsg());
                    }
                });
    }

    /** Lets the backend's answers reach the main thread until the condition holds. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Tries up to 500 times, each time idling before checking and then sleeping 10 ms, about 5
        // seconds in all. Idling first lets backend answers posted to the main thread run before
        // the condition is read.
        boolean reached = false;
        for (int i = 0; i < 500 && !reached; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            reached = done.getAsBoolean();
            Thread.sleep(10);
        }
        assertTrue("the route was not reached", reached);
    }

    private Intent routedTo() throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it found, because a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each poll sees only intents
        // started since the last poll.
        await(() -> (next[0] = shadowOf(signInScreen).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void oneRoleGoesToItsPath() throws Exception {
        signIn("wang_netdot", "Wang@2001");
        assertEquals(MenuBaseNetdotActivity.class.getName(), routedTo().getComponent().getClassName());
    }

    @Test
    public void engineerWithNothingPendingLandsOnTheHome() throws Exception {
        signIn("wang_engineer", "Wang@1001");
        Intent[] home = new Intent[1];
        // The home screen is started on the application, not on the sign-in screen, so the
        // application's shadow is polled.
        await(() -> (home[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MenuBaseActivity.class.getName(), home[0].getComponent().getClassName());
    }

    @Test
    public void twoRolesGoToTheRoleChoice() throws Exception {
        signIn("wang_both", "Wang@1002");
        assertEquals(RoleChooseActivity.class.getName(), routedTo().getComponent().getClassName());
    }

    @Test
    public void twoRolesChoosingTheEngineerBindsThisDevice() throws Exception {
        signIn("wang_both", "Wang@1002");
        // Builds the role choice screen from the routed intent, so it gets the roles that the
        // routing passed.
        RoleChooseActivity choice = Robolectric.buildActivity(RoleChooseActivity.class, routedTo()).setup().get();
        choice.findViewById(com.jd.mrd.menu.R.id.role_engineer_login_btn).performClick();
        // wang_both has one of its two devices bound; this one takes the other, then registers a face.
        Intent[] next = new Intent[1];
        // Keeps polling past any other started intents until FaceSettingActivity appears. The null
        // check skips intents that have no component.
        await(() -> (next[0] = shadowOf(choice).getNextStartedActivity()) != null && next[0].getComponent() != null
                && FaceSettingActivity.class.getName().equals(next[0].getComponent().getClassName()));
        // The account now lists two devices, the one already bound plus this device.
        assertEquals(2, Backend.store().find("engineers", "pin", "wang_both").getJSONArray("devices").size());
    }

    @Test
    public void engineerWithoutInformationGoesToComplete() throws Exception {
        signIn("wang_new", "Wang@1003");
        Intent next = routedTo();
        assertEquals(EngineerInforPerfectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isNeedFaceRegister", false));
    }

    @Test
    public void deviceLimitShowsTheBoundDevices() throws Exception {
        // wang_engineer may bind two devices: two other logins take them.
        Backend.store().find("engineers", "pin", "wang_engineer").getJSONArray("devices")
                .add(new com.alibaba.fastjson.JSONObject().fluentPut("deviceName", "OPPO R17").fluentPut("bindTime", "2024-04-01 08:00:00"));
        // The backend record already holds an extra device, so this sign-in is expected to stop at
        // the device dialog.
        signIn("wang_engineer", "Wang@1001");
        // Reaching the dialog is the whole check, because no screen is started on this route.
        await(() -> ShadowDialog.getLatestDialog() instanceof DeviceLoginDialog);
    }

    @Test
    public void engineerStillLearningIsSentToTheOnlineSchool() throws Exception {
        // Only the status on the backend record changes, and that change alone moves this sign-in
        // onto the dialog route.
        Backend.store().find("engineers", "pin", "wang_engineer").fluentPut("status", 8);
        signIn("wang_engineer", "Wang@1001");
        await(() -> ShadowDialog.getLatestDialog() instanceof com.jd.mrd.menu.bill.view.ConfirmDialog2);

        // Clicks the dialog's second button, and only after that click is the course page started.
        ShadowDialog.getLatestDialog().findViewById(com.jd.mrd.menu.R.id.tv_btn_2).performClick();
        Intent next = routedTo();
        assertEquals(com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.OnlineCoursePageWebView.class.getName(),
                next.getComponent().getClassName());
        // The course page receives a status extra of 100, which differs from the 8 stored on the
        // record.
        assertEquals(100, next.getIntExtra("status", 0));
    }
}
