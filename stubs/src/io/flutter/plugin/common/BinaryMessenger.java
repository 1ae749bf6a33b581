// Stand-in for Flutter's engine/embedding (io.flutter.plugin.common.BinaryMessenger): not the real
// Flutter library. Calls travel as MethodCall objects, not encoded bytes.
package io.flutter.plugin.common;

/**
 * Carries calls between the Dart side and the handlers registered on the platform side, by channel
 * name.
 */
public interface BinaryMessenger {

    /** Sets, or with null removes, the handler for calls arriving on channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /**
     * Delivers a call on channel to its handler, which answers through reply. With no handler on
     * the channel the reply is notImplemented.
     */
    void send(String channel, MethodCall call, MethodChannel.Result reply);
}
