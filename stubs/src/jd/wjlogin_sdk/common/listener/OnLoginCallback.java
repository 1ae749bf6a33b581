/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/** The answer to a password sign-in; onFail passes the refusal to the fail processor. */
public abstract class OnLoginCallback {
    private final LoginFailProcessor failProcessor;

    public OnLoginCallback(LoginFailProcessor failProcessor) {
        this.failProcessor = failProcessor;
    }

    public abstract void onSuccess();

    public abstract void onError(ErrorResult error);

    public void onFail(FailResult fail) {
        if (failProcessor != null) {
            failProcessor.handle(fail);
        }
    }
}
