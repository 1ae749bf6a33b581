// Stand-in for Flutter's engine/embedding (io.flutter.plugin.common.MethodChannel): not the real
// Flutter library, only the members this app calls.
package io.flutter.plugin.common;

/**
 * A named channel on a messenger. Calls the Dart side sends on this name reach the handler set
 * here.
 */
public class MethodChannel {

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        if (messenger == null || name == null) {
            throw new IllegalArgumentException("messenger and name must not be null");
        }
        this.messenger = messenger;
        this.name = name;
    }

    /** Replaces the channel's handler; null stops taking calls. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMethodCallHandler(name, handler);
    }

    /** Answers one call: exactly one of these should be called, once. */
    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
