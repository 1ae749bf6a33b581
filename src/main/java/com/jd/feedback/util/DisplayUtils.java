/*
 * Turns the module's fixed sp text size into pixels.
 */
package com.jd.feedback.util;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** The module's body text size, 16 sp, in pixels. */
    public static float getTextSize(Context context) {
        // sp follows the user's font scale: at density 3 and scale 1.0 this gives 48 px, at scale
        // 1.3 about 62.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
    }
}
