/*
 * Serves an operation straight from a channel method call: getArgument reads the call's arguments,
 * and the outcome goes back at once through the wrapped channel result. BaseOperation routes
 * success and error to the Result built in the constructor.
 */
package com.dortatia.sqflite.operation;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Operation backed by a live MethodCall. Arguments are read from the call and outcomes are
 * forwarded at once.
 */
public class MethodCallOperation extends BaseOperation {

    final MethodCall methodCall;
    final Result result;

    public MethodCallOperation(MethodCall methodCall, MethodChannel.Result result) {
        this.methodCall = methodCall;
        // The wrapper is made once and kept, so getOperationResult returns the same object every
        // time.
        this.result = new Result(result);
    }

    @Override
    public <T> T getArgument(String key) {
        // Reads straight from the call's arguments. An absent key gives null.
        return methodCall.argument(key);
    }

    @Override
    public OperationResult getOperationResult() {
        return result;
    }

    /**
     * Passes success and error directly to the channel Result.
     */
    class Result implements OperationResult {

        final MethodChannel.Result result;

        Result(MethodChannel.Result channel) {
            this.result = channel;
        }

        @Override
        public void success(Object result) {
            // this.result names the channel field, because the parameter of the same name shadows
            // it.
            this.result.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            result.error(errorCode, errorMessage, errorDetails);
        }
    }
}
