/*
 * Stand-in for com.weltetia.common.DpiUtil of JD's UI library (not published): dp to pixels and
 * the screen size, from the context's display metrics.
 */
package com.weltetia.common;

import android.content.Context;

public final class DpiUtil {
    private DpiUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
