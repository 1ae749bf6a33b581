/*
 * Bottom sheet offering camera, album or cancel. onCreate inflates the layout, sends all three
 * buttons to onClick, and pins the window to the bottom at full width. onClick closes the dialog
 * first and then tells the listener which source was picked.
 */
package com.jd.mrd.menu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jd.mrd.menu.R;

/**
 * Bottom panel asking where a new picture comes from: the camera or the album; cancel closes it.
 * The choice goes to the OnPictureSourceListener and closes the panel.
 */
public class PictureChooseDialog extends Dialog implements View.OnClickListener {

    public interface OnPictureSourceListener {
        void onCamera();

        void onAlbum();
    }

    /**
     * May stay null; then a tap only closes the dialog. It must be set before the tap for the
     * choice to arrive.
     */
    private OnPictureSourceListener listener;

    public PictureChooseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setOnPictureSourceListener(OnPictureSourceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_dialog_picture_choose);
        findViewById(R.id.dpc_camera_tv).setOnClickListener(this);
        findViewById(R.id.dpc_album_tv).setOnClickListener(this);
        findViewById(R.id.dpc_cancel_tv).setOnClickListener(this);
        Window window = getWindow();
        // Without this sizing the dialog keeps the theme's default size and position instead of a
        // full-width bottom sheet.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the panel whatever the listener then does, and also on cancel,
        // which reaches neither branch below.
        dismiss();
        if (listener == null) {
            return;
        }
        // The cancel button matches neither branch, so it only closes the panel.
        if (v.getId() == R.id.dpc_camera_tv) {
            listener.onCamera();
        } else if (v.getId() == R.id.dpc_album_tv) {
            listener.onAlbum();
        }
    }
}
