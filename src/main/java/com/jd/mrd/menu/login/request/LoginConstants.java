/*
 * Keeps the login service's interface name and its method names in one place, so each string
 * serves both as the remote method and as the callback tag.
 */
package com.jd.mrd.menu.login.request;

/**
 * 登录服务的方法名，也是请求的 tag
 */
public class LoginConstants {
    public static final String SERVICE = "com.jd.las.wang.client.jsf.login.LoginJsfService";

    /**
     * Each constant's name equals its value, so a tag can be compared directly with these.
     */
    public static final String init = "init";
    public static final String login = "login";
    public static final String loginToNetdot = "loginToNetdot";
    public static final String getEngineerInfo = "getEngineerInfo";
    public static final String saveRequiredInformation = "saveRequiredInformation";
}
