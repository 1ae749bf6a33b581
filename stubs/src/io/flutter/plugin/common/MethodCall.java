// Stand-in for Flutter's engine/embedding (io.flutter.plugin.common.MethodCall): not the real
// Flutter library, only the members this app calls.
package io.flutter.plugin.common;

import java.util.Map;

/**
 * One call from the Dart side: a method name and its arguments (null, a value, a list or a map).
 */
public final class MethodCall {

    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        if (method == null) {
            throw new IllegalArgumentException("method must not be null");
        }
        this.method = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T arguments() {
        return (T) arguments;
    }

    /**
     * The value under key when the arguments are a map; null for no arguments or a missing key.
     * Arguments that are not a map throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        // org.json JSONObject arguments also throw in this stub, while Flutter's MethodCall reads
        // the key from them with opt.
        throw new ClassCastException("arguments are not a map: " + arguments.getClass().getName());
    }
}
