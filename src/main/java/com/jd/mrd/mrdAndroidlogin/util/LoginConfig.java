/*
 * Settings for the login module, created either with the no-argument constructor or through
 * Builder, which copies its values into a new instance. LoginManager reads develop, appId,
 * appName, debug and the extend proxy when it creates its helper. RiskControlWebActivity reads the
 * jump callback after a successful login. After construction only the login callback can change,
 * through setCallback. The two routes have different defaults: the constructor leaves appName null
 * and appType at -1, while Builder starts with "MrdAndroidLogin" and 0.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import com.jd.mrd.mrdAndroidlogin.callback.LoginCallback;

import jd.wjlogin_sdk.common.WJLoginExtendProxy;

public class LoginConfig {
    /**
     * Zero means no override, and LoginManager then keeps the value passed to
     * LoginManager.setDevelop.
     */
    private int develop = 0;
    /**
     * Passed to WJLoginHelper.createInstance as its debug flag.
     */
    private boolean debug = false;
    /**
     * The only field that can change after construction; LoginManager.setCallback writes it
     * through setCallback.
     */
    private LoginCallback loginCallback;
    /**
     * Zero makes LoginManager fetch the app id from AppIdProvider instead.
     */
    private short appId = 0;
    /**
     * When this is null or empty, LoginManager's client info falls back to "mrdAndroidlogin".
     */
    private String appName;
    private int appType = -1;
    /**
     * When this is null, LoginManager installs its own default proxy.
     */
    private WJLoginExtendProxy extendProxy;
    /**
     * Receives onLoginSuccess from the risk-control screen once a bind or return call succeeds.
     */
    private LoginCallback jumpCallback;
    private String extraParam;
    private String clientId;
    private String channel;
    private int maxRetry = -1;
    private boolean autoLogin = true;
    private String customData = "";
    /** WeChat open-platform app id; empty hides WeChat sign-in. */
    private String wxAppId = "";
    /** Layout added under the sign-in forms (service agreement); -1 for none. */
    private int protocolLayoutId = -1;
    /** Background image of the sign-in screen; 0 keeps the layout's. */
    private int backgroundResId = 0;

    public LoginConfig() {

    }

    /**
     * Copies the builder's values, so later changes to the builder do not affect this instance.
     */
    public LoginConfig(Builder builder){
        this.develop = builder.develop;
        this.debug = builder.debug;
        this.loginCallback = builder.loginCallback;
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.appType = builder.appType;
        this.extendProxy = builder.extendProxy;
        this.jumpCallback = builder.jumpCallback;
        this.extraParam = builder.extraParam;
        this.clientId = builder.clientId;
        this.channel = builder.channel;
        this.maxRetry = builder.maxRetry;
        this.customData = builder.customData;
        this.wxAppId = builder.wxAppId;
        this.protocolLayoutId = builder.protocolLayoutId;
        this.backgroundResId = builder.backgroundResId;
    }

    public void setCallback(LoginCallback callback) {
        this.loginCallback = callback;
    }

    public int getDevelop() {
        return develop;
    }

    public boolean isDebug() {
        return debug;
    }

    public LoginCallback getLoginCallback() {
        return loginCallback;
    }

    public short getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppType() {
        return appType;
    }

    public WJLoginExtendProxy getExtendProxy() {
        return extendProxy;
    }

    public LoginCallback getJumpCallback() {
        return jumpCallback;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public String getCustomData() {
        return customData;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public int getProtocolLayoutId() {
        return protocolLayoutId;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    /**
     * Fluent builder in which each setter returns the same builder, and build can be called more
     * than once to get separate configs. appType, clientId, channel and maxRetry have no setters
     * here, so built configs carry the defaults declared below.
     */
    public static class Builder {
        private int develop = 0;
        private boolean debug = false;
        private LoginCallback loginCallback;
        private short appId = 0;
        private String appName = "MrdAndroidLogin";
        private int appType;
        private WJLoginExtendProxy extendProxy;
        private LoginCallback jumpCallback;
        private String extraParam;
        private String clientId;
        private String channel;
        private int maxRetry = -1;
        private boolean autoLogin = true;
        private String customData = "";
        private String wxAppId = "";
        private int protocolLayoutId = -1;
        private int backgroundResId = 0;

        public Builder setDevelop(int develop) {
            this.develop = develop;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setCallback(LoginCallback callback) {
            this.loginCallback = callback;
            return this;
        }

        /**
         * Leave this at 0 to have LoginManager look the id up when it creates the helper.
         */
        public Builder setAppId(short appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setExtendProxy(WJLoginExtendProxy proxy) {
            this.extendProxy = proxy;
            return this;
        }

        public Builder setExtraParam(String extraParam) {
            this.extraParam = extraParam;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        /**
         * Set only this callback if the risk-control screen should report success; setCallback
         * sets a different field.
         */
        public Builder setJumpCallback(LoginCallback jumpCallback) {
            this.jumpCallback = jumpCallback;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder setProtocolLayoutId(int protocolLayoutId) {
            this.protocolLayoutId = protocolLayoutId;
            return this;
        }

        public Builder setBackgroundResId(int backgroundResId) {
            this.backgroundResId = backgroundResId;
            return this;
        }

        public LoginConfig build(){
            return new LoginConfig(this);
        }
    }
}
