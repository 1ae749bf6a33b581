package com.jd.mrd.jdhelp.base.view.xwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.jd.mrd.menu.activity.NewHomePageWebView;

/**
 * Opens the home's web pages (fee list, warranty, carousel links) in NewHomePageWebView, which
 * loads "url" with the sign-in cookies under "title" (its default title when null).
 */
public class WebPageLauncher {

    public static void openWebPage(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, NewHomePageWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openTitledWebPage(Context context, String url, String title) {
        openWebPage(context, url, title);
    }
}
