/*
 * Wraps an HTTP callback so that each answer runs through deliver, which either runs it at once or
 * posts it to the main thread after the delay. Every answer checks isAlive at the moment it is
 * delivered, not when it arrives, so a screen that finishes during the delay gets nothing.
 */
package com.jd.mrd.jdhelp.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.jd.mrd.network_common.Interface.IHttpCallBack;
import com.jd.mrd.network_common.error.NetworkError;

/**
 * Passes a request's answers on to the wrapped callback, delayMillis later on the main thread (0:
 * at once, on the calling thread), and drops them when the callback is a screen that is finishing
 * or a fragment no longer added, so late answers cannot touch dead views.
 */
public class CallBackWrapper implements IHttpCallBack {

    private final IHttpCallBack target;
    private final long delayMillis;
    /**
     * Created on the first delayed answer and then reused. It is always bound to the main looper,
     * whatever thread the answer comes from.
     */
    private Handler handler;

    public CallBackWrapper(IHttpCallBack target, long delayMillis) {
        this.target = target;
        this.delayMillis = delayMillis;
    }

    private void deliver(Runnable call) {
        // A zero or negative delay runs the answer on whatever thread calls this wrapper, with no
        // switch to the main thread.
        if (delayMillis <= 0) {
            if (isAlive()) {
                call.run();
            }
            return;
        }
        final Runnable answer = call;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    answer.run();
                }
            }
        }, delayMillis);
    }

    /**
     * A null target counts as dead, so the runnables never call through null. Any callback that is
     * neither an Activity nor a Fragment always counts as alive.
     */
    boolean isAlive() {
        if (target == null) {
            return false;
        }
        if (target instanceof Activity) {
            // isFinishing, not destroyed: a screen stops getting answers from the moment finish is
            // called.
            return !((Activity) target).isFinishing();
        }
        if (target instanceof Fragment) {
            return ((Fragment) target).isAdded();
        }
        return true;
    }

    @Override
    public void onStartCallBack(final String tag) {
        deliver(new Runnable() {
            @Override
            public void run() {
                target.onStartCallBack(tag);
            }
        });
    }

    @Override
    public void onCancelCallBack(final String tag) {
        deliver(new Runnable() {
            @Override
            public void run() {
                target.onCancelCallBack(tag);
            }
        });
    }

    @Override
    public <T> void onSuccessCallBack(final T t, final String tag) {
        deliver(new Runnable() {
            @Override
            public void run() {
                target.onSuccessCallBack(t, tag);
            }
        });
    }

    @Override
    public void onFailureCallBack(final String message, final String tag) {
        deliver(new Runnable() {
            @Override
            public void run() {
                target.onFailureCallBack(message, tag);
            }
        });
    }

    @Override
    public void onError(final NetworkError error, final String message, final String tag) {
        deliver(new Runnable() {
            @Override
            public void run() {
                target.onError(error, message, tag);
            }
        });
    }
}
