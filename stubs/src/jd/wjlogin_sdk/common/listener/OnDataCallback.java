/*
 * Stand-in for the JD sign-in SDK (jd.wjlogin_sdk), an outside sign-in service that can't be had
 * here. Only the members this app calls.
 */
package jd.wjlogin_sdk.common.listener;

import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/** The answer to a call that returns data. */
public abstract class OnDataCallback<T> {
    public abstract void onSuccess(T data);

    public abstract void onError(ErrorResult error);

    public abstract void onFail(FailResult fail);
}
