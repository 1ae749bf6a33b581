/*
 * Hosts a plugin activity. It reads the target's activity info as JSON from the "activityInfo"
 * intent extra and looks up the class loader and Application that ApkLauncher cached by package
 * name. A new engine then builds the target activity with this shell as its host and runs the
 * target's onCreate through the engine's instrumentation. If the intent or the extra is missing,
 * the shell logs an error and finishes.
 */
package com.jd.mrd.nativeapk.apk.shell;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.jd.mrd.nativeapk.apk.EngineProvider;
import com.jd.mrd.nativeapk.apk.utils.Cache;
import com.jd.mrd.nativeapk.common.ZActivityInfo;
import com.jd.sentry.performance.activity.core.trace.StartUpTrace;

import dalvik.system.DexClassLoader;

public class ActivityShell extends BaseActivityShell {
	static final String TAG = "ActivityShell";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StartUpTrace.recordActivityOnCreateStart("com.jd.mrd.nativeapk.apk.shell.ActivityShell");
		super.onCreate(savedInstanceState);
		// The loop runs once, and its break leads to the shared invalid-intent path.
		do {
			if (getIntent() == null) { break; }
			String activityInfoJson = getIntent().getStringExtra("activityInfo");
			if (activityInfoJson != null) {
				targetInfo = ZActivityInfo.fromJSONString(activityInfoJson);
				Log.v(TAG, "targetActivity: " + targetInfo.name);
				classLoader = (DexClassLoader) Cache.getInstance().get(targetInfo.applicationInfo.packageName
						+ "_ClassLoader");
				engine = EngineProvider.getInstance(getApplication()).createEngine();
				engine.setDexClassLoader(classLoader);
				Application application = (Application) Cache.getInstance().get(targetInfo.applicationInfo.packageName);
				targetActivity = engine.makeActivity(targetInfo, this, application);
				// The intent is set before onCreate is called so that the target sees the shell's
				// extras.
				targetActivity.setIntent(getIntent());
				engine.getInstrumentation(targetActivity).callActivityOnCreate(targetActivity, savedInstanceState);
				return;
			}
		} while(false);
		Log.e(TAG, "invalid intent!");
		finish();
	}
}
