package com.dortatia.sqflite.a;

/**
 * Receives an operation's outcome, either a success value or an error code, message and details.
 */
public interface f {
    void lI(String errorCode, String errorMessage, Object errorDetails);

    void success(Object results);
}
