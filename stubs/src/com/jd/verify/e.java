/*
 * Stand-in for the JD captcha SDK (com.jd.verify), an outside verification service that can't be
 * had here. Only the members this app calls. It shows no puzzle: every verification passes.
 */
package com.jd.verify;

import android.content.Context;
import android.text.TextUtils;

import com.jd.verify.captcha.VerifyLog;
import com.jd.verify.model.IninVerifyInfo;

import java.security.MessageDigest;

/** The verification manager (obfuscated name): one per process. */
public class e {
    private static e instance;

    public static synchronized e lI() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** Switches the SDK's log on or off. */
    public void lI(boolean log) {
        VerifyLog.enabled = log;
    }

    /**
     * Verifies the user for the sign-in service's captcha sid. The stand-in passes at once,
     * answering the callback with a verify token made from the sid and the account; an empty sid
     * is refused.
     */
    public void lI(String sid, Context context, String appId, String account, b callback) {
        if (TextUtils.isEmpty(sid)) {
            callback.lI("验证参数错误，请重试");
            return;
        }
        VerifyLog.log("verify sid=" + sid + " account=" + account);
        callback.lI(new IninVerifyInfo(token(sid + ":" + appId + ":" + account)));
    }

    private static String token(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
