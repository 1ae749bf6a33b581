/*
 * Keeps one process-wide progress spinner that callers show over an activity and later dismiss.
 * The singleton holds the current ProgressDialog and the activity it was built for. showDialog
 * first closes a spinner shown over any other activity, so at most one exists at a time.
 * dismissDialog ignores its argument and always clears both fields, so the next show starts fresh.
 */
package com.jd.mrd.network_common.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.jd.mrd.network_common.Interface.ILoadinDialog;
import com.jd.mrd.wangmaster.R;

/**
 * The default loading dialog: one spinner at a time, over the activity that asked for it.
 */
public class CommonLoadingDialog implements ILoadinDialog {

    /**
     * Created lazily under the class lock by getInstanceDialog and never reset afterwards.
     */
    private static CommonLoadingDialog instance;

    private ProgressDialog dialog;
    /**
     * The activity the current dialog was built with; compared by identity, so a repeat show over
     * the same activity does nothing.
     */
    private Context owner;

    private CommonLoadingDialog() {
    }

    public static synchronized CommonLoadingDialog getInstanceDialog() {
        if (instance == null) {
            instance = new CommonLoadingDialog();
        }
        return instance;
    }

    /**
     * Shows the spinner over the given activity; does nothing for a context that is not a running
     * activity, or when it already shows there.
     */
    @Override
    public void showDialog(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog != null && dialog.isShowing() && owner == context) {
            return;
        }
        // Closes a spinner left over another activity before building one here, so the previous
        // dialog is never left showing.
        dismissDialog(owner);
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.network_loading));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        owner = context;
        dialog.show();
    }

    /**
     * Closes the spinner, whichever activity it shows over.
     */
    @Override
    public void dismissDialog(Context context) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException | IllegalStateException e) {
                // The activity's window (or its looper) is already gone.
            }
        }
        // Cleared even when nothing was showing, so a dialog that was already closed is not
        // reused.
        dialog = null;
        owner = null;
    }
}
