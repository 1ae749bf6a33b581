/*
 * Flutter plugin that answers getPlatformVersion on the method channel named module with the
 * Android release string. Any other method name is answered as not implemented. Both registration
 * paths create the channel and attach a fresh handler instance.
 */
package com.jd.wang.flutter;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterBaseWangPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        final MethodChannel channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "module");
        // A new instance handles the calls rather than this one; the class has no fields, so the
        // two behave the same.
        channel.setMethodCallHandler(new FlutterBaseWangPlugin());
    }

    // Registration entry point for hosts that use PluginRegistry.Registrar.
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "module");
        channel.setMethodCallHandler(new FlutterBaseWangPlugin());
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            // On a device whose release string is 13, this returns Android 13.
            result.success("Android " + android.os.Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Nothing to release here: the channel is never stored, so no handler is cleared.
     */
    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
    }
}
