/*
 * Drives the sign-in screen through each of its routes: password, phone code, a third-party app
 * token, a WeChat code, a risk-check page and the find-password page, plus a volume-key check on
 * the risk page. Each test starts the screen the way the app does, through
 * LoginManager.startLoginActivity, with a fresh helper and a host callback. Success is proved by
 * the activity that callback received and by the pin and A2 the sign-in helper then holds. Data
 * the outside parties would hand out (SMS codes, app tokens, WeChat codes) is read from or added
 * to Backend.store(). Because the module posts toasts and replies to the main looper, tests idle
 * that looper before asserting.
 */
package com.jd.mrd.mrdAndroidlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jd.mrd.mrdAndroidlogin.activity.CommonJDWebViewActivity;
import com.jd.mrd.mrdAndroidlogin.activity.LoginActivity;
import com.jd.mrd.mrdAndroidlogin.activity.RiskControlWebActivity;
import com.jd.mrd.mrdAndroidlogin.callback.LoginCallback;
import com.jd.mrd.mrdAndroidlogin.util.LoginConfig;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdAndroidlogin.util.UserNameStore;
import com.jd.mrd.wangmaster.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import backend.Backend;
import jd.wjlogin_sdk.common.WJLoginHelper;

/** The sign-in screen, started as the app starts it, against the sign-in and backend stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jd.mrd.mrdframework.core.MrdApplication.class)
public class LoginActivityTest {

    /**
     * Kept in setUp because the host callback needs a Context to save the user name.
     */
    private Application app;
    /** The activity the host's sign-in callback was handed, as the host takes over there. */
    private Activity signedInFrom;

    @Before
    public void setUp() throws Exception {
        // The backend is started before anything signs in and stopped in tearDown.
        Backend.start(0);
        app = RuntimeEnvironment.getApplication();
        // LoginManager keeps its helper in a static field; setting it to null keeps a sign-in from
        // an earlier test from carrying over into this one.
        Field helper = LoginManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        // One object serves as both the sign-in callback and the jump callback; it stays null in
        // signedInFrom until some route completes a sign-in.
        LoginCallback host = new LoginCallback() {
            @Override
            public void onLoginSuccess(Activity activity) {
                signedInFrom = activity;
                // What the host does first on sign-in (LoginHelper.login).
                UserNameStore.saveUserName(app, LoginManager.getHelper(app).getUserAccount());
            }
        };
        // The WeChat app id is the one the app's own config carries (MrdApplication).
        LoginManager.setConfig(app, new LoginConfig.Builder().setCallback(host).setJumpCallback(host)
                .setWxAppId(LoginManager.getConfig().getWxAppId()).build());
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    private LoginActivity startLoginScreen() {
        // The screen is started from the application, the way the app starts it, and the queued
        // intent is taken from the application's shadow.
        LoginManager.startLoginActivity(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The intent is resolved through the package manager so the test checks where the app's
        // own intent actually leads.
        assertEquals(LoginActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static <T> T view(Activity activity, int id) {
        // Unchecked cast: the type is whatever the caller assigns the result to, and a wrong guess
        // fails with a ClassCastException there.
        return (T) activity.findViewById(id);
    }

    private WJLoginHelper sdk() {
        // Read fresh on each call because setUp replaced the helper.
        return LoginManager.getHelper(app);
    }

    /** The sign-in module posts its toasts to the main looper: runs it until that toast is shown. */
    private static void assertToast(String expected) throws InterruptedException {
        // Polls at most 500 times with a 20 ms sleep, about ten seconds, idling the main looper
        // each round so toasts posted from other threads get shown.
        for (int i = 0; i < 500 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordSignInRefusesWrongPasswordAndEmptyFieldThenSignsInAndRemembersName() throws Exception {
        LoginActivity screen = startLoginScreen();
        EditText name = view(screen, R.id.input_user_name);
        EditText password = view(screen, R.id.input_password);
        TextView login = view(screen, R.id.account_login_btn);

        name.setText("wang_engineer");
        password.setText("wrong-password");
        // With both fields filled the button is enabled; the wrong password gives a toast, no
        // callback and an empty A2.
        assertTrue(login.isEnabled());
        login.performClick();
        assertToast("账号或密码不正确");
        assertNull(signedInFrom);
        assertEquals("", sdk().getA2());

        password.setText("");
        // An empty password disables the button, and a direct click still only gives the "请输入密码"
        // toast.
        assertFalse(login.isEnabled());
        login.performClick();
        assertToast("请输入密码");

        // After a wrong password the service asks for a captcha, which the captcha SDK passes.
        password.setText(" Wang@1001 ");
        // The password typed with a leading and a trailing space signs in, and the callback
        // receives the sign-in screen itself.
        login.performClick();
        assertSame(screen, signedInFrom);
        assertEquals("wang_engineer", sdk().getPin());
        assertFalse(sdk().getA2().isEmpty());

        // A second screen shows the name that the host callback saved with UserNameStore.
        LoginActivity again = startLoginScreen();
        assertEquals("wang_engineer", ((EditText) view(again, R.id.input_user_name)).getText().toString());
    }

    @Test
    public void aToastLeavesNoThreadRunning() throws Exception {
        LoginActivity screen = startLoginScreen();
        ((TextView) view(screen, R.id.account_login_btn)).performClick();
        assertToast("请输入邮箱/手机号/用户名");
        // Checks every thread but the test's own; any stack still holding a ToastUtils frame fails
        // the test, with that thread's name as the message.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            assertFalse(thread.getKey().getName(), thread.getKey() != Thread.currentThread()
                    && java.util.Arrays.toString(thread.getValue()).contains("ToastUtils"));
        }
    }

    @Test
    public void phoneSignInSendsCodeWithCountdownAndChecksIt() throws Exception {
        LoginActivity screen = startLoginScreen();
        TextView getCode = view(screen, R.id.get_verify_btn);
        ((EditText) view(screen, R.id.input_phone)).setText("13800001001");

        getCode.performClick();
        // The code button stops taking clicks as soon as it is pressed.
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // About 2.5 s in, the countdown label reads 5 and one more digit followed by "s".
        assertTrue(getCode.getText().toString().matches("5[0-9]s"));

        // The code the backend sent to this phone is read from its "sms" records.
        JSONObject sms = Backend.store().find("sms", "phone", "13800001001");
        ((EditText) view(screen, R.id.input_verify_code)).setText(sms.getString("code"));
        ((TextView) view(screen, R.id.phone_login_btn)).performClick();
        assertSame(screen, signedInFrom);
        assertEquals("wang_engineer", sdk().getPin());

        // After another 60 seconds of looper time the countdown is over: the label reads "重新发送"
        // and the button takes clicks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新发送", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void phoneWithAHistoryReceiverIsAskedForItFirst() throws Exception {
        LoginActivity screen = startLoginScreen();
        ((EditText) view(screen, R.id.input_phone)).setText("13800003002");
        ((TextView) view(screen, R.id.get_verify_btn)).performClick();
        JSONObject sms = Backend.store().find("sms", "phone", "13800003002");
        ((EditText) view(screen, R.id.input_verify_code)).setText(sms.getString("code"));
        ((TextView) view(screen, R.id.phone_login_btn)).performClick();
        // The dialog only appears after the reply is handled on the main looper.
        idle();

        // Reply 115: the history-receiver dialog, whose second button submits the name.
        android.app.Dialog history = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) history.findViewById(R.id.login_input_dialog_input)).setText("李明");
        history.findViewById(R.id.login_input_dialog_second).performClick();
        assertSame(screen, signedInFrom);
        // Submitting the receiver name signs in a different account, wang_history.
        assertEquals("wang_history", sdk().getPin());
    }

    @Test
    public void jdAppSignInTakesTheTokenTheJdAppAnswersWith() throws Exception {
        // Installing the package with versionCode 80000 is what lets the third-party button open
        // it.
        PackageInfo jdApp = new PackageInfo();
        jdApp.packageName = "com.jingdong.app.mall";
        jdApp.versionCode = 80000;
        shadowOf(app.getPackageManager()).installPackage(jdApp);
        LoginActivity screen = startLoginScreen();

        ((TextView) view(screen, R.id.jd_thridlogin_btn)).performClick();
        // The button opens that package with a jdlogin.openapp.jdmobile link whose query carries
        // the callback address and the package to answer to.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.jingdong.app.mall", opened.getPackage());
        assertEquals("jdlogin.openapp.jdmobile", opened.getData().getScheme());

        // The JD app hands out a token and answers with it at the address it was given.
        JSONObject token = new JSONObject();
        token.put("token", "jd-app-token-1");
        token.put("account", "wang_both");
        // The token is added to the backend's "appTokens" list.
        Backend.store().list("appTokens").add(token);
        // The reply is the callback address with the token appended, aimed at the package named in
        // the request, just as the opened app would send it.
        Intent answer = new Intent(Intent.ACTION_VIEW, Uri.parse(opened.getData().getQueryParameter("callback"))
                .buildUpon().appendQueryParameter("token", "jd-app-token-1").build())
                .setPackage(opened.getData().getQueryParameter("package"));
        // Whatever activity the app registers for that reply is resolved and built by class name,
        // so the test follows the manifest rather than naming a class.
        String entry = app.getPackageManager().resolveActivity(answer, 0).activityInfo.name;
        Robolectric.buildActivity(Class.forName(entry).asSubclass(Activity.class), answer).setup();
        idle();
        assertSame(screen, signedInFrom);
        assertEquals("wang_both", sdk().getPin());
        // The token is removed from the list once it is used.
        assertTrue(Backend.store().list("appTokens").isEmpty());
    }

    @Test
    public void weChatSignInGoesFromWxEntryToWxLogin() throws Exception {
        LoginActivity screen = startLoginScreen();
        // No WeChat on the device: the button sends nothing.
        ((android.view.View) view(screen, R.id.jd_weixin_btn)).performClick();
        // With no WeChat installed, the WeChat button starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // WeChat hands out a code for its user and calls back the app's WXEntryActivity.
        JSONObject code = new JSONObject();
        code.put("code", "wx-code-1");
        code.put("openId", "wx-openid-wang-engineer");
        Backend.store().list("wxCodes").add(code);
        // A successful response with state "jdlogin" and the code just added to the backend's
        // "wxCodes" list.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "jdlogin";
        resp.errCode = 0;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        entry.onResp(resp);
        // The entry activity closes itself after handing the response on.
        assertTrue(entry.isFinishing());
        idle();
        assertSame(screen, signedInFrom);
        assertEquals("wang_engineer", sdk().getPin());
    }

    @Test
    public void riskCheckPageSignsInWhenItsSchemeComesBack() throws Exception {
        LoginActivity screen = startLoginScreen();
        ((EditText) view(screen, R.id.input_user_name)).setText("wang_risk");
        ((EditText) view(screen, R.id.input_password)).setText("Risk@3001");
        ((TextView) view(screen, R.id.account_login_btn)).performClick();
        // This account gets no sign-in from the password alone; the screen opens the risk-check
        // page instead.
        assertNull(signedInFrom);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(RiskControlWebActivity.class.getName(), page.getComponent().getClassName());

        RiskControlWebActivity risk = Robolectric.buildActivity(RiskControlWebActivity.class, page).setup().get();
        WebView web = view(risk, R.id.mywebview);
        // The token the risk page was opened with is taken from the url extra and echoed back in
        // the scheme link.
        String token = Uri.parse(page.getStringExtra("url")).getQueryParameter("token");
        // The page's WebViewClient takes over the jdlogin.safecheck link instead of loading it,
        // and the callback receives the risk page rather than the sign-in screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jdlogin.safecheck.jdmobile://communication?typelogin_in=wjlogin&status=true&token=" + token));
        assertSame(risk, signedInFrom);
        assertEquals("wang_risk", sdk().getPin());
    }

    @Test
    public void riskCheckPageSignsInWithASafeTokenThatComesBackWithoutStatus() throws Exception {
        LoginActivity screen = startLoginScreen();
        ((EditText) view(screen, R.id.input_user_name)).setText("wang_risk");
        ((EditText) view(screen, R.id.input_password)).setText("Risk@3001");
        ((TextView) view(screen, R.id.account_login_btn)).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        RiskControlWebActivity risk = Robolectric.buildActivity(RiskControlWebActivity.class, page).setup().get();
        WebView web = view(risk, R.id.mywebview);
        String token = Uri.parse(page.getStringExtra("url")).getQueryParameter("token");
        // Here the link carries safe_token and no status, and sign-in still completes on the risk
        // page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jdlogin.safecheck.jdmobile://communication?typelogin_in=wjlogin&safe_token=" + token);
        assertSame(risk, signedInFrom);
    }

    @Test
    public void riskCheckPageStaysOpenOnAVolumeKey() {
        // Opened straight from an intent with only a url extra, with no sign-in before it.
        Intent page = new Intent(app, RiskControlWebActivity.class).putExtra("url", "https://risk.example/check");
        RiskControlWebActivity risk = Robolectric.buildActivity(RiskControlWebActivity.class, page).setup().get();
        // Only a key-down is sent; the page must stay open.
        risk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(risk.isFinishing());
    }

    @Test
    public void forgotPasswordOpensTheFindPasswordPage() {
        LoginActivity screen = startLoginScreen();
        ((TextView) view(screen, R.id.forget_password_account_btn)).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonJDWebViewActivity.class.getName(), page.getComponent().getClassName());

        CommonJDWebViewActivity web = Robolectric.buildActivity(CommonJDWebViewActivity.class, page).setup().get();
        // The address the page last loaded, which must carry the app id in the mfindpwd query.
        String loaded = shadowOf((WebView) view(web, R.id.mywebview)).getLastLoadedUrl();
        assertNotNull(loaded);
        assertTrue(loaded, loaded.contains("mfindpwd?appid=" + LoginManager.appId));
    }
}
