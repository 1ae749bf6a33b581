/*
 * A single shared holder of a Context. init keeps the application context when there is one, so a
 * passed Activity is not held, and it ignores null. getContext returns null until init has run
 * with a non-null context.
 */
package com.weltetia.sdk.jdwebview;

import android.content.Context;

/**
 * Holds the application context for the web SDK. Until {@link #init(Context)} is called, the
 * context of the first web view built is taken.
 */
public final class ContextProvider {
    private static final ContextProvider INSTANCE = new ContextProvider();
    private Context context;

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public Context getContext() {
        return context;
    }
}
