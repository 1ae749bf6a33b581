/*
 * Web screen that titles its bar and loads its page from the extras of the intent that started it.
 */
package com.jd.mrd.jdhelp.base;

import android.os.Bundle;

import com.jd.mrd.jdhelp.installandrepair.function.jdmcontact.activity.WebviewActivity;

/**
 * A web page opened from a screen of the app: the intent's "url" under the intent's "title"
 * (e.g. a certificate photo from the badge screen).
 */
public class HomePageWebView extends WebviewActivity {

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the bar keeps whatever title the base screen set.
        if (title != null) {
            setBarTitle(title);
        }
        loadPage(getIntent().getStringExtra("url"));
    }
}
