package com.jd.mrd.mrdframework.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jd.mrd.jdhelp.base.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app's modules ("micro apps") by app id. Each module's entry screen is registered in
 * res/values/micro_apps.xml as "appId|activity class".
 */
public class MicroApplicationContext {
    private static final String TAG = "MicroApplicationContext";

    private final Context context;
    private final Map<String, String> apps = new HashMap<>();

    MicroApplicationContext(Context context) {
        this.context = context;
        for (String entry : context.getResources().getStringArray(R.array.mrd_micro_apps)) {
            String[] parts = entry.split("\\|");
            apps.put(parts[0], parts[1]);
        }
    }

    /**
     * Opens the entry screen of appId with params as extras. An app id that is not registered
     * opens nothing.
     *
     * @param fromAppId the module asking
     * @param index     the index of the menu entry that asks (BaseMenuFragment), 0 from code; it
     *                  does not change what opens
     */
    public void startApp(String fromAppId, String appId, Bundle params, int index) {
        String activity = apps.get(appId);
        if (activity == null) {
            Log.w(TAG, "no micro app " + appId + " (from " + fromAppId + ")");
            return;
        }
        Intent intent = new Intent().setClassName(context, activity);
        if (params != null) {
            intent.putExtras(params);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
