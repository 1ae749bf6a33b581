package io.reactivex.lI.a;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;

import java.util.concurrent.Callable;

public final class lI_2 {
    private static final Scheduler lI = io.reactivex.lI.lI.lI_2.lI(new Callable<Scheduler>() {
        @Override
        public Scheduler call() throws Exception {
            return lI_3.lI;
        }
    });

    /**
     * Holder class, so the main-looper scheduler is built only when lI_3 is first touched.
     */
    private static final class lI_3 {
        static final Scheduler lI = new a(new Handler(Looper.getMainLooper()), false);
    }

    /**
     * Goes through the Scheduler hook on every call, so the result can change while a hook is set.
     */
    public static Scheduler lI() {
        return io.reactivex.lI.lI.lI_2.lI(lI);
    }
}
