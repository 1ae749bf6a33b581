/*
 * Runs one entry of a batch: its arguments come from the entry's map and its outcome is recorded
 * in BatchOperationResult rather than sent. Once the operation has finished, the caller copies the
 * record into a shared results list with handleSuccess or handleErrorContinue, or sends the error
 * alone through handleError.
 */
package com.dortatia.sqflite.operation;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map backed operation
 */
public class BatchOperation extends BaseOperation {

    /**
     * The entry's map is used as given, not copied; getMethod and getArgument read it again on
     * every call.
     */
    final Map<String, Object> map;
    final boolean noResult;
    /**
     * This is the nested BatchOperationResult below, which records the outcome instead of sending
     * it.
     */
    final BatchOperationResult operationResult = new BatchOperationResult();


    /**
     * The noResult flag comes from the caller, not from the parameter map.
     */
    public BatchOperation(Map<String, Object> parameters, boolean noResult) {
        this.map = parameters;
        this.noResult = noResult;
    }

    /**
     * A missing method entry gives null; a value that is not a String throws ClassCastException
     * here.
     */
    public String getMethod() {
        return (String) map.get("method");
    }
    @Override
    public <T> T getArgument(String key) {
        // Unchecked cast: the value's type is only checked where the caller uses it as T.
        return (T) map.get(key);
    }

    @Override
    public OperationResult getOperationResult() {
        return operationResult;
    }


    /**
     * Wraps the stored success value as {"result": value}.
     */
    public Map<String, Object> getOperationSuccessResult() {
        // If success was never called the stored value is null, so the map is {"result": null}.
        Map<String, Object> map = new HashMap<>();
        map.put("result", operationResult.result);
        return map;
    }

    /**
     * Wraps the stored error as {"error": {"code", "message", "data"}}.
     */
    public Map<String, Object> getOperationError() {
        Map<String, Object> map = new HashMap<>();

        Map<String, Object> error = new HashMap<>();
        error.put("code", operationResult.errorCode);
        error.put("message", operationResult.errorMessage);
        error.put("data", operationResult.errorData);

        map.put("error", error);

        return map;
    }

    /**
     * Sends only the stored error triple. A stored success value is ignored.
     */
    public void handleError(MethodChannel.Result resultCallback) {
        resultCallback.error(operationResult.errorCode, operationResult.errorMessage, operationResult.errorData);
    }

    @Override
    public boolean getNoResult() {
        return noResult;
    }

    /**
     * With noResult set nothing is added, so the list holds entries only for operations that want
     * results.
     */
    public void handleSuccess(List<Map<String, Object>> results) {
        if (!getNoResult()) {
            results.add(getOperationSuccessResult());
        }
    }

    /**
     * Same noResult rule as handleSuccess, so success and error entries land in one results list
     * in the order these methods are called.
     */
    public void handleErrorContinue(List<Map<String, Object>> results) {
        if (!getNoResult()) {
            results.add(getOperationError());
        }
    }

    /**
     * A later call overwrites an earlier one. Success and error fields are separate, so setting
     * one does not clear the other.
     */
    public class BatchOperationResult implements OperationResult {
        Object result;
        String errorCode;
        String errorMessage;
        Object errorData;

        @Override
        public void success(Object result) {
            this.result = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
            this.errorData = errorDetails;
        }
    }
}
