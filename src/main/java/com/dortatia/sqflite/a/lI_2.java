package com.dortatia.sqflite.a;

// Forwards success and error to the result returned by lI()
public abstract class lI_2 extends a {
    /**
     * lI() must not return null, or both forwards below throw NullPointerException.
     */
    @Override
    public void success(Object results) {
        lI().success(results);
    }

    @Override
    public void lI(String errorCode, String errorMessage, Object errorDetails) {
        lI().lI(errorCode, errorMessage, errorDetails);
    }

    @Override
    protected abstract f lI();
}
