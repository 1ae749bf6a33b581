/*
 * Launches the app as a phone would: it resolves the package's launch intent, builds
 * WelcomeActivity from it and advances the looper 2 seconds past the splash. setUp starts the
 * backend, points the gateway property at it and grants every permission the manifest requests.
 * Each test then changes one thing, such as denying a permission, removing the network or storing
 * a session. Tests check the privacy summary on first run and what accepting or refusing it does.
 * They also check the result of a denied permission, of an offline start, and of a returning user
 * who is routed to the role choice.
 */
package com.jd.mrd.jdhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.view.NetworkDialog;
import com.jd.mrd.menu.activity.RoleChooseActivity;
import com.jd.mrd.menu.utils.PageConfig;
import com.jd.mrd.mrdAndroidlogin.activity.LoginActivity;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.privacypolicy.AbbreviatedPrivacyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.util.MD5;

/** The launcher, started as a phone starts the app, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
        // Reads the manifest's requested permissions and grants all of them, so a launch passes
        // every permission check unless a test denies one.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    /** Launches the app's launcher activity and lets the splash animation run out. */
    private Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Confirms the manifest's launcher is WelcomeActivity, so the tests run what the phone
        // would start.
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // Two seconds of looper time let the splash's delayed steps run before any check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return welcome;
    }

    /** Waits for the backend's answer to reach the main thread and what it starts. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // Tries up to 500 times with a 10 ms sleep, about 5 seconds, and returns the first intent
        // the activity starts. It fails if none appears.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing was started");
    }

    @Test
    public void firstRunShowsThePrivacySummaryThenTheSignInScreen() throws Exception {
        Activity welcome = launch();
        // Nothing was agreed before, so the first thing started is the privacy summary, as a
        // request for a result.
        ShadowActivity.IntentForResult privacy = shadowOf(welcome).getNextStartedActivityForResult();
        assertEquals(AbbreviatedPrivacyActivity.class.getName(), privacy.intent.getComponent().getClassName());

        // An OK result counts as agreement. needShowPrivacy turning false shows that the agreement
        // was stored.
        shadowOf(welcome).receiveResult(privacy.intent, Activity.RESULT_OK, null);
        assertFalse(PageConfig.needShowPrivacy());
        Intent login = shadowOf(welcome).getNextStartedActivity();
        // The sign-in intent is implicit. It is identified by its action and then resolved through
        // the manifest to LoginActivity.
        assertEquals(LoginManager.loginAction, login.getAction());
        assertEquals(LoginActivity.class.getName(), app.getPackageManager().resolveActivity(login, 0).activityInfo.name);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void refusingThePrivacySummaryClosesTheApp() {
        Activity welcome = launch();
        ShadowActivity.IntentForResult privacy = shadowOf(welcome).getNextStartedActivityForResult();
        shadowOf(welcome).receiveResult(privacy.intent, Activity.RESULT_CANCELED, null);
        assertTrue(welcome.isFinishing());
        // A cancelled summary closes the app and leaves privacy still needing to be shown on the
        // next start.
        assertTrue(PageConfig.needShowPrivacy());
    }

    /** Launches with all permissions held but {@code refused}, which the user or the platform then refuses. */
    private Activity launchRefusing(String refused) {
        // Denying this one permission overrides the grant from setUp for this test only.
        shadowOf(app).denyPermissions(refused);
        Activity welcome = launch();
        // The requester fragment is found by its tag and given a denied answer directly, because
        // Robolectric shows no system permission dialog.
        android.app.Fragment asking = welcome.getFragmentManager().findFragmentByTag("base_permission_requester");
        asking.onRequestPermissionsResult(0x5045, new String[]{refused}, new int[]{PackageManager.PERMISSION_DENIED});
        return welcome;
    }

    @Test
    public void refusingTheLocationClosesTheSplashWithItsReason() {
        Activity welcome = launchRefusing(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(welcome.isFinishing());
        assertEquals("缺少必要权限，无法继续使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storageReadThatAndroid13NoLongerGrantsIsNotNeeded() {
        Activity welcome = launchRefusing(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A denied storage read does not close the splash. The launch goes on to the privacy
        // summary.
        assertFalse(welcome.isFinishing());
        assertEquals(AbbreviatedPrivacyActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void offlineStartShowsTheNetworkDialog() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A null active network stands for a device with no connection at start.
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NetworkDialog);
    }

    @Test
    public void storedSessionGoesThroughInitToTheRoleChoice() throws Exception {
        // A user who signed in before: the sign-in SDK holds the session, the app its copy.
        LoginManager.getHelper(app).JDLoginWithPasswordNew("wang_both", MD5.encrypt32("Wang@1002"), "", "",
                new OnLoginCallback(null) {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        throw new AssertionError(error.getErrorMsg());
                    }
                });
        // Copying the SDK's pin and A2 into DeviceUtil, together with the stored privacy
        // agreement, recreates a returning user. The launch therefore skips the summary and
        // sign-in and goes to init.
        DeviceUtil.setPin(LoginManager.getHelper(app).getPin());
        DeviceUtil.setA2(LoginManager.getHelper(app).getA2());
        PageConfig.setPrivacyAgreed();

        Activity welcome = launch();
        // wang_both is an engineer and a service point: init answers two roles.
        Intent next = nextStarted(welcome);
        assertEquals(RoleChooseActivity.class.getName(), next.getComponent().getClassName());
        // The role choice must receive both roles in its roleList extra.
        assertEquals(2, ((java.util.List<?>) next.getSerializableExtra("roleList")).size());
    }
}
