/*
 * Starts NewHomePageWebView with the address and the title as the extras "url" and "title";
 * openTitledWebPage does exactly what openWebPage does.
 */
package com.jd.mrd.jdhelp.base.view.xwebview;

import android.content.Context;
import android.content.Intent;

import com.jd.mrd.menu.activity.NewHomePageWebView;

/**
 * Opens the home's web pages (fee list, warranty, carousel links) in NewHomePageWebView, which
 * loads "url" with the sign-in cookies under "title" (its default title when null).
 */
public class WebPageLauncher {

    public static void openWebPage(Context context, String url, String title) {
        Intent intent = new Intent(context, NewHomePageWebView.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        // The context is used as given: no intent flags are added, and null values are put
        // unchanged.
        context.startActivity(intent);
    }

    public static void openTitledWebPage(Context context, String url, String title) {
        openWebPage(context, url, title);
    }
}
