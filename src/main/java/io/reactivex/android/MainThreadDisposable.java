/*
 * A base for disposables whose cleanup must run on the Android main thread. dispose() flips an
 * atomic flag once, then calls onDispose() at once when already on the main thread, or posts it to
 * the main-thread scheduler from any other thread.
 */
package io.reactivex.android;

import android.os.Looper;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Disposable whose onDispose() cleanup runs at most once, however many threads call dispose().
 */
public abstract class MainThreadDisposable implements Disposable {
    /**
     * Set to true by the first dispose(); isDisposed() can already be true before a posted
     * onDispose() has run.
     */
    private final AtomicBoolean disposed = new AtomicBoolean();

    protected abstract void onDispose();

    @Override
    public final boolean isDisposed() {
        return this.disposed.get();
    }

    @Override
    public final void dispose() {
        // Only the first dispose() wins this compareAndSet; later calls do nothing.
        if (this.disposed.compareAndSet(false, true)) {
            // The dispose callback always runs on the main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onDispose();
            } else {
                // The returned Disposable is not kept, so the posted cleanup cannot be cancelled
                // once dispose() has been called.
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadDisposable.this.onDispose();
                    }
                });
            }
        }
    }
}
