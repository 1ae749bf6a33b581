/*
 * Keeps one shared, synchronized parameter map that setParams replaces at login and logout.
 * getCommonParams and getHeaderMap each copy it, add the current time and sign the copy through
 * signedParams and signatureOf, so the shared map itself is never handed out. getAlias reads the
 * environment flags from DeviceUtil.
 */
package com.jd.mrd.jdhelp.base.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the login parameters every gateway request carries (pin, wsKey, passportAppId, as set at
 * login) and hands them out signed: each copy gets a "timestamp" (milliseconds) and a "sign", the
 * lower-case hex MD5 of all other parameters sorted by name and joined as "name=value" with "&".
 * Parameters with a null value are left out. Also names the JSF alias of the current environment.
 */
public final class RequestParamSigner {

    static final String KEY_TIMESTAMP = "timestamp";
    static final String KEY_SIGN = "sign";
    static final String KEY_APP_ID = "passportAppId";

    static final String ALIAS_DEV = "dev";
    static final String ALIAS_TEST = "test";
    static final String ALIAS_ONLINE = "online";

    /**
     * Holds only non-null keys and values, and is read and written only under the class lock.
     */
    private static final Map<String, String> PARAMS = new HashMap<>();

    private RequestParamSigner() {
    }

    /**
     * Replaces the login parameters; null forgets them (logout).
     */
    public static synchronized void setParams(Map<String, String> params) {
        PARAMS.clear();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null keys or values are dropped here, so they never reach a signature.
                if (entry.getKey() != null && entry.getValue() != null) {
                    PARAMS.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * A fresh, signed copy of the login parameters for a request body; the caller may change it.
     */
    public static HashMap<String, String> getCommonParams() {
        return signedParams(System.currentTimeMillis());
    }

    /**
     * A fresh, signed copy of the login parameters as request headers; the caller may change it.
     */
    public static HashMap<String, String> getHeaderMap() {
        return signedParams(System.currentTimeMillis());
    }

    /**
     * The passport app id given at login, or null before login.
     */
    public static synchronized String getAppId() {
        return PARAMS.get(KEY_APP_ID);
    }

    /**
     * The JSF alias of the environment DeviceUtil is set to.
     */
    public static String getAlias() {
        // Test wins when both the test and dev flags are set; with neither set, the alias is
        // online.
        if (DeviceUtil.isTestEnvironment()) {
            return ALIAS_TEST;
        }
        return DeviceUtil.isOnlineEnvironment() ? ALIAS_ONLINE : ALIAS_DEV;
    }

    static synchronized HashMap<String, String> signedParams(long timestamp) {
        // Copying under the lock means a concurrent setParams cannot change the map mid-signature,
        // and callers can edit the result freely.
        HashMap<String, String> signed = new HashMap<>(PARAMS);
        // The timestamp is added before signing, so the sign covers it. With pin=y, wsKey=z and
        // time 5, the signed text is "pin=y&timestamp=5&wsKey=z".
        signed.put(KEY_TIMESTAMP, String.valueOf(timestamp));
        signed.put(KEY_SIGN, signatureOf(signed));
        return signed;
    }

    /**
     * MD5 (lower-case hex) of the parameters other than "sign", sorted by name, as
     * "a=1&b=2"; null values are skipped.
     */
    static String signatureOf(Map<String, String> params) {
        // TreeMap orders names by String.compareTo: "passportAppId" comes before "pin" because 'a'
        // < 'i', and upper-case letters sort before lower-case ones.
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A "sign" entry already in the map is left out, so re-signing a signed copy gives the
            // same value.
            if (entry.getKey() != null && entry.getValue() != null && !KEY_SIGN.equals(entry.getKey())) {
                sorted.put(entry.getKey(), entry.getValue());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte is split into two nibbles masked with 0xf, so negative bytes work and
                // leading zeros stay. Byte 10 gives "0a" and -1 gives "ff", so the result is
                // always 32 characters.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform must provide MD5 and UTF-8, so this branch is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
