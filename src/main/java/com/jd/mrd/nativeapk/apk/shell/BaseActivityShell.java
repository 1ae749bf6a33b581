package com.jd.mrd.nativeapk.apk.shell;

import android.app.Activity;
import android.os.Bundle;

import com.jd.mrd.nativeapk.common.AbstractEngine;
import com.jd.mrd.nativeapk.common.ZActivityInfo;

import dalvik.system.DexClassLoader;

/**
 * Host activity for one plug-in activity: once a subclass has made targetActivity, the shell's
 * lifecycle is passed on to it through the engine's Instrumentation.
 */
public class BaseActivityShell extends Activity {

    protected ZActivityInfo targetInfo;
    protected DexClassLoader classLoader;
    protected AbstractEngine engine;
    protected Activity targetActivity;

    private boolean hosting() {
        return engine != null && targetActivity != null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hosting()) {
            engine.getInstrumentation(targetActivity).callActivityOnStart(targetActivity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hosting()) {
            engine.getInstrumentation(targetActivity).callActivityOnResume(targetActivity);
        }
    }

    @Override
    protected void onPause() {
        if (hosting()) {
            engine.getInstrumentation(targetActivity).callActivityOnPause(targetActivity);
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (hosting()) {
            engine.getInstrumentation(targetActivity).callActivityOnStop(targetActivity);
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (hosting()) {
            engine.getInstrumentation(targetActivity).callActivityOnSaveInstanceState(targetActivity, outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (hosting()) {
            engine.getInstrumentation(targetActivity).callActivityOnDestroy(targetActivity);
        }
        super.onDestroy();
    }
}
