/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls. It keeps the signed-in user (A2 ticket, pin, account) in
 * the app's SharedPreferences "wjlogin", as the SDK keeps its own local online state.
 *
 * The service side is checked in-process against the running backend stand-in's data
 * (backend.Backend.store(), seeded from stubs/data/backend.json):
 *  - "accounts": {account, pin, phone, password (MD5 as the app sends it), wxOpenId,
 *    historyReceiver, riskCheck}; a password sign-in takes the account name or the phone;
 *  - "sms": the SMS codes sent, {phone, code, time, used} (the outbox a phone reads);
 *  - "wxCodes": {code, openId}, the codes WeChat handed out, each good once;
 *  - "appTokens": {token, account}, the tokens the JD app handed out, each good once.
 * Answers come back at once, on the calling thread, through the callbacks; the reply codes of
 * refusals are listed in FailProcessor. With no backend running every call answers onError.
 */
package jd.wjlogin_sdk.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import backend.Backend;
import backend.Store;
import jd.wjlogin_sdk.common.listener.FailProcessor;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.model.ClientInfo;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.JumpResult;
import jd.wjlogin_sdk.model.ReqJumpTokenResp;
import jd.wjlogin_sdk.model.SuccessResult;
import jd.wjlogin_sdk.model.WXTokenInfo;

public class WJLoginHelper {
    static final String PREFS = "wjlogin";
    /** The JD shopping app, which can sign the user in here with its own session. */
    static final String JD_APP_PACKAGE = "com.jingdong.app.mall";
    /** The lowest version code of the JD app that answers the sign-in link. */
    static final int JD_APP_MIN_VERSION = 70000;
    /** The address of this app's entry that the JD app opens with the token (JDAppLoginEntryActivity). */
    static final String JD_APP_CALLBACK = "wjloginclient://jdlogin";
    /** Scenes of getCaptchaSid. */
    static final int SCENE_PHONE = 3;
    static final int SCENE_ACCOUNT = 4;
    /** Seconds before an SMS code may be sent again, and how long one stays good. */
    static final int MSG_RESEND_SECONDS = 60;
    static final long MSG_VALID_MILLIS = 5 * 60 * 1000L;

    private final Context context;
    private final SharedPreferences prefs;
    private final ClientInfo clientInfo;
    private WJLoginExtendProxy extendProxy;
    private int develop;
    private final SecureRandom random = new SecureRandom();

    /** Captcha sids handed out and not yet used. */
    private final Set<String> captchaSids = new HashSet<String>();
    /** Login names that failed a password since their last sign-in: they need a captcha. */
    private final Set<String> failedNames = new HashSet<String>();
    /** Tokens of risk-check pages handed out -> the account they sign in. */
    private final Map<String, String> riskTokens = new HashMap<String, String>();

