/*
 * Keeps all state in static fields behind class-level synchronized methods, so every thread sees
 * one copy and reads and writes do not interleave. Most values live only in memory and are lost
 * when the process ends; only the feedback drafts go through SharedPreferences, as one
 * Gson-encoded map. The environment aliases and the account address are computed on each call
 * rather than stored. Drafts follow a load, change, save cycle: loadCachedOrders returns a new map
 * on every call, and saveCachedOrders replaces the whole stored entry.
 */
package com.jd.mrd.jdhelp.speedjdinstalled.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.jdhelp.speedjdinstalled.bean.OrderCacheBean;
import com.jd.mrd.mrdframework.core.MrdApplication;
import com.jd.mrd.network_common.Management.BaseManagment;

import java.util.HashMap;
import java.util.Map;

/**
 * What the engineer's scan-to-pay calls keep for the session: the gateway aliases of the session
 * and configuration services for the current environment, the account address, and the
 * configuration entries fetched from the server (key to value, for this run of the app); the
 * payment gateway's session key, its URLs and how many more uses it allows; the seconds left before
 * a service code may be sent again; and the unsent feedback drafts by order id, kept on disk.
 */
public final class AppSessionCache {

    /**
     * Configuration entries kept in memory only, guarded by the class lock through the
     * synchronized accessors.
     */
    private static final Map<String, String> CACHE = new HashMap<String, String>();

    private static final String PREFS = "speedjd_order_cache";
    private static final String KEY_ORDERS = "cached_orders";

    /**
     * Stay null or 0 until set; nothing here clears them or ties the key to its URLs or its use
     * count.
     */
    private static String loginSessionKey;
    private static String loginSessionKeyUrl;
    private static String newLoginSessionKeyUrl;
    private static int loginSessionKeyTimes;
    private static int serverCodeTime;

    private AppSessionCache() {
    }

    /**
     * Alias of the gateway session service: test or online.
     */
    public static String getSessionEnvName() {
        // Decided on every call, so a change of environment reported by DeviceUtil takes effect at
        // once.
        return DeviceUtil.isTestEnvironment() ? "session_test" : "session_online";
    }

    /**
     * Alias of the app configuration service: test or online.
     */
    public static String getConfEnvName() {
        return DeviceUtil.isTestEnvironment() ? "conf_test" : "conf_online";
    }

    /**
     * The account address on the gateway setting (BaseManagment), ending with a slash; callers
     * append the session key url.
     */
    public static String getAccountUrl() {
        // A gateway system property, when set, overrides BaseManagment's default; for a gateway
        // value G the result is G followed by /account/.
        return System.getProperty(BaseManagment.GATEWAY_PROPERTY, BaseManagment.DEFAULT_GATEWAY) + "/account/";
    }

    /**
     * The signed-in engineer's account, the alias the scan-to-pay calls are made under.
     */
    public static String getCurrentUserKey() {
        return DeviceUtil.getAccount();
    }

    /**
     * The configuration value kept under key, or null.
     */
    public static synchronized String getCacheString(String key) {
        return CACHE.get(key);
    }

    public static synchronized void putCacheString(String key, String value) {
        // Overwrites any value under the same key; HashMap also accepts a null key or a null
        // value.
        CACHE.put(key, value);
    }

    /**
     * The unsent feedback drafts by order id (empty when none or unreadable); callers change the
     * map and hand it to saveCachedOrders.
     */
    public static synchronized HashMap<String, OrderCacheBean> loadCachedOrders() {
        String json = prefs().getString(KEY_ORDERS, null);
        if (json != null) {
            try {
                // The TypeToken keeps the generic map type, so values come back as OrderCacheBean
                // rather than as plain maps.
                HashMap<String, OrderCacheBean> orders = new Gson().fromJson(json,
                        new TypeToken<HashMap<String, OrderCacheBean>>() { }.getType());
                // Gson gives null for a stored JSON null, which falls through to the empty map
                // below.
                if (orders != null) {
                    return orders;
                }
            } catch (JsonParseException e) {
                // an unreadable cache is dropped
            }
        }
        return new HashMap<String, OrderCacheBean>();
    }

    public static synchronized void saveCachedOrders(HashMap<String, OrderCacheBean> orders) {
        SharedPreferences.Editor editor = prefs().edit();
        // A null or empty map removes the key instead of storing "{}", so the next
        // loadCachedOrders reads null and returns an empty map.
        if (orders == null || orders.isEmpty()) {
            editor.remove(KEY_ORDERS);
        } else {
            editor.putString(KEY_ORDERS, new Gson().toJson(orders));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after a save sees the new map.
        editor.apply();
    }

    private static SharedPreferences prefs() {
        // Goes through the application instance, so the preferences hold no activity.
        return MrdApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Seconds left before the service code may be sent again (0 when it may).
     */
    public static synchronized int getServerCodeTime() {
        return serverCodeTime;
    }

    public static synchronized void setServerCodeTime(int seconds) {
        // Negative values are stored as 0; for example, -5 becomes 0, which means a code may be
        // sent now.
        serverCodeTime = Math.max(seconds, 0);
    }

    public static synchronized String getLoginSessionKey() {
        return loginSessionKey;
    }

    public static synchronized void setLoginSessionKey(String key) {
        loginSessionKey = key;
    }

    public static synchronized String getLoginSessionKeyUrl() {
        return loginSessionKeyUrl;
    }

    public static synchronized void setLoginSessionKeyUrl(String url) {
        loginSessionKeyUrl = url;
    }

    public static synchronized String getNewLoginSessionKeyUrl() {
        return newLoginSessionKeyUrl;
    }

    public static synchronized void setNewLoginSessionKeyUrl(String url) {
        newLoginSessionKeyUrl = url;
    }

    /**
     * How many more payment requests the stored session key may sign.
     */
    public static synchronized int getLoginSessionKeyTimes() {
        return loginSessionKeyTimes;
    }

    public static synchronized void setLoginSessionKeyTimes(int times) {
        // Stored as given with no clamping, unlike setServerCodeTime; nothing here decrements it.
        loginSessionKeyTimes = times;
    }
}
