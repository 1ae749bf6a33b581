// Stand-in for Flutter's engine/embedding (io.flutter.embedding.engine.FlutterEngine): not the real
// Flutter library. It runs no Dart and draws nothing; it holds the messenger and the plugins.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the channel messenger and the added plugins, and tells the plugins when a host activity
 * comes or goes.
 */
public class FlutterEngine {

    private final Context applicationContext;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityPluginBinding activityBinding;
    private String initialRoute = "/";

    public FlutterEngine(Context context) {
        this.applicationContext = context.getApplicationContext();
        this.pluginBinding = new FlutterPlugin.FlutterPluginBinding(applicationContext, this);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public String getInitialRoute() {
        return initialRoute;
    }

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }

    /** Adds a plugin once; it is attached to the engine and, if one is there, to the activity. */
    public void addPlugin(FlutterPlugin plugin) {
        // Duplicates are found by equals here, so a second instance of an added plugin class is
        // added too; Flutter's engine keys plugins by class and ignores a second instance of the
        // same class.
        if (plugins.contains(plugin)) {
            return;
        }
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        detachFromActivity();
        activityBinding = new ActivityPluginBinding(activity);
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) {
            return;
        }
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    /** Passes the host activity's result to the plugins' listeners. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return activityBinding != null && activityBinding.onActivityResult(requestCode, resultCode, data);
    }

    /** Detaches every plugin from the activity and the engine. */
    public void destroy() {
        detachFromActivity();
        for (FlutterPlugin plugin : new ArrayList<>(plugins)) {
            plugin.onDetachedFromEngine(pluginBinding);
        }
        plugins.clear();
    }
}
