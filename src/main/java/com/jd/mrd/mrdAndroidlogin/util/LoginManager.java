/*
 * Static entry point of the login module. It holds the current LoginConfig, and on the first
 * getHelper call it creates a single WJLoginHelper from that config, fixing appId, develop and the
 * cached ClientInfo at that moment. setConfig and setDevelop therefore need to run before the
 * first helper request. It also opens the login screen through an implicit intent, relays WeChat
 * auth responses as a local broadcast that WxLoginDispatcher listens for, and turns a jump-token
 * request into a URL for a JumpTokenCallback.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import jd.wjlogin_sdk.common.WJLoginExtendProxy;
import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;

import org.json.JSONObject;

import com.jd.mrd.mrdAndroidlogin.callback.JumpTokenCallback;
import com.jd.mrd.mrdAndroidlogin.callback.LoginCallback;

/**
 * 登录工具
 */
public class LoginManager {
    /**
     * Action of the implicit intent that opens the login screen; startLoginActivity,
     * startLoginScreen and logout all use it.
     */
    public static String loginAction = "com.jd.mrd.commonlogin.action.login";
    public static HashMap<String, String> params = new HashMap<>();
    private static String TAG = "LoginUtils";
    private static LoginConfig config = new LoginConfig();
    /**
     * Set by getHelper and read by getClientInfo, so it stays 0 until the helper exists.
     */
    public static short appId = 0;
    private static int develop = 0;
    private static WJLoginHelper helper;
    private static ClientInfo clientInfo;
    /**
     * Used when the config supplies no proxy; it reports the uuid from DeviceUtils and leaves the
     * other values empty.
     */
    private static WJLoginExtendProxy defaultProxy = new WJLoginExtendProxy() {
        @Override
        public String getUuid() {
            return DeviceUtils.getUuid();
        }

        @Override
        public String getArea() {
            return "";
        }

        @Override
        public String getDeviceFinger() {
            return "";
        }

        @Override
        public String getJMAFinger() {
            return "";
        }


    };

