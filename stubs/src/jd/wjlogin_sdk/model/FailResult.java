/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.model;

/**
 * The sign-in service refused the call; replyCode says why (the codes are listed in
 * jd.wjlogin_sdk.common.listener.FailProcessor). strVal, intVal and jumpResult carry what some
 * refusals come with: a captcha sid, a wait in seconds, a page to finish on.
 */
public class FailResult {
    private final byte replyCode;
    private final String message;
    private String strVal;
    private int intVal;
    private JumpResult jumpResult;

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

    public String getStrVal() {
        return strVal;
    }

    public FailResult setStrVal(String strVal) {
        this.strVal = strVal;
        return this;
    }

    public int getIntVal() {
        return intVal;
    }

    public FailResult setIntVal(int intVal) {
        this.intVal = intVal;
        return this;
    }

    public JumpResult getJumpResult() {
        return jumpResult;
    }

    public FailResult setJumpResult(JumpResult jumpResult) {
        this.jumpResult = jumpResult;
        return this;
    }
}
