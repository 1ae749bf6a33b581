/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.FailResult;

/** The refusals of sending an SMS code for a phone sign-in. */
public abstract class PhoneLoginFailProcessor extends FailProcessor {

    @Override
    public void handle(FailResult fail) {
        int code = code(fail);
        if (code == ACCOUNT_NOT_EXIST) {
            accountNotExist(fail);
        } else if (code >= 0x77 && code <= 0x7a) {
            handleBetween0x77And0x7a(fail);
        } else if (code >= 0x7b && code <= 0x7e) {
            handleBetween0x7bAnd0x7e(fail);
        } else if (code == RISK_SEND_MSG) {
            onSendMsg(fail);
        } else if (code == RISK_SEND_MSG_NO_DIALOG) {
            onSendMsgWithoutDialog(fail);
        } else if (code == 0xb4) {
            handle0xb4(fail);
        } else if (code == 0x73) {
            handle0x73(fail);
        } else {
            onCommonHandler(fail);
        }
    }

    public abstract void onCommonHandler(FailResult fail);

    public abstract void accountNotExist(FailResult fail);

    public abstract void handleBetween0x77And0x7a(FailResult fail);

    public abstract void handleBetween0x7bAnd0x7e(FailResult fail);

    public abstract void onSendMsg(FailResult fail);

    public abstract void onSendMsgWithoutDialog(FailResult fail);

    public abstract void handle0xb4(FailResult fail);

    public abstract void handle0x73(FailResult fail);
}
