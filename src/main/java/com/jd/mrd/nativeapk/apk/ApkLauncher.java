/*
 * Loads a plugin APK from a file path and starts one of its activities inside the host app. Both
 * launch methods run the same steps: check that the engine provider is available, match the
 * archive against the host's own signature, and parse the archive's package info. They then create
 * or reuse a DexClassLoader and a plugin Application through the process-wide Cache, keyed by
 * package name and version. The loader is stored under "<package>_ClassLoader" and the Application
 * under the bare package name, which is where ActivityShell reads them. launchTargetActivity uses
 * the engine field, so the engine must be set up before it is called.
 */
package com.jd.mrd.nativeapk.apk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.jd.mrd.nativeapk.apk.utils.ApkUtils;
import com.jd.mrd.nativeapk.apk.utils.Cache;
import com.jd.mrd.nativeapk.apk.utils.DexPathResolver;
import com.jd.mrd.nativeapk.common.AbstractEngine;
import com.jd.mrd.nativeapk.common.ZActivityInfo;
import com.jd.mrd.nativeapk.common.ZApplicationInfo;
import com.jd.mrd.nativeapk.common.ZPackageInfo;
import com.jd.mrd.nativeapk.common.ZPackageManager;

import dalvik.system.DexClassLoader;

public class ApkLauncher {
    private final Activity activity;
    /**
     * These hold the loader and engine from the latest launch, and each call overwrites them.
     */
    DexClassLoader classLoader;
    AbstractEngine engine;

