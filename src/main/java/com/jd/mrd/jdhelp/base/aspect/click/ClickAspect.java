/*
 * Times click handlers through one shared instance: beforeClick stores the start time for the
 * current thread, and afterClick logs the milliseconds elapsed since then.
 */
package com.jd.mrd.jdhelp.base.aspect.click;

import android.os.SystemClock;
import android.util.Log;

import org.aspectj.lang.JoinPoint;

/**
 * Click tracing around onClick handlers that call it (the woven-in calls of the first commit are
 * written out by hand there): each click is logged with the handler and how long it took.
 */
public final class ClickAspect {

    private static final String TAG = "ClickAspect";
    private static final ClickAspect INSTANCE = new ClickAspect();

    /**
     * Kept per thread, so a click on one thread never reads another thread's start time.
     * afterClick removes the value so it does not outlive the click.
     */
    private final ThreadLocal<Long> startedAt = new ThreadLocal<>();

    private ClickAspect() {
    }

    public static ClickAspect aspectOf() {
        return INSTANCE;
    }

    public void beforeClick(JoinPoint joinPoint) {
        startedAt.set(SystemClock.uptimeMillis());
        // The message is built only when debug logging is enabled for this tag.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "click -> " + joinPoint.getSignature().toShortString());
        }
    }

    public void afterClick(JoinPoint joinPoint) {
        Long start = startedAt.get();
        startedAt.remove();
        // A missing start, as when afterClick runs without beforeClick, logs nothing.
        if (start != null && Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "click <- " + joinPoint.getSignature().toShortString() + " "
                    + (SystemClock.uptimeMillis() - start) + " ms");
        }
    }
}
