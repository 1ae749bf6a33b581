/*
 * Opens the screens reached after login and during a signed-in session. report starts the main
 * module through the micro-app context. openFeedback builds a feedback bean from the login
 * helper's user and ticket and starts the feedback page, and openFaceRecognition starts the face
 * check. All three methods are static, and the two open methods do nothing when they are given no
 * usable context.
 */
package com.jd.mrd.jdhelp.base.login;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.menu.activity.ScanFaceActivity;
import com.jd.mrd.mrdAndroidlogin.util.AppIdProvider;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;
import com.jd.mrd.mrdframework.core.MrdApplication;

import jd.mrd.androidfeedback.activity.FeedbackWebActivity;
import jd.mrd.androidfeedback.bean.PassportLoginFeedbackBean;
import jd.wjlogin_sdk.common.WJLoginHelper;

/**
 * After a successful engineer login: opens the engineer's home, the main module. Also opens the
 * screens the signed-in engineer reaches from anywhere: feedback and the face check.
 */
public class LoginSuccessReporter {
    /** App id of the main module, whose entry screen is the engineer's home. */
    public static final String MAIN_APP_ID = "jdhelp_00000";

    public static void report() {
        // Started through the app-wide micro-app context, so report needs no context of its own.
        MrdApplication.getInstance().getMicroAppContext().startApp(MAIN_APP_ID, MAIN_APP_ID, null, 0);
    }

    /**
     * Opens the feedback page for the signed-in passport user: the page first asks for a jump
     * token with the user's ticket, then loads the feedback site through it. Test and development
     * environments get the test pages.
     */
    public static void openFeedback(Context context) {
        if (context == null) {
            return;
        }
        // The helper is taken from the application context, so any context, including a service,
        // finds the signed-in user.
        WJLoginHelper helper = LoginManager.getHelper((Application) context.getApplicationContext());
        PassportLoginFeedbackBean bean = new PassportLoginFeedbackBean();
        bean.setAppId(String.valueOf(AppIdProvider.getAppId(context)));
        // Any environment other than online counts as development and gets the test pages.
        bean.setDevelop(!DeviceUtil.isOnlineEnvironment());
        bean.setPin(helper.getPin());
        bean.setPtKey(helper.getA2());
        Intent intent = new Intent(context, FeedbackWebActivity.class);
        intent.putExtra("feedback_bean", bean);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the face check in the given mode: ScanFaceActivity.DO_REGISTER (1) registers the
     * engineer's face, 2 clocks in.
     */
    public static void openFaceRecognition(Activity activity, int mode) {
        // A finishing screen is skipped, so the face check does not open over a screen that is
        // closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.startActivity(ScanFaceActivity.newIntent(activity, mode));
    }
}
