/*
 * Supplies the main-looper scheduler. MAIN_THREAD is fixed once at class load through the init
 * hook, and mainThread() passes it through the per-call hook each time.
 */
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD = io.reactivex.android.plugins.RxAndroidPlugins.initMainThreadScheduler(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            return MainHolder.DEFAULT;
        }
    });

    /**
     * Holder class, so the main-looper scheduler is built only when MainHolder is first touched.
     */
    private static final class MainHolder {
        /**
         * false means messages are not marked asynchronous, so they wait behind sync barriers like
         * ordinary messages.
         */
        static final Scheduler DEFAULT = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }

    /**
     * Goes through the Scheduler hook on every call, so the result can change while a hook is set.
     */
    public static Scheduler mainThread() {
        return io.reactivex.android.plugins.RxAndroidPlugins.onMainThreadScheduler(MAIN_THREAD);
    }
}
