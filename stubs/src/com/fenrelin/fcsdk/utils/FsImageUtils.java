/*
 * Stand-in for the face SDK's image helper (com.fenrelin.fcsdk.utils), whose library is not served
 * by any package registry. It is a stand-in: only the Base64 encoding the engine uses.
 */
package com.fenrelin.fcsdk.utils;

import android.util.Base64;

public class FsImageUtils {

    private FsImageUtils() {
    }

    /**
     * Base64 without line breaks; null gives null.
     */
    public static String toBase64(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
