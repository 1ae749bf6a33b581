/*
 * Runs a statement chosen by the caller rather than read from arguments, and replies straight to
 * the channel result it wraps. It overrides getSqlCommand, getInTransaction, success and error, so
 * of BaseReadOperation's lookups only the flag reads still reach getArgument, which gives null.
 */
package com.dortatia.sqflite.operation;

import io.flutter.plugin.common.MethodChannel;

// No callMethod context
public class ExecuteOperation extends BaseReadOperation {

    /**
     * Wraps an existing result with a fixed command and transaction flag. It has no argument
     * source.
     */
    private final MethodChannel.Result result;
    private final com.dortatia.sqflite.SqlCommand command;
    private final Boolean inTransaction;

    public ExecuteOperation(MethodChannel.Result result, com.dortatia.sqflite.SqlCommand sqlCommand, Boolean inTransaction) {
        this.result = result;
        this.command = sqlCommand;
        this.inTransaction = inTransaction;
    }

    @Override
    public com.dortatia.sqflite.SqlCommand getSqlCommand() {
        // Returned exactly as passed, so SqlErrorInfo.getMap gives null when the constructor got
        // null.
        return command;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        result.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public Boolean getInTransaction() {
        // May be null; it is returned as passed, so an unset flag stays distinct from false.
        return this.inTransaction;
    }

    @Override
    public void success(Object results) {
        result.success(results);
    }

    /**
     * Returns null. success and error are overridden here, so nothing goes through it.
     */
    @Override
    protected OperationResult getOperationResult() {
        return null;
    }

    /**
     * Null for every key, so getNoResult() and getContinueOnError() are always false.
     */
    @Override
    public <T> T getArgument(String key) {
        return null;
    }
}