    private WJLoginHelper(Context context, ClientInfo clientInfo) {
        this.context = context;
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
     * A one-time key for the signed-in user and the page that takes it; the page is the
     * gateway's (system property wangmaster.gateway, this machine by default). The link is
     * page?wjmpkey=key&to=target: a request that names its action (e.g. {"action":"to","to":target})
     * composes it itself from the bare page and key; for one naming none, page and key come as the
     * link's start and middle, to which the caller appends the target.
     */
    public void reqJumpToken(String jumpParam, OnDataCallback callback) {
        String a2 = getA2();
        if (a2.isEmpty()) {
            callback.dispatchFail(new FailResult(13, "登录状态已失效，请重新登录"));
            return;
        }
        String key = sha1(a2 + jumpParam);
        if (!TextUtils.isEmpty(JSONObject.parseObject(jumpParam).getString("action"))) {
            callback.onSuccess(new ReqJumpTokenResp(gateway() + "/jump", key));
        } else {
            callback.onSuccess(new ReqJumpTokenResp(gateway() + "/jump?wjmpkey=", key + "&to="));
        }
    }

    // ---- captcha ----

    /**
     * Whether a sign-in step needs a captcha first: sending an SMS code always does (scene 3), a
     * password sign-in (scene 4) after a wrong password for that name. Needed: onFail with the
     * sid in strVal (reply 0x10); not needed: onSuccess.
     */
    public void getCaptchaSid(int scene, org.json.JSONObject params, OnCommonCallback callback) {
        if (Backend.store() == null) {
            callback.onError(offline());
            return;
        }
        String loginName = params == null ? "" : params.optString("loginName", "");
        if (scene == SCENE_PHONE || (scene == SCENE_ACCOUNT && failedNames.contains(loginName))) {
            String sid = sha1("sid:" + scene + ":" + random.nextLong());
            captchaSids.add(sid);
            callback.dispatchFail(new FailResult(FailProcessor.NEED_CAPTCHA, "请完成安全验证").setStrVal(sid));
        } else {
            callback.onSuccess();
        }
    }

    /** A handed-out sid passed with the captcha's token; the sid is used up. */
    private boolean passedCaptcha(String sid, String token) {
        return !TextUtils.isEmpty(sid) && !TextUtils.isEmpty(token) && captchaSids.remove(sid);
    }

    // ---- password ----

    /**
     * Signs in with the account name (or phone) and the MD5 of the password. After a wrong
     * password the name needs a captcha (sid and token of a passed one); an account under risk
     * check gets a page to finish on instead (reply 0x80).
     */
    public void JDLoginWithPasswordNew(String loginName, String md5Password, String sid, String verifyToken,
                                       OnLoginCallback callback) {
        Store store = Backend.store();
        if (store == null) {
            callback.onError(offline());
            return;
        }
        if (failedNames.contains(loginName) && !passedCaptcha(sid, verifyToken)) {
            callback.onFail(new FailResult(FailProcessor.NEED_CAPTCHA, "请完成安全验证"));
            return;
        }
        JSONObject account = findAccount(store, loginName);
        if (account == null) {
            callback.onFail(new FailResult(FailProcessor.ACCOUNT_NOT_EXIST, "账号不存在"));
            return;
        }
        if (md5Password == null || !md5Password.equalsIgnoreCase(account.getString("password"))) {
            failedNames.add(loginName);
            callback.onFail(new FailResult(FailProcessor.WRONG_PASSWORD, "账号或密码不正确"));
            return;
        }
        failedNames.remove(loginName);
        if (account.getBooleanValue("riskCheck")) {
            callback.onFail(riskCheck(account));
            return;
        }
        signIn(account);
        callback.onSuccess();
    }

    private FailResult riskCheck(JSONObject account) {
        String token = sha1("risk:" + account.getString("pin") + ":" + random.nextLong());
        riskTokens.put(token, account.getString("account"));
        return new FailResult(FailProcessor.RISK_SEND_MSG, "您的账号存在风险，请完成短信验证")
                .setJumpResult(new JumpResult(gateway() + "/risk/verify", token));
    }

    // ---- phone ----

    /**
     * Sends a 6-digit SMS code to the phone (into the "sms" outbox), after a passed captcha. A
     * phone with no account gets its code too, answered as accountNotExist (signing in
     * registers it); asking again within 60 s is refused with the seconds left (reply 0x1f).
     */
    public void sendMsgCodeForPhoneNumLogin4JD(String phone, String countryCode, String sid, String verifyToken,
                                               OnDataCallback callback) {
        Store store = Backend.store();
        if (store == null) {
            callback.onError(offline());
            return;
        }
        phone = phone == null ? "" : phone.trim();
        if (!passedCaptcha(sid, verifyToken)) {
            callback.dispatchFail(new FailResult(FailProcessor.NEED_CAPTCHA, "请完成安全验证"));
            return;
        }
        long now = System.currentTimeMillis();
        JSONObject last = lastMessage(store, phone);
        if (last != null && now - last.getLongValue("time") < MSG_RESEND_SECONDS * 1000L) {
            int wait = (int) (MSG_RESEND_SECONDS - (now - last.getLongValue("time")) / 1000);
            callback.dispatchFail(new FailResult(FailProcessor.MSG_TOO_OFTEN, "验证码发送过于频繁，请稍后再试")
                    .setIntVal(wait));
            return;
        }
        JSONObject message = new JSONObject(true);
        message.put("phone", phone);
        message.put("code", String.format("%06d", random.nextInt(1000000)));
        message.put("time", now);
        message.put("used", false);
        store.list("sms").add(message);
        if (store.find("accounts", "phone", phone) == null) {
            callback.dispatchFail(new FailResult(FailProcessor.ACCOUNT_NOT_EXIST, "账号不存在")
                    .setIntVal(MSG_RESEND_SECONDS));
        } else {
            callback.onSuccess(new SuccessResult(MSG_RESEND_SECONDS));
        }
    }

    /**
     * Checks the last SMS code sent to the phone (good once, for 5 minutes) and signs in; a new
     * phone is registered as an account. An account that keeps a history receiver must name it
     * first (reply 115, then checkHistory4JDPhoneNumLoginNew).
     */
    public void checkMsgCodeForPhoneNumLogin4JD(String phone, String code, String countryCode,
                                                OnCommonCallback callback) {
        Store store = Backend.store();
        if (store == null) {
            callback.onError(offline());
            return;
        }
        phone = phone == null ? "" : phone.trim();
        JSONObject last = lastMessage(store, phone);
        if (last == null || last.getBooleanValue("used") || code == null || !code.trim().equals(last.getString("code"))
                || System.currentTimeMillis() - last.getLongValue("time") > MSG_VALID_MILLIS) {
            callback.dispatchFail(new FailResult(FailProcessor.WRONG_MSG_CODE, "短信验证码错误或已失效"));
            return;
        }
        last.put("used", true);
        JSONObject account = store.find("accounts", "phone", phone);
        if (account == null) {
            account = new JSONObject(true);
            account.put("account", phone);
            account.put("pin", "jd_" + phone);
            account.put("phone", phone);
            store.list("accounts").add(account);
        }
        if (!TextUtils.isEmpty(account.getString("historyReceiver"))) {
            account.put("historyPending", true);
            callback.dispatchFail(new FailResult(FailProcessor.NEED_HISTORY, "请输入历史收货人姓名完成验证"));
            return;
        }
        signIn(account);
        callback.onSuccess();
    }

    /** Finishes a phone sign-in that answered 115 with the name of a past receiver. */
    public void checkHistory4JDPhoneNumLoginNew(String phone, String ticket, String receiverName,
                                                OnCommonCallback callback) {
        Store store = Backend.store();
        if (store == null) {
            callback.onError(offline());
            return;
        }
        JSONObject account = store.find("accounts", "phone", phone == null ? "" : phone.trim());
        if (account == null || !account.getBooleanValue("historyPending")) {
            callback.dispatchFail(new FailResult(FailProcessor.WRONG_MSG_CODE, "请重新获取短信验证码"));
            return;
        }
        if (receiverName == null || !receiverName.trim().equals(account.getString("historyReceiver"))) {
            callback.dispatchFail(new FailResult(FailProcessor.NEED_HISTORY, "历史收货人姓名不正确"));
            return;
        }
        account.remove("historyPending");
        signIn(account);
        callback.onSuccess();
    }

    // ---- risk-check page ----

    /** Signs in the account of a risk-check page the user passed (the page's token, good once). */
    public void bindAccountLogin(String token, OnCommonCallback callback) {
        signInWithRiskToken(token, callback);
    }

    /** Same as bindAccountLogin, for a page that answered with its safe_token. */
    public void h5BackToApp(String safeToken, OnCommonCallback callback) {
        signInWithRiskToken(safeToken, callback);
    }

    private void signInWithRiskToken(String token, OnCommonCallback callback) {
        Store store = Backend.store();
        if (store == null) {
            callback.onError(offline());
            return;
        }
        String accountName = token == null ? null : riskTokens.remove(token);
        JSONObject account = accountName == null ? null : store.find("accounts", "account", accountName);
        if (account == null) {
            callback.dispatchFail(new FailResult(FailProcessor.TOKEN_INVALID, "验证已失效，请重新登录"));
            return;
        }
        signIn(account);
        callback.onSuccess();
    }

    // ---- JD app ----

    public boolean isJDAppInstalled() {
        return jdAppInfo() != null;
    }

    public boolean isJDAppSupportAPI() {
        PackageInfo info = jdAppInfo();
        return info != null && info.versionCode >= JD_APP_MIN_VERSION;
    }

    private PackageInfo jdAppInfo() {
        try {
            return context.getPackageManager().getPackageInfo(JD_APP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Opens the JD app on its sign-in link, telling it who asks and where to answer (callback); it
     * answers later by opening that address with a token (query token), which
     * JDAppLoginEntryActivity passes on in the broadcast "com.jd.wjloginclient.jdloginreceiver"
     * (extra thirdToken).
     */
    public void openJDApp(Activity activity, String url, OnCommonCallback callback) {
        if (!isJDAppInstalled()) {
            callback.dispatchFail(new FailResult(FailProcessor.TOKEN_INVALID, "未安装京东APP"));
            return;
        }
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("appid", String.valueOf(clientInfo == null ? 0 : clientInfo.getDwAppID()))
                .appendQueryParameter("package", activity.getPackageName())
                .appendQueryParameter("callback", JD_APP_CALLBACK)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(JD_APP_PACKAGE);
        try {
            activity.startActivity(intent);
            callback.onSuccess();
        } catch (ActivityNotFoundException e) {
            callback.dispatchFail(new FailResult(FailProcessor.TOKEN_INVALID, "无法打开京东APP"));
        }
    }

    /** Signs in with a token the JD app handed out ("appTokens", good once). */
    public void loginWithToken(String token, OnCommonCallback callback) {
        Store store = Backend.store();
        if (store == null) {
            callback.onError(offline());
            return;
        }
        JSONObject account = null;
        JSONObject issued = take(store, "appTokens", "token", token);
        if (issued != null) {
            account = store.find("accounts", "account", issued.getString("account"));
        }
        if (account == null) {
            callback.dispatchFail(new FailResult(FailProcessor.TOKEN_INVALID, "授权已失效，请重新授权"));
            return;
        }
        signIn(account);
        callback.onSuccess();
    }

    // ---- WeChat ----

    /**
     * Signs in the account bound to the WeChat user of the code ("wxCodes", good once); a WeChat
     * user bound to no account gets the binding page (reply 0x82).
     */
    public void wxLogin(WXTokenInfo tokenInfo, OnCommonCallback callback) {
        Store store = Backend.store();
        if (store == null) {
            callback.onError(offline());
            return;
        }
        JSONObject code = take(store, "wxCodes", "code", tokenInfo == null ? null : tokenInfo.getCode());
        if (code == null) {
            callback.dispatchFail(new FailResult(FailProcessor.WX_CODE_INVALID, "微信授权已失效，请重新授权"));
            return;
        }
        JSONObject account = store.find("accounts", "wxOpenId", code.getString("openId"));
        if (account == null) {
            String token = sha1("bind:" + code.getString("openId") + ":" + random.nextLong());
            callback.dispatchFail(new FailResult(FailProcessor.BIND_ACCOUNT, "该微信未绑定京东账号，请先绑定")
                    .setJumpResult(new JumpResult(gateway() + "/wx/bind", token)));
            return;
        }
        signIn(account);
        callback.onSuccess();
    }

    // ---- shared ----

    /** Keeps the account online: a fresh A2 derived from its pin, the pin and the account name. */
    private void signIn(JSONObject account) {
        String pin = account.getString("pin");
        String a2 = sha1("a2:" + pin + ":" + System.nanoTime() + ":" + random.nextLong());
        prefs.edit()
                .putString("a2", a2)
                .putString("pin", pin)
                .putString("account", account.getString("account"))
                .commit();
    }

    private static JSONObject findAccount(Store store, String loginName) {
        if (TextUtils.isEmpty(loginName)) {
            return null;
        }
        JSONObject account = store.find("accounts", "account", loginName);
        return account != null ? account : store.find("accounts", "phone", loginName);
    }

    private static JSONObject lastMessage(Store store, String phone) {
        JSONObject last = null;
        for (Object item : store.list("sms")) {
            JSONObject message = (JSONObject) item;
            if (phone.equals(message.getString("phone"))) {
                last = message;
            }
        }
        return last;
    }

    /** Removes and returns the first record of the list whose key equals value. */
    private static JSONObject take(Store store, String list, String key, String value) {
        if (value == null) {
            return null;
        }
        synchronized (store) {
            JSONArray items = store.list(list);
            for (Iterator<Object> it = items.iterator(); it.hasNext(); ) {
                JSONObject item = (JSONObject) it.next();
                if (value.equals(item.getString(key))) {
                    it.remove();
                    return item;
                }
            }
        }
        return null;
    }

    private static ErrorResult offline() {
        return new ErrorResult(-1, "网络异常，请稍后再试");
    }

    private static String gateway() {
        return System.getProperty("wangmaster.gateway", "http://127.0.0.1:8018");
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
