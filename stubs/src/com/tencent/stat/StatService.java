/*
 * Stand-in for the Tencent MTA analytics SDK's StatService (custom event reporting). The SDK is
 * not served by any package registry; this stand-in sends nothing and only writes each event to
 * the log.
 */
package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

public class StatService {

    private static final String TAG = "StatService";

    private StatService() {
    }

    /**
     * Logs a custom event with its optional key-value properties.
     */
    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        Log.d(TAG, "event " + eventId + (properties == null ? "" : " " + properties));
    }
}
