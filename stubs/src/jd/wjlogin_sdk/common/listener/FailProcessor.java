/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/**
 * Sorts a refusal by its reply code onto the hooks of a processor. The codes this stand-in answers:
 * 0x06 wrong password, 0x07 no such account (for an SMS code: sent, signing in registers),
 * 0x08 account locked, 0x0b wrong or stale SMS code, 0x0c WeChat code not valid, 0x0d token not
 * valid, 0x10 captcha needed (strVal = sid), 0x1f SMS asked again too soon (intVal = seconds to
 * wait), 0x73 (115) the history receiver must be named, 0x80 risk check with an SMS on a page
 * (jumpResult), 0x82 WeChat user not bound to an account (jumpResult), 0x83 password must be reset.
 */
public abstract class FailProcessor {
    public static final int WRONG_PASSWORD = 0x06;
    public static final int ACCOUNT_NOT_EXIST = 0x07;
    public static final int ACCOUNT_LOCKED = 0x08;
    public static final int WRONG_MSG_CODE = 0x0b;
    public static final int WX_CODE_INVALID = 0x0c;
    public static final int TOKEN_INVALID = 0x0d;
    public static final int NEED_CAPTCHA = 0x10;
    public static final int MSG_TOO_OFTEN = 0x1f;
    public static final int NEED_HISTORY = 0x73;
    public static final int RISK_SEND_MSG = 0x80;
    public static final int RISK_SEND_MSG_NO_DIALOG = 0x81;
    public static final int BIND_ACCOUNT = 0x82;
    public static final int RESET_PASSWORD = 0x83;

    /** Calls the hook for the refusal's reply code. */
    public abstract void handle(FailResult fail);

    static int code(FailResult fail) {
        return fail.getReplyCode() & 0xff;
    }
}
