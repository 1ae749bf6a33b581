package io.reactivex.lI.a;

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
final class a extends Scheduler {
    private final boolean b_4;
    private final Handler a;

    private static final class lI_2 extends Scheduler.Worker {
        private final boolean a;
        private volatile boolean b_4;
        private final Handler lI;

        lI_2(Handler handler, boolean async) {
            this.lI = handler;
            this.a = async;
        }

        @Override
        @SuppressLint({"NewApi"})
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            if (run == null) {
                throw new NullPointerException("run == null");
            } else if (unit == null) {
                throw new NullPointerException("unit == null");
            } else if (this.b_4) {
                return io.reactivex.disposables.Disposables.disposed();
            } else {
                Runnable wrapped = RxJavaPlugins.onSchedule(run);
                a_2 scheduled = new a_2(this.lI, wrapped);
                // A Message with a callback runs scheduled.run() when the Handler processes it.
                Message message = Message.obtain(this.lI, scheduled);
                // Tags the message with this worker so dispose() can remove it
                message.obj = this;
                if (this.a) {
                    message.setAsynchronous(true);
                }
                // unit.toMillis truncates, so 1500 microseconds becomes a 1 ms delay and anything
                // under 1 ms becomes 0.
                this.lI.sendMessageDelayed(message, unit.toMillis(delay));
                // Checked again after sending: if dispose() ran in between, its removal may have
                // missed this message, so it is removed here.
                if (!this.b_4) {
                    return scheduled;
                }
                this.lI.removeCallbacks(scheduled);
                return io.reactivex.disposables.Disposables.disposed();
            }
        }

        @Override
        public void dispose() {
            // The flag is set before removal so that a concurrent schedule() sees it when it
            // checks again.
            this.b_4 = true;
            this.lI.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean isDisposed() {
            return this.b_4;
        }
    }

    /**
     * Wraps a task so that errors go to RxJavaPlugins.onError instead of escaping into the Looper,
     * and so that a pending post can be cancelled.
     */
    private static final class a_2 implements Disposable, Runnable {
        private final Runnable a;
        private volatile boolean b;
        private final Handler lI;

        a_2(Handler handler, Runnable delegate) {
            this.lI = handler;
            this.a = delegate;
        }

        @Override
        public void run() {
            try {
                this.a.run();
            } catch (final Throwable t) {
                RxJavaPlugins.onError(t);
            }
        }

        @Override
        public void dispose() {
            // Removes only pending posts; a run that has already started is not stopped.
            this.lI.removeCallbacks(this);
            this.b = true;
        }

        @Override
        public boolean isDisposed() {
            return this.b;
        }
    }

    a(Handler handler, boolean async) {
        this.a = handler;
        this.b_4 = async;
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        if (run == null) {
            throw new NullPointerException("run == null");
        } else if (unit == null) {
            throw new NullPointerException("unit == null");
        } else {
            Runnable wrapped = RxJavaPlugins.onSchedule(run);
            a_2 scheduled = new a_2(this.a, wrapped);
            // Unlike the worker path, this posts no tagged message and never marks it
            // asynchronous, so b_4 has no effect here.
            this.a.postDelayed(scheduled, unit.toMillis(delay));
            return scheduled;
        }
    }

    @Override
    public Scheduler.Worker createWorker() {
        return new lI_2(this.a, this.b_4);
    }
}
