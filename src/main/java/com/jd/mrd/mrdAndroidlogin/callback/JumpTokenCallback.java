package com.jd.mrd.mrdAndroidlogin.callback;

/**
 * 换取 jumpToken 的结果
 */
public interface JumpTokenCallback {
    void onSuccess(String url);

    void onError(String error);

    void onFail(String message);

    void onLoginExpired();
}
