/*
 * Hook points for the main-thread scheduler. initMainThreadScheduler runs when AndroidSchedulers
 * loads and may let a hook build the scheduler from the Callable. onMainThreadScheduler runs on
 * every mainThread() call and may let a second hook swap the result. The helpers turn hook and
 * Callable failures into unchecked exceptions and reject null schedulers.
 */
package io.reactivex.android.plugins;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

public final class RxAndroidPlugins {
    /**
     * Each method reads a hook into a local once, so a single call sees one hook even if the field
     * changes meanwhile.
     */
    private static volatile Function<Scheduler, Scheduler> onMainThreadHandler;
    private static volatile Function<Callable<Scheduler>, Scheduler> onInitMainThreadHandler;

    /**
     * With hook onInitMainThreadHandler unset, the Callable is called directly. Otherwise the hook
     * receives the Callable and builds the Scheduler itself.
     */
    public static Scheduler initMainThreadScheduler(Callable<Scheduler> defaultScheduler) {
        // Null is refused up front, before any hook sees it.
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Callable<Scheduler>, Scheduler> f = onInitMainThreadHandler;
        if (f == null) {
            return callRequireNonNull(defaultScheduler);
        }
        return applyRequireNonNull(f, defaultScheduler);
    }

    /**
     * With hook onMainThreadHandler unset, the given scheduler is returned unchanged.
     */
    public static Scheduler onMainThreadScheduler(Scheduler defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = onMainThreadHandler;
        if (f == null) {
            return defaultScheduler;
        }
        return apply(f, defaultScheduler);
    }

    /**
     * A null result or any exception from call() is rethrown through Exceptions.propagate, so this
     * never returns null.
     */
    static Scheduler callRequireNonNull(Callable<Scheduler> scheduler) {
        try {
            Scheduler result = scheduler.call();
            if (result != null) {
                return result;
            }
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable ex) {
            // The NullPointerException thrown just above is also caught here. propagate wraps
            // checked exceptions in a RuntimeException and rethrows unchecked exceptions and
            // Errors as they are.
            throw Exceptions.propagate(ex);
        }
    }

    static Scheduler applyRequireNonNull(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> result) {
        // Unlike the Callable path, a null from the hook is checked after apply and outside its
        // try, so the NullPointerException is thrown directly.
        Scheduler scheduler = apply(handler, result);
        if (scheduler != null) {
            return scheduler;
        }
        throw new NullPointerException("Scheduler Callable returned null");
    }

    /**
     * Checked exceptions from apply() are rethrown through Exceptions.propagate.
     */
    static <T, R> R apply(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }
}
