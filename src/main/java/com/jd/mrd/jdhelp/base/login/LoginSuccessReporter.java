package com.jd.mrd.jdhelp.base.login;

import com.jd.mrd.mrdframework.core.MrdApplication;

/**
 * After a successful engineer login: opens the engineer's home, the main module.
 */
public class LoginSuccessReporter {
    /** App id of the main module, whose entry screen is the engineer's home. */
    public static final String MAIN_APP_ID = "jdhelp_00000";

    public static void report() {
        MrdApplication.getInstance().getMicroAppContext().startApp(MAIN_APP_ID, MAIN_APP_ID, null, 0);
    }
}
