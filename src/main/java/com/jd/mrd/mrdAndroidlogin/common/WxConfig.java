package com.jd.mrd.mrdAndroidlogin.common;

/**
 * WeChat settings of the sign-in module: the app id registered with the WeChat open platform,
 * set by the login screen from LoginConfig before it creates its WeChat API.
 */
public class WxConfig {
    public static String appId = "";
}
