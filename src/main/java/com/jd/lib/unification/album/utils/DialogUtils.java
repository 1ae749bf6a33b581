/*
 * Builds and shows the replace-video AlertDialog, sending the check box and both buttons to one
 * IDialogListener. The singleton holds no state, so every call builds a new dialog.
 */
package com.jd.lib.unification.album.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jd.lib.unification.album.mInterface.IDialogListener;
import com.jd.unalbumwidget.R;

public final class DialogUtils {
    private static final DialogUtils INSTANCE = new DialogUtils();

    private DialogUtils() {
    }

    public static DialogUtils getInstance() {
        return INSTANCE;
    }

    /** Asks whether to replace the picked video, with a "don't remind me" box. */
    public void showReplaceVideoDialog(Activity activity, String message, final IDialogListener listener) {
        // The box reports each tick change at once, not when a button is pressed; saving it, for
        // example with AlbumUtils.setVideoReplaceReminders, is the listener's job.
        CheckBox noRemind = new CheckBox(activity);
        noRemind.setText(R.string.uni_album_no_remind);
        noRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is called without a null check, so callers must pass one.
                listener.onCheckClick(isChecked);
            }
        });
        // Either button dismisses the dialog; closing it with Back calls neither button method.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setView(noRemind)
                .setNegativeButton(R.string.uni_video_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onLeftClick();
                    }
                })
                .setPositiveButton(R.string.uni_video_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onRightClick();
                    }
                })
                .show();
    }
}
