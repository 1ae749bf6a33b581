/*
 * Every accessor opens its SharedPreferences afresh through AppContext, so none may be called
 * before the application exists. Writes use apply(), which updates the in-memory values at once
 * and saves to disk later. Device settings and the environment flags live in the "base_device"
 * file, which DeviceUtil2 also uses. Login values live in the store that SessionUtil.prefs
 * returns, under SessionUtil's keys. RequestParamSigner reads the environment flags here to choose
 * its alias.
 */
package com.jd.mrd.jdhelp.base.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.jd.mrd.jdhelp.base.R;

import java.util.Arrays;
import java.util.UUID;

/**
 * Static access to what the app knows about this device and the signed-in user: the server
 * environment it talks to, device facts, the session values (stored through SessionUtil) and a few
 * device settings kept in the "base_device" SharedPreferences.
 */
public final class DeviceUtil {

    /**
     * Package-visible so that DeviceUtil2 can keep its own id in the same file.
     */
    static final String PREFS = "base_device";
    private static final String KEY_DEV_ENV = "dev_env";
    private static final String KEY_TEST_ENV = "test_env";
    private static final String KEY_FIRST_RUN_DONE = "first_run_done";
    private static final String KEY_MESSAGE_COUNT = "message_count";
    private static final String KEY_MSG_REMIND = "msg_remind";
    private static final String KEY_INSTALL_ID = "install_id";

    private DeviceUtil() {
    }

    private static SharedPreferences devicePrefs() {
        return AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The session store comes from SessionUtil, so the login values stay apart from the device
     * settings in "base_device".
     */
    private static SharedPreferences session() {
        return SessionUtil.prefs(AppContext.get());
    }

    // ---- environment: development, test, or online (neither) ----

    public static void setDevEnv(boolean dev) {
        // The dev and test flags are stored separately and may both be true. In that case
        // isTestEnvironment answers true and isOnlineEnvironment answers false.
        devicePrefs().edit().putBoolean(KEY_DEV_ENV, dev).apply();
    }

    public static void setTestEnv(boolean test) {
        devicePrefs().edit().putBoolean(KEY_TEST_ENV, test).apply();
    }

    public static boolean isTestEnvironment() {
        return devicePrefs().getBoolean(KEY_TEST_ENV, false);
    }

    /**
     * The online (release) environment: neither test nor development.
     */
    public static boolean isOnlineEnvironment() {
        SharedPreferences prefs = devicePrefs();
        // Both flags default to false, so a fresh install counts as online until one of the
        // setters is called.
        return !prefs.getBoolean(KEY_TEST_ENV, false) && !prefs.getBoolean(KEY_DEV_ENV, false);
    }

    // ---- device ----

    /**
     * A device the photo screens treat specially: one the system reports as low on memory, or
     * whose model is listed in R.array.base_special_device_models.
     */
    public static boolean isSpecialDevice() {
        Context context = AppContext.get();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.isLowRamDevice()) {
            return true;
        }
        String[] models = context.getResources().getStringArray(R.array.base_special_device_models);
        // List.contains compares with equals, so a model matches only when it is spelled exactly
        // as Build.MODEL reports it, case included.
        return Arrays.asList(models).contains(Build.MODEL);
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The id push is bound to: made once per installation and kept.
     */
    public static String getClientId() {
        SharedPreferences prefs = devicePrefs();
        String id = prefs.getString(KEY_INSTALL_ID, null);
        // The first call makes 32 hex characters from a random UUID and stores them. Because
        // apply() updates the in-memory preferences at once, later calls in the process return the
        // same value even before the disk write. Clearing app data makes a new id.
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_INSTALL_ID, id).apply();
        }
        return id;
    }

    // ---- device settings ----

    /**
     * True until recordFirstRun() is called once.
     */
    public static boolean isFirstRun() {
        // The flag is absent on a fresh install, so this reads the default false and returns true.
        return !devicePrefs().getBoolean(KEY_FIRST_RUN_DONE, false);
    }

    public static void recordFirstRun() {
        devicePrefs().edit().putBoolean(KEY_FIRST_RUN_DONE, true).apply();
    }

    /**
     * Unread messages shown on the home badge.
     */
    public static int getMessageCount() {
        // Returns 0 when nothing has been stored. A stored value is returned as given, negatives
        // included.
        return devicePrefs().getInt(KEY_MESSAGE_COUNT, 0);
    }

    public static void setMessageCount(int count) {
        devicePrefs().edit().putInt(KEY_MESSAGE_COUNT, count).apply();
    }

    /**
     * Whether message reminders are on; on until switched off.
     */
    public static boolean isMsgRemindEnabled() {
        // The default true applies while the key has never been written.
        return devicePrefs().getBoolean(KEY_MSG_REMIND, true);
    }

    public static void setMsgRemindEnabled(boolean enabled) {
        devicePrefs().edit().putBoolean(KEY_MSG_REMIND, enabled).apply();
    }

    // ---- session (cleared by SessionUtil.clearSession) ----

    /**
     * The passport ticket (A2, sent as wsKey).
     */
    public static void setA2(String a2) {
        session().edit().putString(SessionUtil.KEY_TICKET, a2).apply();
    }

    public static String getA2() {
        // Returns null until setA2 has stored a value; getPin and getAccount behave the same way.
        return session().getString(SessionUtil.KEY_TICKET, null);
    }

    public static void setPin(String pin) {
        session().edit().putString(SessionUtil.KEY_PIN, pin).apply();
    }

    public static String getPin() {
        return session().getString(SessionUtil.KEY_PIN, null);
    }

    /**
     * The account name the user signed in with.
     */
    public static void setAccount(String account) {
        session().edit().putString(SessionUtil.KEY_ACCOUNT, account).apply();
    }

    public static String getAccount() {
        return session().getString(SessionUtil.KEY_ACCOUNT, null);
    }

    public static void setSid(String sid) {
        session().edit().putString(SessionUtil.KEY_SID, sid).apply();
    }

    public static void setEngineerNo(String engineerNo) {
        session().edit().putString(SessionUtil.KEY_ENGINEER_NO, engineerNo).apply();
    }

    /**
     * The role the user logged in as: 0 engineer, 1 service point.
     */
    public static void setRoleType(int roleType) {
        session().edit().putInt(SessionUtil.KEY_ROLE_TYPE, roleType).apply();
    }

    /**
     * The role set at login (0 engineer, 1 service point); -1 before login.
     */
    public static int getRoleType() {
        // Any other stored value is returned as it is; only an absent key gives -1.
        return session().getInt(SessionUtil.KEY_ROLE_TYPE, -1);
    }

    /**
     * The engineer's status from the login answer (1 active, 5/6 and 9 info to complete, 8 to
     * study); -1 before login.
     */
    public static void setEngineerStatus(int status) {
        session().edit().putInt(SessionUtil.KEY_ENGINEER_STATUS, status).apply();
    }

    public static int getEngineerStatus() {
        // Reads the value setEngineerStatus stored, or -1 when the key is absent.
        return session().getInt(SessionUtil.KEY_ENGINEER_STATUS, -1);
    }

    /**
     * Whether the server accepted the login.
     */
    public static void setLoggedIn(boolean loggedIn) {
        session().edit().putBoolean(SessionUtil.KEY_LOGGED_IN, loggedIn).apply();
    }
}
