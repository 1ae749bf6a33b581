package com.jd.mrd.wangmaster;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.util.Map;

/**
 * Before Robolectric sets up a test, waits (at most about ten seconds) until no request thread of
 * the app (BaseManagment's) still works on a request of the test before. Its answer is then on
 * the main looper, which Robolectric clears; handed on a moment later, it would run while the
 * next test's application is not yet there, and fail that test.
 */
public class PendingAnswersPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            for (int i = 0; i < 1000 && requestRunning(); i++) {
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Whether a request thread of the app still works on a request. */
    public static boolean requestRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if ("BaseManagment".equals(thread.getKey().getName()) && !waitsForWork(thread.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** An idle pool thread waits in ThreadPoolExecutor.getTask for its next request. */
    private static boolean waitsForWork(StackTraceElement[] stack) {
        for (StackTraceElement frame : stack) {
            if ("getTask".equals(frame.getMethodName())) {
                return true;
            }
        }
        return false;
    }
}
