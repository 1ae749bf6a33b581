/*
 * A plain dialog: the constructor fixes its style, onCreate sets the layout and registers the
 * dialog as the close icon's listener, and show first checks the host Activity.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jd.mrd.jdhelp.netdot.jdnetdot.R;

/**
 * Explains the tags shown on a bill (service plus, express visit, free installation, reminded,
 * customer pays). Opened from the tag row of the bill screens; the close icon dismisses it.
 */
public class TipDialog extends Dialog implements View.OnClickListener {

    public TipDialog(Context context) {
        super(context, R.style.NetDotMyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_dialog_tip);
        ImageView closeImage = (ImageView) findViewById(R.id.netdot_dialog_tip_close_iv);
        // Only this icon is registered, so every call to onClick means a close.
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void show() {
        // Showing over a finishing Activity would throw, so the call is skipped then.
        Context context = getContext();
        // A Context that is not an Activity skips the check, and the dialog is shown anyway.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }
}
