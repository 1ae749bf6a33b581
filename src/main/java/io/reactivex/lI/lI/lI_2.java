package io.reactivex.lI.lI;

import io.reactivex.Scheduler;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

public final class lI_2 {
    private static volatile Function<Scheduler, Scheduler> a;
    private static volatile Function<Callable<Scheduler>, Scheduler> lI;

    /**
     * With hook lI unset, the Callable is called directly. Otherwise the hook receives the
     * Callable and builds the Scheduler itself.
     */
    public static Scheduler lI(Callable<Scheduler> defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Callable<Scheduler>, Scheduler> f = lI;
        if (f == null) {
            return a(defaultScheduler);
        }
        return lI(f, defaultScheduler);
    }

    /**
     * With hook a unset, the given scheduler is returned unchanged.
     */
    public static Scheduler lI(Scheduler defaultScheduler) {
        if (defaultScheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        Function<Scheduler, Scheduler> f = a;
        if (f == null) {
            return defaultScheduler;
        }
        return (Scheduler) lI(f, defaultScheduler);
    }

    /**
     * A null result or any exception from call() is rethrown through Exceptions.propagate, so this
     * never returns null.
     */
    static Scheduler a(Callable<Scheduler> scheduler) {
        try {
            Scheduler result = (Scheduler) scheduler.call();
            if (result != null) {
                return result;
            }
            throw new NullPointerException("Scheduler Callable returned null");
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }

    static Scheduler lI(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> result) {
        // The casts select the generic overload below instead of this one
        Scheduler scheduler = lI((Function<Object, Scheduler>) (Function) handler, (Object) result);
        if (scheduler != null) {
            return scheduler;
        }
        throw new NullPointerException("Scheduler Callable returned null");
    }

    /**
     * Checked exceptions from apply() are rethrown through Exceptions.propagate.
     */
    static <T, R> R lI(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw Exceptions.propagate(ex);
        }
    }
}
