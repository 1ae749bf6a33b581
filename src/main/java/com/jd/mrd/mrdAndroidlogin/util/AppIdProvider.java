package com.jd.mrd.mrdAndroidlogin.util;

import android.content.Context;

/**
 * 本应用在登录服务的 appId，以及账号格式判断
 */
public class AppIdProvider {
    /** 未在 LoginConfig 中配置时使用的 appId */
    private static final short DEFAULT_APP_ID = 100;

    public static short getAppId() {
        return LoginManager.appId != 0 ? LoginManager.appId : DEFAULT_APP_ID;
    }

    public static short getAppId(Context context) {
        return getAppId();
    }

    /**
     * 大陆手机号：1 开头的 11 位数字
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && text.matches("1\\d{10}");
    }
}
