package com.jd.mrd.mrdAndroidlogin.callback;

import android.app.Activity;

/**
 * 登录成功后由宿主应用接手
 */
public interface LoginCallback {
    void onLoginSuccess(Activity activity);
}
