/*
 * Checks the host's handling of "router" calls on the router channel. @Before builds a
 * FlutterBaseActivity host for every test. Each test sends a call through send, which writes the
 * reply into the shared reply array, and then inspects the intent the host started. Some tests
 * register an intent filter so a route can resolve; others start the backend and sign in first.
 * @After stops the backend and clears the gateway property whether or not the test started them.
 */
package com.jd.mrd.wangmaster.flutter.platformbridge.plugins.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.jd.mrd.menu.activity.MenuMapActivity;
import com.jd.mrd.menu.parts.activity.PartsApplyActivity;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.wangmaster.TestSupport;
import com.jd.mrd.wangmaster.flutter.platformbridge.FlutterBaseActivity;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import android.webkit.WebView;

import backend.Backend;
import jd.mrd.androidfeedback.R;
import jd.mrd.androidfeedback.activity.FeedbackWebActivity;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.util.MD5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** Route calls from Dart on the router channel: the page opened and its result sent back. */
@RunWith(RobolectricTestRunner.class)
public class RouterPluginTest {

    /**
     * This name has to match the channel the router plugin listens on, or the call gets no
     * handler.
     */
    private static final String CHANNEL = "router_plugin_method_channel";
    private FlutterBaseActivity host;
    /**
     * Slot 0 is "success", "error" or "notImplemented", and slot 1 is the result or the error
     * code. JUnit makes a new instance for each test, so every test starts with both slots null.
     */
    private final Object[] reply = new Object[2];

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(FlutterBaseActivity.class,
                FlutterBaseActivity.newIntent(RuntimeEnvironment.getApplication(), "engineer/engineer_home"))
                .setup().get();
    }

    @Test
    public void routeCallOpensThePageAndRepliesWithItsResult() throws Exception {
        // A screen that takes the route "/order/detail".
        ComponentName page = new ComponentName(host, FlutterBaseActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("router");
        filter.addDataAuthority("app", null);
        filter.addDataPath("/order/detail", 0);
        // The activity has to be known to the package manager before a filter can be attached to
        // it.
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(page);
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(page, filter);

        Map<String, Object> args = new HashMap<>();
        args.put("routerPath", "/order/detail");
        args.put("billNo", "B100");
        args.put("count", 3);
        // routerPath chooses the page, and the other entries are expected to arrive as intent
        // extras.
        send(new MethodCall("router", args));

        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("router://app/order/detail", opened.getDataString());
        assertEquals("B100", opened.getStringExtra("billNo"));
        // The Integer 3 from Dart arrives as a long extra, so it is read with getLongExtra.
        assertEquals(3L, opened.getLongExtra("count", 0));
        // Nothing has replied yet: the answer waits until the opened page returns its result.
        assertNull(reply[0]);

        // Once the page returns RESULT_OK, its result extras reach Dart as a map in reply[1].
        shadowOf(host).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("done", "yes"));
        assertEquals("success", reply[0]);
        assertEquals("yes", ((Map<?, ?>) reply[1]).get("done"));
    }

    @After
    public void stopBackend() {
        Backend.stop();
        // This clears the gateway property by its literal name, the same name the feedback test
        // sets.
        System.clearProperty("wangmaster.gateway");
    }

    @Test
    public void feedbackRouteOpensTheFeedbackPageThroughTheJumpToken() throws Exception {
        String gateway = "http://127.0.0.1:" + Backend.start(0);
        System.setProperty("wangmaster.gateway", gateway);
        // Signs in through the login SDK directly, because the feedback route needs a signed-in
        // user to get a jump key.
        LoginManager.getHelper(RuntimeEnvironment.getApplication()).JDLoginWithPasswordNew("wang_engineer",
                MD5.encrypt32("Wang@1001"), "", "", new OnLoginCallback(null) {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        throw new AssertionError(error.getErrorMsg());
                    }
                });
        Map<String, Object> args = new HashMap<>();
        args.put("routerPath", "/common/feedback");
        send(new MethodCall("router", args));
        // The route replies success with no value at once, and the page opens as an ordinary
        // started activity.
        assertEquals("success", reply[0]);
        assertNull(reply[1]);

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(FeedbackWebActivity.class.getName(), opened.getComponent().getClassName());
        FeedbackWebActivity page = Robolectric.buildActivity(FeedbackWebActivity.class, opened).setup().get();
        String loaded = shadowOf((WebView) page.findViewById(R.id.mrd_web_feedback_webview)).getLastLoadedUrl();
        // one well-formed link: the jump page, the user's key, the feedback page to go to
        Uri link = Uri.parse(loaded);
        // The part before '?' must be exactly the gateway's /jump path.
        assertEquals(gateway + "/jump", loaded.substring(0, loaded.indexOf('?')));
        // Exactly two query parameters are expected, wjmpkey and to. The full URL is the assertion
        // message so a failure shows the link.
        assertEquals(loaded, 2, link.getQueryParameterNames().size());
        assertFalse(loaded, link.getQueryParameter("wjmpkey").isEmpty());
        assertEquals(gateway + "/feedback/index.html", link.getQueryParameter("to"));
    }

    @Test
    public void taskMapAndPartsApplyRoutesOpenTheirScreens() throws Exception {
        // TestSupport.signIn waits until sign-in has finished, so the routes below see a signed-in
        // user.
        TestSupport.startBackend();
        TestSupport.signIn("wang_engineer", "Wang@1001");
        Map<String, Object> args = new HashMap<>();
        args.put("routerPath", "/engineer/taskMap");
        args.put("taskType", "0");
        // The string ts is expected to become the long extra currentTime, and taskType "0" the int
        // extra tabPosition 0.
        args.put("ts", "1750000000000");
        send(new MethodCall("router", args));
        Intent map = shadowOf(host).getNextStartedActivity();
        assertEquals(MenuMapActivity.class.getName(), opens(map));
        assertEquals(1750000000000L, map.getLongExtra("currentTime", 0));
        assertEquals(0, map.getIntExtra("tabPosition", -1));
        // Building the screen with these extras shows that it starts from them without throwing.
        Robolectric.buildActivity(MenuMapActivity.class, map).setup();

        // Clearing the map stops the task-map keys from leaking into the parts call.
        args.clear();
        args.put("routerPath", "/parts/apply");
        args.put("billNo", "B7203");
        // billType is sent as the string "2" and is expected to arrive as the int extra 2.
        args.put("billType", "2");
        send(new MethodCall("router", args));
        Intent apply = shadowOf(host).getNextStartedActivity();
        assertEquals(PartsApplyActivity.class.getName(), opens(apply));
        assertEquals("B7203", apply.getStringExtra("billNo"));
        assertEquals(2, apply.getIntExtra("billType", 0));
        Robolectric.buildActivity(PartsApplyActivity.class, apply).setup();
    }

    /** The screen the app's package manager resolves the intent to. */
    private String opens(Intent intent) {
        // resolveActivity returns null when no activity matches, which would fail here with a
        // NullPointerException.
        return host.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    @Test
    public void unknownRouteStillReplies() {
        Map<String, Object> args = new HashMap<>();
        args.put("routerPath", "/no/such/page");
        send(new MethodCall("router", args));
        assertEquals("success", reply[0]);
        // An unknown route still answers success with null, so the Dart side is not left waiting.
        assertNull(reply[1]);
    }

    /**
     * Every call overwrites both slots of reply, so a test reads only the answer to its most
     * recent send.
     */
    private void send(MethodCall call) {
        host.getFlutterEngine().getDartExecutor().send(CHANNEL, call, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply[0] = "success";
                reply[1] = result;
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply[0] = "error";
                reply[1] = errorCode;
            }

            @Override
            public void notImplemented() {
                reply[0] = "notImplemented";
            }
        });
    }
}
