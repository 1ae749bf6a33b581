package com.dortatia.sqflite.a;

import io.flutter.plugin.common.MethodChannel;

// No callMethod context
public class c extends a {

    /**
     * Wraps an existing result with a fixed command and transaction flag. It has no argument
     * source.
     */
    private final MethodChannel.Result a;
    private final com.dortatia.sqflite.b lI;
    private final Boolean b;

    public c(MethodChannel.Result result, com.dortatia.sqflite.b sqlCommand, Boolean inTransaction) {
        this.a = result;
        this.lI = sqlCommand;
        this.b = inTransaction;
    }

    @Override
    public com.dortatia.sqflite.b a() {
        return lI;
    }

    @Override
    public void lI(String errorCode, String errorMessage, Object errorDetails) {
        a.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public Boolean b() {
        return this.b;
    }

    @Override
    public void success(Object results) {
        a.success(results);
    }

    /**
     * Returns null. success and lI are overridden here, so nothing goes through it.
     */
    @Override
    protected f lI() {
        return null;
    }

    /**
     * Null for every key, so c() and d() are always false.
     */
    @Override
    public <T> T lI(String key) {
        return null;
    }
}
