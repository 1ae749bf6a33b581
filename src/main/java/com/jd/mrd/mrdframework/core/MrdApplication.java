package com.jd.mrd.mrdframework.core;

import android.app.Activity;
import android.app.Application;

import com.jd.mrd.jdhelp.LoginHelper;
import com.jd.mrd.jdhelp.base.R;
import com.jd.mrd.mrdAndroidlogin.callback.LoginCallback;
import com.jd.mrd.mrdAndroidlogin.util.LoginConfig;
import com.jd.mrd.mrdAndroidlogin.util.LoginManager;

/**
 * The app's Application. It keeps itself as the process-wide instance, so code without a Context
 * at hand (the base utils, request helpers) can reach resources, preferences and system services.
 * The manifest's application element must name this class for getInstance() to return non-null.
 */
public class MrdApplication extends Application {

    private static MrdApplication instance;

    private MicroApplicationContext microAppContext;

    /**
     * The running application, or null before it is created (or when the manifest names another
     * Application class).
     */
    public static MrdApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        microAppContext = new MicroApplicationContext(this);
        // After a passport sign-in (or the risk check's), LoginHelper fetches the roles and routes.
        LoginCallback afterSignIn = new LoginCallback() {
            @Override
            public void onLoginSuccess(Activity activity) {
                LoginHelper.getInstance().login(activity);
            }
        };
        LoginManager.setConfig(this, new LoginConfig.Builder().setAppName(getString(R.string.app_name))
                .setCallback(afterSignIn).setJumpCallback(afterSignIn).setWxAppId("YOUR_WECHAT_APP_ID").build());
    }

    /**
     * Starts the app's modules by app id.
     */
    public MicroApplicationContext getMicroAppContext() {
        return microAppContext;
    }
}
