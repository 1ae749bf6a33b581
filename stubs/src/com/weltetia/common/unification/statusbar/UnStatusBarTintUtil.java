/*
 * Stand-in for com.weltetia.common.unification.statusbar.UnStatusBarTintUtil of JD's UI library
 * (not published): a see-through status bar from Android 6 on, with dark icons (light mode).
 */
package com.weltetia.common.unification.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public final class UnStatusBarTintUtil {
    private UnStatusBarTintUtil() {
    }

    public static boolean isEnable(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Dark status bar icons over the page; false where the system has no light mode. */
    public static boolean setStatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }

    /** A plain status bar: black with light icons, or translucent. */
    public static void setDefaultBg(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().setStatusBarColor(Color.BLACK);
        }
    }
}
