/*
 * Reads and writes one string, the device id, in a private preferences file. Every call goes
 * through the application context, so any Context passed in reaches the same file.
 */
package logo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Local store of the generated device id (private SharedPreferences), so it stays the same across
 * launches until app data is cleared.
 */
public final class DeviceIdStore {

    private static final String PREFS = "logo_device_id";
    private static final String KEY = "device_id";

    private DeviceIdStore() {
    }

    /** The stored id, or "" when none is stored. */
    public static String readDeviceId(Context context) {
        return prefs(context).getString(KEY, "");
    }

    public static void saveDeviceId(Context context, String deviceId) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new id.
        prefs(context).edit().putString(KEY, deviceId).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
