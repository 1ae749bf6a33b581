/*
 * Stand-in for the native-APK plug-in engine's EngineProvider (outside code, not served by any
 * package registry). It only lets the launcher run: the engine it hands out is the plain
 * StandInEngine below, which loads classes through the given class loader and starts the shell
 * activity; it does none of the real engine's resource or context patching.
 */
package com.jd.mrd.nativeapk.apk;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jd.mrd.nativeapk.common.AbstractEngine;
import com.jd.mrd.nativeapk.common.ZActivityInfo;
import com.jd.mrd.nativeapk.common.ZApplicationInfo;

public class EngineProvider {

    private static EngineProvider instance;

    private EngineProvider() {
    }

    public static synchronized EngineProvider getInstance(Application application) {
        if (instance == null) {
            instance = new EngineProvider();
        }
        return instance;
    }

    /** The stand-in engine needs nothing from the device, so it is always there. */
    public boolean isAvailable(Context context) {
        return true;
    }

    /** Message for an unavailable engine; the stand-in never is. */
    public String getErrorMessage() {
        return "plug-in engine unavailable";
    }

    public AbstractEngine createEngine() {
        return new StandInEngine();
    }

    /** Loads plug-in classes with the class loader it is given and instantiates them. */
    static final class StandInEngine extends AbstractEngine {

        @Override
        public Application makeApplication(ZApplicationInfo info, Application host) {
            if (info.className == null) {
                return new Application();
            }
            return (Application) newInstance(info.className);
        }

        @Override
        public Activity makeActivity(ZActivityInfo info, Activity shell, Application application) {
            return (Activity) newInstance(info.name);
        }

        @Override
        public void startActivity(Activity from, ZActivityInfo info, Bundle extras) {
            Intent intent = new Intent();
            intent.setClassName(from, "com.jd.mrd.nativeapk.apk.shell.ActivityShell");
            if (extras != null) {
                intent.putExtras(extras);
            }
            intent.putExtra("activityInfo", info.toJSONString());
            from.startActivity(intent);
        }

        @Override
        public Instrumentation getInstrumentation(Activity activity) {
            return new Instrumentation();
        }

        /** A class of the plug-in made with its no-argument constructor; failures throw IllegalStateException. */
        private Object newInstance(String className) {
            ClassLoader loader = getDexClassLoader() != null ? getDexClassLoader() : getClass().getClassLoader();
            try {
                return loader.loadClass(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make " + className, e);
            }
        }
    }
}
