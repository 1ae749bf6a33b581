/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/** The refusals of a sign-in through another account (WeChat). */
public abstract class UnionLoginFailProcessor extends FailProcessor {

    @Override
    public void handle(FailResult fail) {
        int code = code(fail);
        if (code == RISK_SEND_MSG) {
            onSendMsg(fail);
        } else if (code == RISK_SEND_MSG_NO_DIALOG) {
            onSendMsgWithoutDialog(fail);
        } else if (code == 0x08) {
            handle0x8(fail);
        } else if (code >= 0x77 && code <= 0x7a) {
            handleBetween0x77And0x7a(fail);
        } else if (code >= 0x7b && code <= 0x7e) {
            handleBetween0x7bAnd0x7e(fail);
        } else if (code == 0x24) {
            handle0x24(fail);
        } else if (code == 0x6a) {
            handle0x6a(fail);
        } else if (code == 0x64) {
            handle0x64(fail);
        } else if (code == BIND_ACCOUNT) {
            bindJDAccount(fail);
        } else {
            onCommonHandler(fail);
        }
    }

    public abstract void onSendMsg(FailResult fail);

    public abstract void onSendMsgWithoutDialog(FailResult fail);

    public abstract void onCommonHandler(FailResult fail);

    public abstract void handle0x8(FailResult fail);

    public abstract void handleBetween0x77And0x7a(FailResult fail);

    public abstract void handleBetween0x7bAnd0x7e(FailResult fail);

    public abstract void handle0x24(FailResult fail);

    public abstract void handle0x6a(FailResult fail);

    public abstract void handle0x64(FailResult fail);

    public abstract void bindJDAccount(FailResult fail);
}
