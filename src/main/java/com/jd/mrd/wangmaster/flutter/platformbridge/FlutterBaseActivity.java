/*
 * Hosts the app's Flutter pages. newIntent puts the Dart route into the Intent, getInitialRoute
 * reads it back when the engine starts, and configureFlutterEngine adds the app's three plugins to
 * that engine.
 */
package com.jd.mrd.wangmaster.flutter.platformbridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.mrd.flutter.plugins.imagepicker.ImagePickerPlugin;
import com.jd.mrd.wangmaster.flutter.platformbridge.plugins.router.RouterPlugin;
import com.jd.wang.flutter.FlutterBaseWangPlugin;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's Flutter host screen. It opens on the Dart route given in the "extra_route" extra (for
 * example "engineer/engineer_home") and adds the app's own plugins to its engine.
 */
public class FlutterBaseActivity extends FlutterActivity {

    /**
     * The extra key that newIntent writes and getInitialRoute reads; both must use the same key.
     */
    public static final String EXTRA_ROUTE = "extra_route";

    /**
     * Builds the Intent that opens this screen on the given Dart route.
     */
    public static Intent newIntent(Context context, String route) {
        Intent intent = new Intent(context, FlutterBaseActivity.class);
        intent.putExtra(EXTRA_ROUTE, route);
        return intent;
    }

    /**
     * The route from the "extra_route" extra; without one the page starts on Dart's root route.
     */
    @Override
    public String getInitialRoute() {
        Intent intent = getIntent();
        // Checked against null in case the Intent is missing.
        String route = intent != null ? intent.getStringExtra(EXTRA_ROUTE) : null;
        // A null or empty route falls back to the default route of FlutterActivity.
        return TextUtils.isEmpty(route) ? super.getInitialRoute() : route;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The default engine setup runs first; the app's own plugins are added after it.
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.addPlugin(new FlutterBaseWangPlugin());
        flutterEngine.addPlugin(new RouterPlugin());
        flutterEngine.addPlugin(new ImagePickerPlugin());
    }
}
