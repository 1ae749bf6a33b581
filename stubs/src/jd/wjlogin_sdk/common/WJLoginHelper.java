/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls. It keeps the signed-in user (A2 ticket, pin, account) in
 * the app's SharedPreferences "wjlogin", as the SDK keeps its own local online state.
 */
package jd.wjlogin_sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;

import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;

public class WJLoginHelper {
    static final String PREFS = "wjlogin";

    private final SharedPreferences prefs;
    private final ClientInfo clientInfo;
    private WJLoginExtendProxy extendProxy;
    private int develop;

    private WJLoginHelper(Context context, ClientInfo clientInfo) {
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.clientInfo = clientInfo;
    }

    public static WJLoginHelper createInstance(Context context, ClientInfo clientInfo, boolean debug) {
        return new WJLoginHelper(context.getApplicationContext(), clientInfo);
    }

    public void setWJLoginExtendProxy(WJLoginExtendProxy proxy) {
        this.extendProxy = proxy;
    }

    public void setDevelop(int develop) {
        this.develop = develop;
    }

    public String getA2() {
        return prefs.getString("a2", "");
    }

    public String getPin() {
        return prefs.getString("pin", "");
    }

    public String getUserAccount() {
        return prefs.getString("account", "");
    }

    /** Forgets the signed-in user. */
    public void clearLocalOnlineState() {
        prefs.edit().clear().apply();
    }

    /**
     * A one-time token for the signed-in user and the page that takes it; the page is the
     * gateway's (system property wangmaster.gateway, this machine by default).
     */
    public void reqJumpToken(String jumpParam, OnDataCallback callback) {
        String a2 = getA2();
        if (a2.isEmpty()) {
            callback.onFail(new FailResult(13, "登录状态已失效，请重新登录"));
            return;
        }
        String gateway = System.getProperty("wangmaster.gateway", "http://127.0.0.1:8018");
        callback.onSuccess(new ReqJumpTokenResp(gateway + "/jump?token=", sha1(a2 + jumpParam) + "&to="));
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
