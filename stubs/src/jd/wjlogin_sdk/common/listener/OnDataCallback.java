/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/**
 * The answer to a call that returns data. A refusal goes to the fail processor when one was
 * given, otherwise to onFail.
 */
public abstract class OnDataCallback<T> {
    private final FailProcessor failProcessor;

    public OnDataCallback() {
        this(null);
    }

    public OnDataCallback(FailProcessor failProcessor) {
        this.failProcessor = failProcessor;
    }

    public abstract void onSuccess(T data);

    public abstract void onError(ErrorResult error);

    public abstract void onFail(FailResult fail);

    /** How the SDK hands over a refusal. */
    public final void dispatchFail(FailResult fail) {
        if (failProcessor != null) {
            failProcessor.handle(fail);
        } else {
            onFail(fail);
        }
    }
}