    /**
     * A null config resets to a default LoginConfig, so config is never set to null here. Once the
     * helper exists, a new config still serves getConfig, but its helper settings are not applied
     * again.
     */
    public static void setConfig(Application app, LoginConfig config) {
        if (config != null) {
            LoginManager.config = config;
        } else {
            LoginManager.config = new LoginConfig();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one helper. Example: after
     * setDevelop(1), a config with develop 0 gives helper.setDevelop(1), while one with develop 2
     * gives 2. A config appId of 0 is replaced by the value from AppIdProvider.
     */
    public static synchronized WJLoginHelper getHelper(Application application) {
        if (helper == null) {
            if(config == null) {
                config = new LoginConfig();
                develop = getDevelop();
            } else if (config.getDevelop() != 0) {
                develop = config.getDevelop();
            }
            // appId must be set before getClientInfo runs, because the cached ClientInfo copies it
            // only once.
            appId = config.getAppId();
            if (appId == 0) {
                appId = AppIdProvider.getAppId(application);
            }
            helper = WJLoginHelper.createInstance(application, getClientInfo(application), config.isDebug());
            //设置扩展参数
            helper.setWJLoginExtendProxy(config.getExtendProxy() != null ? config.getExtendProxy() : defaultProxy);
            //设置平台（测试 or 线上）
            helper.setDevelop(develop);
        }
        return helper;
    }

    public static ClientInfo getClientInfo(Application application) {
        // Built once and then cached, so calling this before getHelper caches whatever appId is
        // current at that point.
        if (clientInfo == null) {
            clientInfo = new ClientInfo();
            clientInfo.setDwAppID(appId);
            String appName = !TextUtils.isEmpty(config.getAppName())?config.getAppName():"mrdAndroidlogin";
            clientInfo.setAppName(appName);
            clientInfo.setDwGetSig(1);
            clientInfo.setUnionId("");
            clientInfo.setSubunionId("");
            clientInfo.setPartner("");
        }
        return clientInfo;
    }

    /**
     * Writes to the current config, so a later setConfig discards this callback.
     */
    public static void setCallback(LoginCallback callback) {
        if (config != null) {
            config.setCallback(callback);
        } else {
            Log.e(TAG, "");
        }
    }

    public static void setDevelop(int env) {
        develop = env;
    }

    public static int getDevelop() {
        return develop;
    }

    public static LoginConfig getConfig() {
        return config;
    }

    public static String pendingUrl;

    public static void startLoginActivity(Context context) {
        Intent intent = new Intent(loginAction);
        // A non-Activity context has no task to start in, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 退出登录：清除登录状态并回到登录页
     */
    public static void logout(Context context) {
        // Assumes the application context is the Application instance. The helper clears the
        // stored online state before the login screen opens.
        getHelper((Application) context.getApplicationContext()).clearLocalOnlineState();
        startLoginActivity(context);
    }

    /**
     * Adds no task flag, so the caller must be a real Activity.
     */
    public static void startLoginScreen(Activity activity) {
        Intent intent = new Intent(loginAction);
        activity.startActivity(intent);
    }

    public static void sendWxAuthResult(Context context, BaseResp resp) {
        // The cast throws ClassCastException for any response other than SendAuth.Resp. The extras
        // keys must match the ones WxLoginDispatcher's receiver reads, and the action string must
        // match its filter.
        SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
        Bundle bundle = new Bundle();
        bundle.putInt("type",sendAuthResp.getType());
        bundle.putString("code",sendAuthResp.code);
        bundle.putString("state",sendAuthResp.state);
        bundle.putInt("errCode",sendAuthResp.errCode);
        Intent intent = new Intent("wxloginreceiver");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void requestJumpToken(final Activity activity, final String jumpUrl, final JumpTokenCallback callback) {
        JSONObject jump = new JSONObject();
        try {
            jump.put("action", "");
            jump.put("", jumpUrl);
        } catch (Exception e) {
            //Ignore
        }
        // reqJumpToken receives the JSON text, not the JSONObject itself.
        final String jumpURl = jump.toString();
        Log.d("login", "reqJumpToken jumpURl = " + jumpURl);
        LoginManager.getHelper(activity.getApplication()).reqJumpToken(jumpURl, new OnDataCallback() {
            @Override
            public void onSuccess(Object data) {
                handleJumpTokenResult((ReqJumpTokenResp) data);
            }

            private void handleJumpTokenResult(ReqJumpTokenResp reqJumpTokenResp) {
                String logingUrl = reqJumpTokenResp.getUrl();
                String token = reqJumpTokenResp.getToken();
                String jumpTokenUrl;
                String jumpUrlEncode = "";
                try {
                    jumpUrlEncode = URLEncoder.encode(jumpUrl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The final URL joins the returned login URL, the token and the UTF-8 URL-encoded
                // jump URL, in that order.
                jumpTokenUrl = logingUrl + "" + token + "" + jumpUrlEncode;
                if (callback != null) {
                    callback.onSuccess(jumpTokenUrl);
                }
            }

            @Override
            public void onError(ErrorResult errorResult) {
                if (callback != null) {
                    callback.onError(errorResult.getErrorMsg());
                }
            }

            @Override
            public void onFail(FailResult result) {
                // For the reply codes listed here, the SDK's local online state is cleared and the
                // callback gets onLoginExpired. Every other code goes to onFail with the SDK
                // message. A null callback is ignored on every path.
                if (11 == result.getReplyCode() || 12 == result.getReplyCode()
                        || 13 == result.getReplyCode() || 14 == result.getReplyCode()
                        || -91 == result.getReplyCode() || -90 == result.getReplyCode()) {

                    //清除SDK缓存
                    LoginManager.getHelper(activity.getApplication()).clearLocalOnlineState();

                    if (callback != null) {
                        callback.onLoginExpired();
                    }

                } else {
                    if (callback != null) {
                        callback.onFail(result.getMessage());
                    }
                }
            }
        });
    }


}