    public ApkLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when any check fails or any step throws, and true once the start call returns.
     * It always starts activities[0].
     */
    public boolean launch(String archiveFilePath,Bundle extras) {
        Application applicationContext = (Application) activity.getApplicationContext();
        EngineProvider instance = EngineProvider.getInstance(applicationContext);
        if (!instance.isAvailable(applicationContext)) {
            ApkUtils.showErrorDialog(activity, instance.getErrorMessage());
            return false;
        }
        // The host app's own package signature is read here, and the archive is accepted only if
        // it matches.
        String signature = ApkUtils.getSignature(activity, activity.getPackageName());
        if (!ApkUtils.verifySignature(signature, archiveFilePath)) {
            Log.e("AndroidAppLoader", " verifyApk: " + archiveFilePath + " failed; ignoring!");
            return false;
        }
        ZPackageInfo parsePackageInfoFromLocal = new ZPackageManager(activity).getPackageArchiveInfo(archiveFilePath, 1);
        // A null result means the archive could not be parsed, so nothing is loaded.
        if (parsePackageInfoFromLocal == null) {
            return false;
        }
        try {
            // For package "pkg" with versionCode 3 the key is "pkg:v3". An empty or null
            // activities array throws here, and the catch turns that into false.
            String dexPathKey = parsePackageInfoFromLocal.activities[0].applicationInfo.packageName + ":v" + parsePackageInfoFromLocal.versionCode;
            // the first launch of a package version creates its class loader and application
            Boolean installed = (Boolean) Cache.getInstance().get(dexPathKey);
            // A missing entry or a stored true both count as a first launch. False is stored once
            // the application is made and created, sending later launches of the same version
            // down the reuse branch.
            if(null == installed || installed) {
                // Normalising null to TRUE keeps the unboxing in the if statements below from
                // throwing a NullPointerException.
                installed = Boolean.TRUE;
            }
            // This value is passed as DexClassLoader's native library search path, not as the dex
            // source.
            String dexPath = DexPathResolver.getLibraryPath(activity, parsePackageInfoFromLocal);
            if (installed) {
                // The archive itself is the dex source and the cache directory receives the
                // optimized output. The host loader is wrapped before it becomes the parent.
                classLoader = new DexClassLoader(
                        archiveFilePath,
                        activity.getCacheDir().getAbsolutePath(),
                        dexPath, ApkUtils.wrapClassLoader(activity.getClassLoader()));
                // The key has no version, so loading a new version replaces the loader cached for
                // the old one.
                Cache.getInstance().put(parsePackageInfoFromLocal.activities[0].applicationInfo.packageName + "_ClassLoader", classLoader);
            } else {
                classLoader = (DexClassLoader) Cache.getInstance().get(parsePackageInfoFromLocal.activities[0].applicationInfo.packageName + "_ClassLoader");
            }

            ZApplicationInfo zApplicationInfo = new ZApplicationInfo(parsePackageInfoFromLocal.activities[0].applicationInfo);
            zApplicationInfo.setArchiveFilePath(parsePackageInfoFromLocal.getArchiveFilePath());
            // A new engine is created on every launch, including the reuse branch.
            engine = EngineProvider.getInstance(activity.getApplication()).createEngine();
            engine.setDexClassLoader(classLoader);
            if (installed) {
                Application fakeApplication = engine.makeApplication(zApplicationInfo, activity.getApplication());
                Cache.getInstance().put(zApplicationInfo.packageName, fakeApplication);
                fakeApplication.onCreate();
                // If makeApplication or onCreate throws, this flag is never written, so the next
                // launch of that version tries the creation again.
                Cache.getInstance().put(dexPathKey, false);
            }
            launchTargetActivity(parsePackageInfoFromLocal.activities[0],extras);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Same sequence as launch, but the activity to start is chosen by position in the archive's
     * activity list.
     */
    public boolean launchIndex(String archiveFilePath,Bundle extras, int index) {
        Application applicationContext = (Application) activity.getApplicationContext();
        EngineProvider instance = EngineProvider.getInstance(applicationContext);
        if (!instance.isAvailable(applicationContext)) {
            ApkUtils.showErrorDialog(activity, instance.getErrorMessage());
            return false;
        }
        String signature = ApkUtils.getSignature(activity, activity.getPackageName());
        if (!ApkUtils.verifySignature(signature, archiveFilePath)) {
            Log.e("AndroidAppLoader", " verifyApk: " + archiveFilePath + " failed; ignoring!");
            return false;
        }
        ZPackageInfo parsePackageInfoFromLocal = new ZPackageManager(activity).getPackageArchiveInfo(archiveFilePath, 1);
        if (parsePackageInfoFromLocal == null) {
            return false;
        }
        try {
            String dexPathKey = parsePackageInfoFromLocal.activities[0].applicationInfo.packageName + ":v" + parsePackageInfoFromLocal.versionCode;
            // the first launch of a package version creates its class loader and application
            Boolean installed = (Boolean) Cache.getInstance().get(dexPathKey);
            if(null == installed || installed) {
                installed = Boolean.TRUE;
            }
            String dexPath = DexPathResolver.getLibraryPath(activity, parsePackageInfoFromLocal);
            if (installed) {
                classLoader = new DexClassLoader(
                        archiveFilePath,
                        activity.getCacheDir().getAbsolutePath(),
                        dexPath, ApkUtils.wrapClassLoader(activity.getClassLoader()));
                Cache.getInstance().put(parsePackageInfoFromLocal.activities[0].applicationInfo.packageName + "_ClassLoader", classLoader);
            } else {
                classLoader = (DexClassLoader) Cache.getInstance().get(parsePackageInfoFromLocal.activities[0].applicationInfo.packageName + "_ClassLoader");
            }

            ZApplicationInfo zApplicationInfo = new ZApplicationInfo(parsePackageInfoFromLocal.activities[0].applicationInfo);
            zApplicationInfo.setArchiveFilePath(parsePackageInfoFromLocal.getArchiveFilePath());
            engine = EngineProvider.getInstance(activity.getApplication()).createEngine();
            engine.setDexClassLoader(classLoader);
            if (installed) {
                Application fakeApplication = engine.makeApplication(zApplicationInfo, activity.getApplication());
                Cache.getInstance().put(zApplicationInfo.packageName, fakeApplication);
                fakeApplication.onCreate();
                Cache.getInstance().put(dexPathKey, false);
            }
            // Out-of-range indexes fall back to the first activity. With 3 activities, index 2
            // starts activities[2], while index 3 or -1 starts activities[0].
            if(index >=0 && index < parsePackageInfoFromLocal.activities.length) {
                launchTargetActivity(parsePackageInfoFromLocal.activities[index],extras);
            } else {
                launchTargetActivity(parsePackageInfoFromLocal.activities[0],extras);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private void launchTargetActivity(ZActivityInfo activityInfo,Bundle extras) {
        // A null entry is skipped silently, and the caller still returns true.
        if (activityInfo == null) {
            return;
        }
        engine.startActivity(activity,activityInfo,extras);
    }
}
