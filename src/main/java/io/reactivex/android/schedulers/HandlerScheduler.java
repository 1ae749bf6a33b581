/*
 * Runs RxJava work on an Android Handler. scheduleDirect posts a ScheduledRunnable straight to the
 * Handler. createWorker hands out HandlerWorkers that post tagged Messages, so disposing a worker
 * drops all its pending work in one removeCallbacksAndMessages call. ScheduledRunnable is both
 * what the Handler runs and the Disposable returned to the caller, and it sends task errors to
 * RxJavaPlugins.onError.
 */
package io.reactivex.android.schedulers;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.TimeUnit;

/**
 * Scheduler that posts work to one Handler. Workers share that Handler, but each worker can cancel
 * only its own messages.
 */
final class HandlerScheduler extends Scheduler {
    /**
     * When true, worker messages are marked asynchronous, so sync barriers do not hold them back.
     */
    private final boolean async;
    private final Handler handler;

    private static final class HandlerWorker extends Scheduler.Worker {
        private final boolean async;
        /**
         * volatile so that a dispose() on one thread stops schedule() on another from posting more
         * work.
         */
        private volatile boolean disposed;
        private final Handler handler;

        HandlerWorker(Handler handler, boolean async) {
            this.handler = handler;
            this.async = async;
        }

        @Override
        @SuppressLint({"NewApi"})
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) {
                // Nulls are rejected before the disposed check, so a disposed worker still throws
                // on bad arguments.
                throw new NullPointerException("run == null");
            } else if (unit == null) {
                throw new NullPointerException("unit == null");
            } else if (this.disposed) {
                // A disposed worker posts nothing and returns the shared already-disposed
                // Disposable.
                return io.reactivex.disposables.Disposables.disposed();
            } else {
                // onSchedule lets an RxJava hook wrap the task before it is posted.
                Runnable wrapped = RxJavaPlugins.onSchedule(run);
                ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, wrapped);
                // A Message with a callback runs scheduled.run() when the Handler processes it.
                Message message = Message.obtain(this.handler, scheduled);
                // Tags the message with this worker so dispose() can remove it
                message.obj = this;
                if (this.async) {
                    // setAsynchronous needs API 22, which the NewApi suppression on this method
                    // covers.
                    message.setAsynchronous(true);
                }
                // unit.toMillis truncates, so 1500 microseconds becomes a 1 ms delay and anything
                // under 1 ms becomes 0.
                this.handler.sendMessageDelayed(message, unit.toMillis(delay));
                // Checked again after sending: if dispose() ran in between, its removal may have
                // missed this message, so it is removed here.
                if (!this.disposed) {
                    return scheduled;
                }
                // removeCallbacks matches by the Runnable, so only this task's message is removed.
                this.handler.removeCallbacks(scheduled);
                return io.reactivex.disposables.Disposables.disposed();
            }
        }

        @Override
        public void dispose() {
            // The flag is set before removal so that a concurrent schedule() sees it when it
            // checks again.
            this.disposed = true;
            // Removes the messages tagged with this worker as obj and leaves other workers' posts
            // on the same Handler.
            this.handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }
    }

    /**
     * Wraps a task so that errors go to RxJavaPlugins.onError instead of escaping into the Looper,
     * and so that a pending post can be cancelled.
     */
    private static final class ScheduledRunnable implements Disposable, Runnable {
        private final Runnable delegate;
        /**
         * Only dispose() sets this; a task that has simply run still reports false.
         */
        private volatile boolean disposed;
        private final Handler handler;

        ScheduledRunnable(Handler handler, Runnable delegate) {
            this.handler = handler;
            this.delegate = delegate;
        }

        @Override
        public void run() {
            try {
                this.delegate.run();
            } catch (final Throwable t) {
                // Errors are reported and not rethrown, so the Looper thread goes on to process
                // later messages.
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void dispose() {
            // Removes only pending posts; a run that has already started is not stopped.
            this.handler.removeCallbacks(this);
            this.disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return this.disposed;
        }
    }

    HandlerScheduler(Handler handler, boolean async) {
        this.handler = handler;
        this.async = async;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) {
            throw new NullPointerException("run == null");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            Runnable wrapped = RxJavaPlugins.onSchedule(run);
            ScheduledRunnable scheduled = new ScheduledRunnable(this.handler, wrapped);
            // Unlike the worker path, this posts no tagged message and never marks it
            // asynchronous, so async has no effect here.
            this.handler.postDelayed(scheduled, unit.toMillis(delay));
            return scheduled;
        }
    }

    @Override
    public Scheduler.Worker createWorker() {
        // Every worker shares this Handler and this async setting.
        return new HandlerWorker(this.handler, this.async);
    }
}
