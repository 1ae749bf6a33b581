/*
 * Returns the running MrdApplication as a Context and fails fast with IllegalStateException when
 * none exists, so callers never receive a null context.
 */
package com.jd.mrd.jdhelp.base.util;

import android.content.Context;

import com.jd.mrd.mrdframework.core.MrdApplication;

/**
 * The application context for the static utils of this package that take no Context.
 */
final class AppContext {

    private AppContext() {
    }

    static Context get() {
        MrdApplication app = MrdApplication.getInstance();
        if (app == null) {
            throw new IllegalStateException("MrdApplication has not been created; the manifest must name it");
        }
        return app;
    }
}
