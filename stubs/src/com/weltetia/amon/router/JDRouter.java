// Stand-in for the JD page router library (com.weltetia.amon.router.JDRouter): not the real
// library, only the members this app calls.
package com.weltetia.amon.router;

import android.content.Context;

import com.weltetia.amon.router.module.Letter;

/**
 * Opens app screens by route path. A path is found through the screens' intent filters: a screen
 * takes route "/a/b" by declaring {@code <data android:scheme="router" android:host="app"
 * android:path="/a/b"/>} under action VIEW and category DEFAULT.
 */
public final class JDRouter {

    private JDRouter() {
    }

    /** A request for the screen at path, sent by Letter.navigation(). */
    public static Letter build(Context context, String path) {
        return new Letter(context, path);
    }
}
