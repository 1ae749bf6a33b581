/*
 * Persists one user name in the app-private "LOGIN_USER_NAME" preferences under the key
 * "userName". Saving uses apply, so the write is asynchronous, and reading returns "" when nothing
 * has been saved.
 */
package com.jd.mrd.mrdAndroidlogin.util;

import android.app.Application;
import android.content.Context;

public class UserNameStore {

    public static void saveUserName(Application app, String userName) {
        app.getSharedPreferences("LOGIN_USER_NAME", Context.MODE_PRIVATE).edit().putString("userName", userName).apply();
    }

    public static String getUserName(Application app) {
        return app.getSharedPreferences("LOGIN_USER_NAME", Context.MODE_PRIVATE).getString("userName", "");
    }
}
