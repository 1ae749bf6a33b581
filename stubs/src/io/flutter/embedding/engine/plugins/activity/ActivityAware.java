// Stand-in for Flutter's engine/embedding (io.flutter.embedding.engine.plugins.activity.ActivityAware):
// not the real Flutter library, only the members this app calls.
package io.flutter.embedding.engine.plugins.activity;

/** A plugin that wants the host activity, told when it comes and goes. */
public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
