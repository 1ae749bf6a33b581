// Stand-in for the JD page router library (com.weltetia.amon.router.module.Letter): not the real
// library, only the members this app calls.
package com.weltetia.amon.router.module;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.weltetia.amon.router.callback.NavigationCallback;

/**
 * One route request: the path (as the uri router://app/path), its extras, an optional request
 * code and the callbacks. navigation() opens the app screen whose intent filter takes the uri.
 */
public class Letter {

    public static final String SCHEME = "router";
    public static final String HOST = "app";

    private final Context context;
    private final Uri uri;
    private final Bundle extras = new Bundle();
    private int requestCode = -1;
    private NavigationCallback.OnLostCallBack onLost;
    private NavigationCallback.OnCompleteCallback onComplete;

    public Letter(Context context, String path) {
        this.context = context;
        String p = path == null ? "" : path;
        this.uri = new Uri.Builder().scheme(SCHEME).authority(HOST)
                .path(p.startsWith("/") ? p : "/" + p).build();
    }

    public Uri getUri() {
        return uri;
    }

    public Letter putExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    /** With a code of 0 or more the screen is started for a result (from an Activity only). */
    public Letter withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Letter withOnLostCallBack(NavigationCallback.OnLostCallBack callback) {
        this.onLost = callback;
        return this;
    }

    public Letter withOnCompleteCallback(NavigationCallback.OnCompleteCallback callback) {
        this.onComplete = callback;
        return this;
    }

    /** Opens the screen, or tells the lost callback that no screen of this app takes the route. */
    public void navigation() {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            lost();
            return;
        }
        try {
            if (context instanceof Activity) {
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            lost();
            return;
        }
        if (onComplete != null) {
            onComplete.onComplete(this);
        }
    }

    private void lost() {
        if (onLost != null) {
            onLost.onLost(this);
        }
    }
}
