package logo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;

public class DeviceIdHelper {

    /**
     * The current time is mixed in, so each call gives a new id; getDeviceId keeps it stable by
     * caching it.
     */
    private static String generateDeviceId(Context context) {
        String deviceId = "";
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                    + android.os.Build.SERIAL
                    + System.currentTimeMillis();

            byte[] hash = MessageDigest.getInstance("MD5").digest(deviceId.getBytes());
            StringBuilder builder = new StringBuilder();
            // Pads each byte to two hex digits, e.g. 0x0a becomes "0a", so 16 digest bytes always
            // give 32 characters.
            for (int i = 0; i < hash.length; i++) {
                String hexString = Integer.toHexString(0xff & hash[i]);
                if (hexString.length() < 2) {
                    builder.append(0);
                }
                builder.append(hexString);
            }
            deviceId = builder.toString();
        } catch (Exception e) {
            // fall back to the value built so far
        }
        // Empty if reading the source values failed; the unhashed concatenation if hashing failed.
        return deviceId;
    }


    /**
     * read local store to get device id<br/>
     * if empty, a new id is to be generated then cached to local store
     *
     * @param context a context to retrieve android id and build serial and to access the local store
     * @return a hexadecimal representation of a MD5 hash
     * @see MessageDigest#digest()
     */
    public static String getDeviceId(Context context) {
        String deviceId = DeviceIdStore.readDeviceId(context);
        // An empty stored value counts as missing, so an empty id saved earlier leads to a new one
        // being generated.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = generateDeviceId(context);
            DeviceIdStore.saveDeviceId(context, deviceId);
        }
        return deviceId;
    }
}
