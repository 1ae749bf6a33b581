package com.jd.mrd.mrdAndroidlogin.common;

import android.app.Activity;
import android.app.Dialog;

import com.jd.mrd.mrdAndroidlogin.R;

/**
 * The loading dialog of the sign-in screens: one at a time, shown over an activity while a call
 * to the sign-in service runs. Showing it over another activity closes the one shown before.
 */
public class LoadingDialogHelper {
    private static LoadingDialogHelper instance;

    private Dialog dialog;
    private Activity owner;

    public static synchronized LoadingDialogHelper getInstance() {
        if (instance == null) {
            instance = new LoadingDialogHelper();
        }
        return instance;
    }

    /** Shows the dialog over the activity; nothing happens for a finishing activity. */
    public void showLoading(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (owner != activity) {
            dismiss();
            dialog = new Dialog(activity, R.style.MyDialogStyle);
            dialog.setContentView(R.layout.login_loading_dialog);
            dialog.setCancelable(false);
            owner = activity;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Closes the dialog if it is shown over this activity. */
    public void dismissLoading(Activity activity) {
        if (activity != null && activity == owner) {
            dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing() && owner != null && !owner.isDestroyed()) {
            dialog.dismiss();
        }
        dialog = null;
        owner = null;
    }
}
