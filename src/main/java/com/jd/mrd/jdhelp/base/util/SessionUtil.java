/*
 * Reads and clears the stored login session, kept in one private SharedPreferences file. The key
 * constants are package-visible so other classes in this package write the same entries.
 * isLoggedIn accepts either a server-accepted flag or a complete pin and ticket pair. clearSession
 * wipes that file and the signer's parameters together.
 */
package com.jd.mrd.jdhelp.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jd.mrd.jdhelp.base.R;

/**
 * The signed-in session, kept in the "base_session" SharedPreferences: the passport pin and ticket
 * (A2), the account, the session id, and what the server said at login (engineer number, role,
 * engineer status, and whether it accepted the login). DeviceUtil's session setters write here.
 */
public final class SessionUtil {

    static final String PREFS = "base_session";
    static final String KEY_PIN = "pin";
    static final String KEY_TICKET = "a2";
    static final String KEY_ACCOUNT = "account";
    static final String KEY_SID = "sid";
    static final String KEY_ENGINEER_NO = "engineer_no";
    static final String KEY_ROLE_TYPE = "role_type";
    static final String KEY_ENGINEER_STATUS = "engineer_status";
    static final String KEY_LOGGED_IN = "logged_in";

    private SessionUtil() {
    }

    /**
     * The file is always opened through the application context, so any Context passed in, even a
     * short-lived activity, reaches the same preferences.
     */
    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * True when a passport session is stored (both a pin and a ticket), or the server accepted a
     * login (DeviceUtil.setLoggedIn(true)) that has not been cleared since.
     */
    public static boolean isLoggedIn(Context context) {
        SharedPreferences prefs = prefs(context);
        // The server flag is checked first; without it, a pin alone, a ticket alone, or an empty
        // string for either does not count as a session.
        if (prefs.getBoolean(KEY_LOGGED_IN, false)) {
            return true;
        }
        return !TextUtils.isEmpty(prefs.getString(KEY_PIN, null))
                && !TextUtils.isEmpty(prefs.getString(KEY_TICKET, null));
    }

    /**
     * Forgets the whole session: the stored values and the login parameters the request signer
     * holds. Device settings (environment, first run, reminders) are kept.
     */
    public static void clearSession(Context context) {
        // clear() drops only the keys in this file. apply() updates the in-memory copy at once and
        // writes to disk in the background, so an isLoggedIn right after already sees the cleared
        // state.
        prefs(context).edit().clear().apply();
        RequestParamSigner.setParams(null);
    }

    /**
     * The server answered that the account is locked (status 450): tells the user so. The session
     * is kept; no login request follows.
     */
    public static void handleAccountLocked() {
        ToastUtil.show(AppContext.get().getString(R.string.base_account_locked));
    }
}
