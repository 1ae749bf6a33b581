package logo;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * It's just a helper for running task on background
 * all tasks run one after another on a single handler thread
 */
public final class BackgroundHandler {
    /**
     * One thread serves the whole process; every task posted here runs in turn on it, never in
     * parallel.
     */
    private static final HandlerThread handlerThread = new HandlerThread("AsyncHandler");
    private static final Handler handler;

    static {
        handlerThread.start();
        // The looper exists only after start(), so the thread must be started before the Handler
        // is built.
        handler = new Handler(handlerThread.getLooper());
    }


    /**
     * run a task after the given delay
     *
     * @param runnable task to be run
     * @param delay    time in millisecond to delay before starting run
     */
    public static void runDelayed(Runnable runnable, long delay) {
        // A delay of 0 queues the task behind any tasks already due.
        handler.postDelayed(runnable, delay);
    }


    /**
     * cancel the task only if the task is still in the queue and has not yet been scheduled to be run
     *
     * @param runnable task to be cancelled
     */
    public static void cancelTask(Runnable runnable) {
        // Removes every queued post of this same Runnable instance; a task already running is not
        // stopped.
        handler.removeCallbacks(runnable);
    }
}
