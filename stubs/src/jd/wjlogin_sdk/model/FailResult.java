/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.model;

/** The sign-in service refused the call; replyCode says why. */
public class FailResult {
    private final byte replyCode;
    private final String message;

    public FailResult(int replyCode, String message) {
        this.replyCode = (byte) replyCode;
        this.message = message;
    }

    public byte getReplyCode() {
        return replyCode;
    }

    public String getMessage() {
        return message;
    }
}
