/*
 * Shows a dialog for one certificate failure and settles the handler by the user's choice: proceed
 * on the continue button, and cancel on the cancel button or when the dialog is cancelled. A
 * finishing activity gets no dialog at all.
 */
package com.weltetia.sdk.jdwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

/**
 * Asks the user whether to go on to a page whose certificate failed; cancelling (or leaving the
 * dialog) refuses the page.
 */
public class SslErrorDialog {
    private final Activity activity;

    public SslErrorDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(SslError error, final SslErrorHandler handler, String url, String coreInfo) {
        // A finishing activity cannot show a dialog, so the page is refused at once and the
        // handler is not left waiting.
        if (activity.isFinishing()) {
            handler.cancel();
            return;
        }
        // The message resource takes the URL and the numeric primary error as its two arguments;
        // coreInfo is appended on its own line.
        String message = activity.getString(R.string.lib_web_ssl_error_message, url, error.getPrimaryError()) + "\n" + coreInfo;
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lib_web_ssl_error_title)
                .setMessage(message)
                .setPositiveButton(R.string.lib_web_ssl_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Back or a tap outside the dialog cancels it, and that also refuses the page.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        handler.cancel();
                    }
                })
                .show();
    }
}
