/*
 * Checks the main-thread scheduler and MainThreadDisposable. In the first test, values are
 * produced on the io scheduler, multiplied by ten and observed on the main thread. Then a worker
 * runs one delayed task, skips a disposed one and refuses work once it is disposed, and a
 * disposable cleans up only once. The second test disposes from four threads at the same time: the
 * disposable counts as disposed at once, but its cleanup waits for the main looper and runs
 * exactly once.
 */
package io.reactivex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The tree's RxAndroid: work scheduled on the main-thread scheduler runs on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class MainThreadSchedulerTest {

    @Test
    public void resultsAreDeliveredOnTheMainThreadAndDisposedWorkNeverRuns() throws Exception {
        final List<String> seen = new ArrayList<>();
        Observable.just(1, 2)
                .subscribeOn(Schedulers.io())
                .map(i -> i * 10)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(v -> seen.add(v + (Looper.myLooper() == Looper.getMainLooper() ? "@main" : "@other")));
        // Real time caps the wait at five seconds. Each round sleeps so the io thread can emit,
        // then idles so the results are delivered on the main looper.
        long end = System.currentTimeMillis() + 5000;
        while (seen.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("[10@main, 20@main]", seen.toString());

        Scheduler.Worker worker = io.reactivex.android.schedulers.AndroidSchedulers.mainThread().createWorker();
        final List<String> ran = new ArrayList<>();
        worker.schedule(() -> ran.add("kept"), 10, TimeUnit.MILLISECONDS);
        Disposable dropped = worker.schedule(() -> ran.add("dropped"), 10, TimeUnit.MILLISECONDS);
        dropped.dispose();
        // Twenty milliseconds covers the 10 ms delay, so "kept" runs and the disposed "dropped"
        // task never does.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals("[kept]", ran.toString());
        worker.dispose();
        // A worker that has been disposed returns an already-disposed Disposable and never runs
        // the task.
        assertTrue(worker.schedule(() -> ran.add("late")).isDisposed());

        final List<String> cleaned = new ArrayList<>();
        Disposable d = new io.reactivex.android.MainThreadDisposable() {
            @Override
            protected void onDispose() {
                cleaned.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other");
            }
        };
        d.dispose();
        // The second dispose does nothing, so "main" is recorded only once.
        d.dispose();
        assertEquals("[main]", cleaned.toString());
        // mainThread() returns the same scheduler instance on every call.
        assertSame(io.reactivex.android.schedulers.AndroidSchedulers.mainThread(), io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    @Test
    public void disposedFromAnotherThreadTheCleanupRunsOnceOnTheMainThread() throws Exception {
        final List<String> cleaned = new ArrayList<>();
        final Disposable d = new io.reactivex.android.MainThreadDisposable() {
            @Override
            protected void onDispose() {
                cleaned.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other");
            }
        };
        Thread[] threads = new Thread[4];
        for (int i = 0; i < threads.length; i++) {
            // Four threads call dispose at the same time, yet the cleanup must run only once.
            threads[i] = new Thread(d::dispose);
            threads[i].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertTrue(d.isDisposed());
        // Disposing off the main thread posts the cleanup instead of running it, so nothing is
        // recorded until the looper idles.
        assertEquals("not yet: it waits for the main thread", "[]", cleaned.toString());
        ShadowLooper.idleMainLooper();
        assertEquals("[main]", cleaned.toString());
    }
}
