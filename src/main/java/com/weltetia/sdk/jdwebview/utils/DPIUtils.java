/*
 * Converts between dp and pixels using the display metrics of the given context.
 */
package com.weltetia.sdk.jdwebview.utils;

import android.content.Context;

public final class DPIUtils {
    private DPIUtils() {
    }

    /** Screen width in pixels. */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds the result: 3 dp at density 1.5 is 4.5, plus 0.5 gives
        // 5 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
