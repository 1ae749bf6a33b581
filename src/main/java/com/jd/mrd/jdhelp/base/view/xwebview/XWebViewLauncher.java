/*
 * Both public methods lead to open and differ only in the withLogin flag it puts into the intent.
 * The intent comes from BannerDetailActivity.newIntent and gets three more extras: POST or not,
 * the body, and withLogin.
 */
package com.jd.mrd.jdhelp.base.view.xwebview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.mrd.menu.activity.BannerDetailActivity;

/**
 * Opens a web page in the app's web screen (BannerDetailActivity). The page is fetched with GET,
 * or with POST when method is "POST" (case ignored), sending body as the request body.
 * startWithLogin also hands the signed-in session to the page.
 */
public class XWebViewLauncher {

    public static void start(Context context, String url, String title, String method, String body) {
        open(context, url, title, method, body, false);
    }

    public static void startWithLogin(Context context, String url, String title, String method, String body) {
        open(context, url, title, method, body, true);
    }

    private static void open(Context context, String url, String title, String method, String body, boolean withLogin) {
        // A null context, or a null or empty address, opens nothing.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = BannerDetailActivity.newIntent(context, url, title);
        // Anything other than "POST" in any case, null included, gives false, that is GET; the
        // body is put even then.
        intent.putExtra(BannerDetailActivity.EXTRA_POST, "POST".equalsIgnoreCase(method));
        intent.putExtra(BannerDetailActivity.EXTRA_BODY, body);
        intent.putExtra(BannerDetailActivity.EXTRA_WITH_LOGIN, withLogin);
        // Starting an activity from a context that isn't an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
