/*
 * Drives the online course web screen and checks three things: which address it loads for the
 * signed-in account, where it sends an engineer after sign-in depending on whether the onboarding
 * courses were passed, and where the finish button leads once the status extra marks the courses
 * done. setUp starts Backend and points the gateway at it. The signing pin is set per test,
 * through open or directly, and tearDown clears it. await idles the main looper until an answer
 * has been handled.
 */
package com.jd.mrd.jdhelp.installandrepair.function.trainingexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.base.util.RequestParamSigner;
import com.jd.mrd.jdhelp.installandrepair.R;
import com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.OnlineCoursePageWebView;
import com.jd.mrd.menu.login.request.DeviceInfoRequestDto;
import com.jd.mrd.menu.login.request.LoginRequestControl;
import com.jd.mrd.network_common.Management.BaseManagment;
import com.jd.mrd.wangmaster.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import backend.Backend;

/** The online school screen against the backend stand-in's training and sign-in services. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class OnlineCoursePageWebViewTest {

    /**
     * Kept from setUp because the expected web address carries the port of this run.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        port = Backend.start(0);
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + port);
    }

    @After
    public void tearDown() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
        RequestParamSigner.setParams(null);
    }

    /**
     * Sets the signing pin and the DeviceUtil account to the same pin before the activity is
     * built, so the screen's first requests go out as that engineer.
     */
    private OnlineCoursePageWebView open(String pin) {
        RequestParamSigner.setParams(Collections.singletonMap("pin", pin));
        DeviceUtil.setAccount(pin);
        return Robolectric.buildActivity(OnlineCoursePageWebView.class).setup().get();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("no answer in time", done.call());
    }

    /**
     * Reads the last url handed to the WebView through its shadow. The value is null until the
     * screen has loaded anything, and await uses that as its signal.
     */
    private static String loadedUrl(OnlineCoursePageWebView screen) {
        WebView webView = screen.findViewById(R.id.installandrepair_webview);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void loadsTheSchoolAddressOfTheSignedInAccount() throws Exception {
        // Signs in through TestSupport rather than open, so the loginId in the expected address
        // comes from that sign-in, wang_new here.
        TestSupport.signIn("wang_new", "Wang@1003");
        final OnlineCoursePageWebView screen = Robolectric.buildActivity(OnlineCoursePageWebView.class).setup().get();
        await(() -> loadedUrl(screen) != null);
        assertEquals("http://127.0.0.1:" + port + "/school/online?loginId=wang_new", loadedUrl(screen));
    }

    @Test
    public void engineerWhoPassedGoesToTheTrainingHome() throws Exception {
        final OnlineCoursePageWebView screen = open("wang_engineer");
        // The screen is handed to login in both places, and the outcome is read only from what the
        // screen does next: it finishes, or it shows a toast.
        LoginRequestControl.login(new DeviceInfoRequestDto(), screen, screen);
        await(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.LiveTrainingActivity",
                next.getComponent().getClassName());
    }

    @Test
    public void engineerStillLearningStaysWithATip() throws Exception {
        final OnlineCoursePageWebView screen = open("wang_new");
        LoginRequestControl.login(new DeviceInfoRequestDto(), screen, screen);
        // Waits on the exact toast text. That the screen neither finishes nor starts anything
        // afterwards shows the answer was handled by staying.
        await(() -> "您还未通过入职学习，请继续学习".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void newEngineerFinishingTheCoursesGoesToTheComingOnSiteTrainings() {
        RequestParamSigner.setParams(Collections.singletonMap("pin", "wang_new"));
        // Status 100 comes in through the intent extra. With it, the learn-more title is visible
        // and the finish button leads to the on-site trainings. No wait is needed, because the
        // checks follow the click directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineCoursePageWebView.class)
                .putExtra("status", 100);
        OnlineCoursePageWebView screen = Robolectric.buildActivity(OnlineCoursePageWebView.class, intent).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_bar_titel_learnmore).getVisibility());
        screen.findViewById(R.id.lv_bar_titel_finish).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("com.jd.mrd.jdhelp.installandrepair.function.trainingexam.activity.OnSiteTrainingCourseActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
