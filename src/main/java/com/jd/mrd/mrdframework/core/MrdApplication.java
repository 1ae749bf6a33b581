package com.jd.mrd.mrdframework.core;

import android.app.Application;

/**
 * The app's Application. It keeps itself as the process-wide instance, so code without a Context
 * at hand (the base utils, request helpers) can reach resources, preferences and system services.
 * The manifest's application element must name this class for getInstance() to return non-null.
 */
public class MrdApplication extends Application {

    private static MrdApplication instance;

    private MicroApplicationContext microAppContext;

    /**
     * The running application, or null before it is created (or when the manifest names another
     * Application class).
     */
    public static MrdApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        microAppContext = new MicroApplicationContext(this);
    }

    /**
     * Starts the app's modules by app id.
     */
    public MicroApplicationContext getMicroAppContext() {
        return microAppContext;
    }
}
