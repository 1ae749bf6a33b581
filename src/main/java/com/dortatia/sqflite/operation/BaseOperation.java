/*
 * Sits between BaseReadOperation, which reads the arguments, and subclasses, which choose where
 * the outcome goes: an immediate channel reply in MethodCallOperation or a stored record in
 * BatchOperation.
 */
package com.dortatia.sqflite.operation;

// Forwards success and error to the result returned by getOperationResult()
public abstract class BaseOperation extends BaseReadOperation {
    /**
     * getOperationResult() must not return null, or both forwards below throw NullPointerException.
     */
    @Override
    public void success(Object results) {
        getOperationResult().success(results);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        getOperationResult().error(errorCode, errorMessage, errorDetails);
    }

    @Override
    protected abstract OperationResult getOperationResult();
}
