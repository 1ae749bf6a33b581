/*
 * Implemented by operations themselves and by their helper result objects, which either forward
 * the outcome or record it.
 */
package com.dortatia.sqflite.operation;

/**
 * Receives an operation's outcome, either a success value or an error code, message and details.
 */
public interface OperationResult {
    void error(String errorCode, String errorMessage, Object errorDetails);

    void success(Object results);
}
