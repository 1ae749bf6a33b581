/*
 * Exposes a method channel that routes pickImage to the picker delegate and compressImages to a
 * fresh ImageCompressHandler, under both the V1 registrar and the V2 plugin embedding. In V2 the
 * engine binding is stored on attach, and each activity attach calls setup, which builds a new
 * channel and delegate and registers the delegate for activity results; detaching removes that
 * listener and the call handler. Configuration changes go through the same detach and attach, so
 * each reattach gets a new delegate.
 */
package com.jd.mrd.flutter.plugins.imagepicker;

import android.app.Activity;
import android.os.Environment;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;

public class ImagePickerPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    /**
     * Must match the channel name the Dart side uses; SOURCE_CAMERA and SOURCE_GALLERY are the
     * accepted values of the source argument.
     */
    private static final String CHANNEL = "plugins.flutter.jd.mrd/image_picker";
    private static final int SOURCE_CAMERA = 0;
    private static final int SOURCE_GALLERY = 1;
    private MethodChannel channel;
    private Activity activity;
    private ImagePickerDelegate delegate;
    private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
    private ActivityPluginBinding activityPluginBinding;

    public ImagePickerPlugin() {
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.flutterPluginBinding = binding;
    }

    /**
     * V1 entry point: passes the registrar and no activity binding, and skips onAttachedToEngine
     * since setup gets the messenger directly.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {

        ImagePickerPlugin delegate = new ImagePickerPlugin();
        delegate.setup(registrar.messenger(), registrar.activity(), registrar, null);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    }

    /**
     * Needs either registrar or activityBinding; with both null the listener registration throws
     * NullPointerException.
     */
    public void setup(
            final BinaryMessenger messenger,
            final Activity activity,
            final PluginRegistry.Registrar registrar,
            final ActivityPluginBinding activityBinding) {
        this.activity = activity;
        this.channel = new MethodChannel(messenger, CHANNEL);
        this.channel.setMethodCallHandler(this);
        File pictureFolder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        this.delegate = new ImagePickerDelegate(activity, pictureFolder);

        if (registrar != null) {
            // V1 embedding setup for activity listeners.
            registrar.addActivityResultListener(this.delegate);
        } else {
            // V2 embedding setup for activity listeners.
            activityBinding.addActivityResultListener(this.delegate);
        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Guards every method, since the delegate launches activities from this activity.
        if (activity == null || activity.isFinishing()) {
            result.error("no_activity", "image_picker plugin requires a foreground activity.", null);
            return;
        }

        if (call.method.equals("pickImage")) {
            // source is unboxed to int, so it must be present; values other than 0 and 1 throw
            // IllegalArgumentException. Source 0 opens the video recorder.
            int imageSource = call.argument("source");
            switch (imageSource) {
                case SOURCE_GALLERY:
                    delegate.pickImages(call, result);
                    break;
                case SOURCE_CAMERA:
                    delegate.recordVideo(call, result);
                    break;
                default:
                    throw new IllegalArgumentException("Invalid image source: " + imageSource);
            }
        } else if (call.method.equals("compressImages")) {
            new ImageCompressHandler(activity).compressImages(call, result);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        this.activityPluginBinding = activityPluginBinding;
        // Relies on onAttachedToEngine having stored flutterPluginBinding first.
        setup(
                this.flutterPluginBinding.getBinaryMessenger(),
                this.activityPluginBinding.getActivity(),
                null,
                activityPluginBinding);
    }

    @Override
    public void onDetachedFromActivity() {
        // activity stays set, but with the handler removed no further calls reach onMethodCall.
        this.activityPluginBinding.removeActivityResultListener(delegate);
        channel.setMethodCallHandler(null);

    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        onAttachedToActivity(activityPluginBinding);
    }
}
