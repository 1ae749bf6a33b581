/*
 * Keeps app-wide page settings. The privacy-agreement flag lives in a private preferences file
 * reached through the application instance. The class also holds the page size and works out the
 * sign-in level from the device's account and ticket.
 */
package com.jd.mrd.menu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.mrdframework.core.MrdApplication;

/**
 * 页面配置：隐私政策是否已同意
 */
public class PageConfig {
    /** Rows asked for per page by the paged lists (system notices). */
    public static final int PAGE_SIZE = 10;

    private static final String PREFS = "page_config";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    private static SharedPreferences prefs() {
        return MrdApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 未同意过隐私政策时需先展示
     */
    public static boolean needShowPrivacy() {
        // A missing key reads as false, so on a fresh install the policy is shown until
        // setPrivacyAgreed has run.
        return !prefs().getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void setPrivacyAgreed() {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // a following needShowPrivacy call already sees true.
        prefs().edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
    }

    /**
     * How far the user is signed in, for the web pages: 0 not signed in, 1 signed in without a
     * passport ticket, 2 signed in with the passport ticket (A2), which the pages may be given.
     */
    public static int getMode() {
        // The ticket is checked before the account, so a ticket with an empty account still gives
        // 2.
        if (!TextUtils.isEmpty(DeviceUtil.getA2())) {
            return 2;
        }
        return TextUtils.isEmpty(DeviceUtil.getAccount()) ? 0 : 1;
    }
}
