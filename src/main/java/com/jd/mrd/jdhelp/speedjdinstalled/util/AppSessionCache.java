package com.jd.mrd.jdhelp.speedjdinstalled.util;

import com.jd.mrd.jdhelp.base.util.DeviceUtil;
import com.jd.mrd.network_common.Management.BaseManagment;

import java.util.HashMap;
import java.util.Map;

/**
 * What the engineer's scan-to-pay calls keep for the session: the gateway aliases of the session
 * and configuration services for the current environment, the account address, and the
 * configuration entries fetched from the server (key to value, for this run of the app).
 */
public final class AppSessionCache {

    private static final Map<String, String> CACHE = new HashMap<String, String>();

    private AppSessionCache() {
    }

    /**
     * Alias of the gateway session service: test or online.
     */
    public static String getSessionEnvName() {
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
        CACHE.put(key, value);
    }
}
