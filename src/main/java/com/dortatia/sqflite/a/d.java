package com.dortatia.sqflite.a;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Operation backed by a live MethodCall. Arguments are read from the call and outcomes are
 * forwarded at once.
 */
public class d extends com.dortatia.sqflite.a.lI_2 {

    final MethodCall lI;
    final lI_2 a;

    public d(MethodCall methodCall, MethodChannel.Result result) {
        this.lI = methodCall;
        this.a = new lI_2(result);
    }

    @Override
    public <T> T lI(String key) {
        // Reads straight from the call's arguments. An absent key gives null.
        return lI.argument(key);
    }

    @Override
    public f lI() {
        return a;
    }

    /**
     * Passes success and error directly to the channel Result.
     */
    class lI_2 implements f {

        final MethodChannel.Result lI;

        lI_2(MethodChannel.Result channel) {
            this.lI = channel;
        }

        @Override
        public void success(Object result) {
            lI.success(result);
        }

        @Override
        public void lI(String errorCode, String errorMessage, Object errorDetails) {
            lI.error(errorCode, errorMessage, errorDetails);
        }
    }
}
