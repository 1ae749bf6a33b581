package com.jd.mrd.wangmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jd.mrd.jdhelp.LoginHelper;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.network_common.Management.BaseManagment;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.Backend;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.util.MD5;

/**
 * What the app's tests share: the backend stand-in, signing in, waiting for the main looper, and a
 * finger's drag.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend stand-in on a free port and points the app's gateway at it. */
    public static void startBackend() throws Exception {
        System.setProperty(BaseManagment.GATEWAY_PROPERTY, "http://127.0.0.1:" + Backend.start(0));
    }

    public static void stopBackend() {
        Backend.stop();
        System.clearProperty(BaseManagment.GATEWAY_PROPERTY);
    }

    /**
     * Signs in with the account as the sign-in screen does, and keeps the pin and ticket that the
     * gateway calls carry (LoginHelper.login).
     */
    public static void signIn(String account, String password) throws Exception {
        final String[] outcome = new String[1];
        LoginManager.getHelper(RuntimeEnvironment.getApplication()).JDLoginWithPasswordNew(account,
                MD5.encrypt32(password), "", "", new OnLoginCallback(null) {
                    @Override
                    public void onSuccess() {
                        outcome[0] = "";
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        outcome[0] = error.getErrorMsg();
                    }
                });
        idleUntil(() -> outcome[0] != null);
        if (outcome[0] == null || !outcome[0].isEmpty()) {
            throw new AssertionError("sign-in failed: " + outcome[0]);
        }
        LoginHelper.getInstance().login(null);
    }

    /** Runs the main looper's work, letting background calls come back. */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Idles until done holds, for at most about ten seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle();
        }
    }

    /** The class name of the next activity the given one started, or null. */
    public static String nextStarted(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** A short upward drag across the view, as a finger at the bottom of a list gives. */
    public static void dragUp(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 500, 980, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 500, 980, 0));
    }
}
