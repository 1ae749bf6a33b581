/*
 * Reports the kind of the active connection from ConnectivityManager's NetworkInfo: first whether
 * it is connected, then its transport, and for mobile links the generation read from the subtype.
 */
package com.jd.amon.sdk.JdBaseReporter.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Names the active network with the keys the report strategy uses: "wifi", "enterNet" (wired),
 * "4g", "3g", "2g"; "unknown" for other mobile kinds and "none" with no connection.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like no network, so the method does not throw
        // for it.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "enterNet";
            case ConnectivityManager.TYPE_MOBILE:
                // Only mobile links look at the subtype; Wi-Fi and Ethernet answer from the type
                // alone.
                return mobileGeneration(info.getSubtype());
            default:
                return "unknown";
        }
    }

    /**
     * Maps a TelephonyManager network type to a generation; NETWORK_TYPE_UNKNOWN and any type not
     * listed below fall through to "unknown".
     */
    private static String mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE, so both report "4g".
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            default:
                return "unknown";
        }
    }
}
