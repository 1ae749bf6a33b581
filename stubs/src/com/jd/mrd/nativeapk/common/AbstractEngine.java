/*
 * Stand-in for the native-APK plug-in engine's AbstractEngine (outside code, not served by any
 * package registry): only the members the launcher and shell call.
 */
package com.jd.mrd.nativeapk.common;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import dalvik.system.DexClassLoader;

public abstract class AbstractEngine {

    private DexClassLoader dexClassLoader;

    public void setDexClassLoader(DexClassLoader dexClassLoader) {
        this.dexClassLoader = dexClassLoader;
    }

    public DexClassLoader getDexClassLoader() {
        return dexClassLoader;
    }

    /** The plug-in's Application object, made with the plug-in class loader; failures throw IllegalStateException. */
    public abstract Application makeApplication(ZApplicationInfo info, Application host);

    /** The plug-in activity object the shell hosts. */
    public abstract Activity makeActivity(ZActivityInfo info, Activity shell, Application application);

    /** Starts the shell activity that will host the plug-in activity. */
    public abstract void startActivity(Activity from, ZActivityInfo info, Bundle extras);

    /** The Instrumentation that drives the hosted activity's lifecycle. */
    public abstract Instrumentation getInstrumentation(Activity activity);
}
