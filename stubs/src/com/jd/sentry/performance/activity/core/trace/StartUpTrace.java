/*
 * Stand-in for the JD Sentry performance SDK's StartUpTrace (start-up timing of activities).
 * The SDK is not served by any package registry; this stand-in reports nothing anywhere and only
 * logs when each activity's onCreate started.
 */
package com.jd.sentry.performance.activity.core.trace;

import android.os.SystemClock;
import android.util.Log;

public class StartUpTrace {

    private static final String TAG = "StartUpTrace";

    private StartUpTrace() {
    }

    /**
     * Logs the moment (elapsed real time, ms) the named activity's onCreate started.
     */
    public static void recordActivityOnCreateStart(String activityName) {
        Log.d(TAG, activityName + " onCreate at " + SystemClock.elapsedRealtime());
    }
}
