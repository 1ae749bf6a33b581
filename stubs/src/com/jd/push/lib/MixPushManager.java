/*
 * Stand-in for the JD push SDK's MixPushManager (binding this device to the push service and
 * opening received push messages). It is a stand-in: no push service is reached; it keeps the
 * bound client id in memory and logs opened messages.
 */
package com.jd.push.lib;

import android.content.Context;
import android.util.Log;

public class MixPushManager {

    private static final String TAG = "MixPushManager";

    private static String boundClientId;

    private MixPushManager() {
    }

    public static synchronized void bindClientId(Context context, String clientId) {
        boundClientId = clientId;
    }

    /**
     * Unbinds the client id only when it is the one currently bound.
     */
    public static synchronized void unBindClientId(Context context, String clientId) {
        if (boundClientId != null && boundClientId.equals(clientId)) {
            boundClientId = null;
        }
    }

    public static void openPushInfo(Context context, String msg) {
        Log.d(TAG, "push opened: " + msg);
    }
}
