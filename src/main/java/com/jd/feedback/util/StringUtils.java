/*
 * Validates colour strings by trying Color.parseColor.
 */
package com.jd.feedback.util;

import android.graphics.Color;
import android.text.TextUtils;

public final class StringUtils {
    private StringUtils() {
    }

    /** True for a colour Color.parseColor reads, such as "#F23030" or "#80000000". */
    public static boolean isValidColor(String color) {
        // null and "" are rejected without parsing.
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            // Named colours such as "red" also pass; a length like "#F233" does not.
            Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
