/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.model;

/** A call the service accepted; intVal is its number (e.g. seconds before an SMS code may be resent). */
public class SuccessResult {
    private final int intVal;

    public SuccessResult(int intVal) {
        this.intVal = intVal;
    }

    public int getIntVal() {
        return intVal;
    }
}
