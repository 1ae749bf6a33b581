/*
 * Stand-in for the native-APK plug-in engine's EngineProvider (outside code, not served by any
 * package registry). It only lets the launcher run: the engine it hands out is the plain
 * StandInEngine below, which loads classes through the given class loader, attaches the plug-in's
 * application and activities to the host's context (Android's hidden attach methods) and starts
 * the shell activity; it does none of the real engine's resource patching.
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

import java.lang.reflect.Method;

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
            Application application = info.className == null ? new Application() : (Application) newInstance(info.className);
            attach(application, Application.class, host.getBaseContext());
            return application;
        }

        /** The plug-in activity, attached as the system attaches one: the shell's context, the plug-in's application. */
        @Override
        public Activity makeActivity(ZActivityInfo info, Activity shell, Application application) {
            Activity activity = (Activity) newInstance(info.name);
            Intent intent = new Intent(shell.getIntent()).setClassName(info.applicationInfo.packageName, info.name);
            attach(activity, Activity.class, shell.getBaseContext(), getInstrumentation(activity), application, intent,
                    info, shell.getResources().getConfiguration());
            return activity;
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

        /**
         * Calls the type's hidden attach method of the most parameters on the target, each
         * parameter given the first value of its type (none: null, or 0 for an int).
         */
        private static void attach(Object target, Class<?> type, Object... values) {
            Method attach = null;
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals("attach")
                        && (attach == null || method.getParameterTypes().length > attach.getParameterTypes().length)) {
                    attach = method;
                }
            }
            Class<?>[] types = attach.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = types[i] == int.class ? Integer.valueOf(0) : null;
                for (Object value : values) {
                    if (args[i] == null && types[i].isInstance(value)) {
                        args[i] = value;
                    }
                }
            }
            try {
                attach.setAccessible(true);
                attach.invoke(target, args);
            } catch (Exception e) {
                throw new IllegalStateException("cannot attach " + target, e);
            }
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
