package io.reactivex.lI;

import android.os.Looper;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Disposable whose lI() cleanup runs at most once, however many threads call dispose().
 */
public abstract class lI_2 implements Disposable {
    private final AtomicBoolean lI = new AtomicBoolean();

    protected abstract void lI();

    @Override
    public final boolean isDisposed() {
        return this.lI.get();
    }

    @Override
    public final void dispose() {
        // Only the first dispose() wins this compareAndSet; later calls do nothing.
        if (this.lI.compareAndSet(false, true)) {
            // The dispose callback always runs on the main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                lI();
            } else {
                io.reactivex.lI.a.lI_2.lI().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        lI_2.this.lI();
                    }
                });
            }
        }
    }
}
