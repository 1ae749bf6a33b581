/*
 * Shows a toast from any thread by posting it to the main looper, so the toast appears only after
 * the post runs, not before showToast returns.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(final Context context, final String message, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, duration).show();
            }
        });
    }
}
