/*
 * Common parent of the album screens, adding a status bar preference subclasses can override and
 * routing permission results to PermissionHelper.
 */
package com.jd.lib.unification.album.activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.jd.lib.unification.album.utils.permission.core.PermissionHelper;

/**
 * Base of the album screens: passes permission answers to the screen's annotated handlers.
 */
public abstract class AlbumBaseActivity extends FragmentActivity {

    /** How the screen wants the status bar: 0 default, 1 light with dark icons. */
    public int statusBarHint() {
        return 0;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // super keeps FragmentActivity's own handling, which forwards results of fragment
        // requests, and PermissionHelper then gets the same answer.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
