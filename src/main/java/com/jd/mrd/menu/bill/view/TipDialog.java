/*
 * Shows a themed help dialog whose close icon dismisses it, and skips show() when the host
 * Activity is finishing.
 */
package com.jd.mrd.menu.bill.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jd.mrd.menu.R;

/**
 * Explains the tags shown on a bill (service plus, express visit, free installation, reminded,
 * customer pays). Opened from the tag row of the bill screens; the close icon dismisses it.
 */
public class TipDialog extends Dialog implements View.OnClickListener {

    /** The caller's context; getContext() returns the theme wrapper, never the Activity. */
    private final Context ownerContext;

    /**
     * The context is kept apart because the themed super constructor wraps it, and show() must
     * test the Activity itself.
     */
    public TipDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        this.ownerContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup below returns null and setting
        // the listener throws.
        setContentView(R.layout.netdot_dialog_tip);
        ImageView closeImage = (ImageView) findViewById(R.id.netdot_dialog_tip_close_iv);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon is the only view this listener is attached to, so every click here is a
        // close.
        dismiss();
    }

    @Override
    public void show() {
        // Showing over a finishing Activity would throw, so the call is skipped then.
        if (ownerContext instanceof Activity && ((Activity) ownerContext).isFinishing()) {
            return;
        }
        super.show();
    }
}
