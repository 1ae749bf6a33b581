/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/**
 * The answer to a call without data. A refusal goes to the fail processor when one was given,
 * otherwise to onFail; beforeHandleResult runs before it.
 */
public abstract class OnCommonCallback {
    private final FailProcessor failProcessor;

    public OnCommonCallback() {
        this(null);
    }

    public OnCommonCallback(FailProcessor failProcessor) {
        this.failProcessor = failProcessor;
    }

    public abstract void onSuccess();

    public abstract void onError(ErrorResult error);

    public abstract void onFail(FailResult fail);

    protected void beforeHandleResult() {
    }

    /** How the SDK hands over a refusal. */
    public final void dispatchFail(FailResult fail) {
        beforeHandleResult();
        if (failProcessor != null) {
            failProcessor.handle(fail);
        } else {
            onFail(fail);
        }
    }
}
