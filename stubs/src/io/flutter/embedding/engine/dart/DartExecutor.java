// Stand-in for Flutter's engine/embedding (io.flutter.embedding.engine.dart.DartExecutor): not the
// real Flutter library. It runs no Dart; it is the messenger that keeps the handlers by channel.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one handler per channel name and delivers calls to it. Each call may be answered once, with
 * values the channel can carry (null, Boolean, Number, String, byte[], List and Map of these).
 */
public class DartExecutor implements BinaryMessenger {

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        OnceReply once = new OnceReply(reply);
        if (handler == null) {
            once.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, once);
        } catch (RuntimeException e) {
            // A handler that throws before answering answers with an error, as the engine does.
            if (!once.replied) {
                // The error's details stay null in this stub, while Flutter's MethodChannel also
                // sends the exception's stack trace with the "error" code.
                once.error("error", e.getMessage(), null);
            }
        }
    }

    /** Whether the value can travel over a channel. */
    static boolean isEncodable(Object value) {
        // Any Number passes here, and int, long and double arrays are refused; Flutter's standard
        // codec carries those arrays and refuses Number types it has no tag for, such as
        // BigDecimal.
        if (value == null || value instanceof Boolean || value instanceof Number
                || value instanceof String || value instanceof byte[]) {
            return true;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                if (!isEncodable(item)) {
                    return false;
                }
            }
            return true;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!isEncodable(entry.getKey()) || !isEncodable(entry.getValue())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private static final class OnceReply implements MethodChannel.Result {
        private final MethodChannel.Result reply;
        boolean replied;

        OnceReply(MethodChannel.Result reply) {
            this.reply = reply;
        }

        private void markReplied() {
            if (replied) {
                throw new IllegalStateException("Reply already submitted");
            }
            replied = true;
        }

        @Override
        public void success(Object result) {
            if (!isEncodable(result)) {
                throw new IllegalArgumentException("Unsupported value: " + result.getClass().getName());
            }
            markReplied();
            if (reply != null) {
                reply.success(result);
            }
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            if (!isEncodable(errorDetails)) {
                throw new IllegalArgumentException("Unsupported value: " + errorDetails.getClass().getName());
            }
            markReplied();
            if (reply != null) {
                reply.error(errorCode, errorMessage, errorDetails);
            }
        }

        @Override
        public void notImplemented() {
            markReplied();
            if (reply != null) {
                reply.notImplemented();
            }
        }
    }
}
