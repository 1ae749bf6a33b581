/*
 * Writes the face check's tracking events to the Android log at info level, as the event name
 * followed by its data as JSON.
 */
package com.selroza.risk.identity.face;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

/**
 * Records the check's tracking events (enter, end, pass, reject, timeout, try_again, exit,
 * allpass, allreject) with their data, in the log under the tag "IdentityTracker".
 */
public final class IdentityTracker {

    /**
     * The tag the events are logged under.
     */
    private static final String TAG = "IdentityTracker";

    private IdentityTracker() {
    }

    public static void tracker(Context context, String event, JSONObject data) {
        // Event and data are joined by a space: an event "pass" with data {"a":1} is logged as
        // pass {"a":1}, and null data is logged as {}.
        Log.i(TAG, event + " " + (data == null ? "{}" : data.toString()));
    }
}
