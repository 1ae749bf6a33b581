package com.jd.mrd.menu.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jd.mrd.mrdframework.core.MrdApplication;

/**
 * 页面配置：隐私政策是否已同意
 */
public class PageConfig {
    private static final String PREFS = "page_config";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    private static SharedPreferences prefs() {
        return MrdApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 未同意过隐私政策时需先展示
     */
    public static boolean needShowPrivacy() {
        return !prefs().getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public static void setPrivacyAgreed() {
        prefs().edit().putBoolean(KEY_PRIVACY_AGREED, true).apply();
    }
}
