/*
 * A non-cancelable confirmation dialog with an HTML-formatted message and up to two text buttons.
 * The left and right buttons are reported to the optional listener as BUTTON_POSITIVE and
 * BUTTON_NEGATIVE, and any click then cancels the dialog. show and dismiss return early when the
 * dialog's context is an Activity that is finishing.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jd.mrd.jdhelp.netdot.jdnetdot.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    // 弹浮层内容
    private String content;
    /**
     * A null value hides the matching button. An empty string shows an empty button.
     */
    private String leftButtonText;
    private String rightButtonText;

    /**
     * May be null. Clicks then only close the dialog.
     */
    private DialogInterface.OnClickListener listener;

    public ConfirmDialog(Context context, String content, String leftButtonText,
                         String rightButtonText, DialogInterface.OnClickListener listener){
        super(context, R.style.NetDotMyDialogStyle);

        this.content = content;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_dialog_confirm);
        // Back and outside taps are ignored, so a button is the only way out.
        setCancelable(false);
        bindViews();
    }

    private void bindViews() {
        TextView tvContent = (TextView) findViewById(R.id.netdot_tv_content);
        TextView tv1 = (TextView) findViewById(R.id.netdot_tv_btn_1);
        TextView tv2 = (TextView) findViewById(R.id.netdot_tv_btn_2);
        // The content is parsed as HTML before it is shown.
        tvContent.setText(Html.fromHtml(content));
        if (leftButtonText == null) {
            tv1.setVisibility(View.GONE);
        } else {
            tv1.setText(leftButtonText);
        }

        if (rightButtonText == null) {
            tv2.setVisibility(View.GONE);
        } else {
            tv2.setText(rightButtonText);
        }

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == R.id.netdot_tv_btn_1) {
                // The left button maps to POSITIVE and the right button to NEGATIVE.
                listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            } else if (v.getId() == R.id.netdot_tv_btn_2) {
                listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
        }
        // An explicit cancel still closes the dialog despite setCancelable(false). It runs after
        // the listener.
        cancel();
    }

    @Override
    public void show() {
        // The show is skipped only when the context is an Activity that is finishing.
        Context context = getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // The same guard as in show. The cancel in onClick also reaches this method.
        Context context = getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        super.dismiss();
    }
}
