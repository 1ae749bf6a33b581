/*
 * Shows short toasts through the application context that AppContext returns. Calls made off the
 * main thread are posted to a Handler on the main looper, so the Toast is always created there.
 */
package com.jd.mrd.jdhelp.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts over the application context, so they can be shown from code without an activity
 * and from any thread.
 */
public final class ToastUtil {

    private ToastUtil() {
    }

    /**
     * Shows message as a short toast; an empty message shows nothing. Off the main thread the toast
     * is posted to it.
     */
    public static void show(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        final Context context = AppContext.get();
        // Comparing loopers tells whether the caller is on the main thread; a worker thread with
        // no looper gets null here and takes the posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows the string resource as a short toast, as show(String).
     */
    public static void show(int resId) {
        show(AppContext.get().getString(resId));
    }
}
