/*
 * A non-cancelable dialog with an HTML-formatted message and up to three text buttons. The left,
 * middle and right buttons are reported to the optional listener as BUTTON_POSITIVE,
 * BUTTON_NEGATIVE and BUTTON_NEUTRAL, and any click then cancels the dialog. show and dismiss
 * return early when the context is an Activity that is finishing.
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

public class ThreeButtonDialog extends Dialog implements View.OnClickListener {

    // 弹浮层内容
    private String content;
    /**
     * For each button text, null hides the matching button and an empty string shows an empty one.
     */
    private String leftButtonText;
    private String rightButtonText;
    private String middleButtonText;

    /**
     * May be null. Clicks then only close the dialog.
     */
    private DialogInterface.OnClickListener listener;

    /**
     * The button texts are taken in screen order: left, then middle, then right.
     */
    public ThreeButtonDialog(Context context, String content, String leftButtonText,
                             String middleButtonText, String rightButtonText, DialogInterface.OnClickListener listener){
        super(context, R.style.NetDotMyDialogStyle);

        this.content = content;
        this.leftButtonText = leftButtonText;
        this.middleButtonText = middleButtonText;
        this.rightButtonText = rightButtonText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netdot_dialog_confirm_threebtn);
        // Only a button tap can close this dialog.
        setCancelable(false);
        bindViews();
    }

    private void bindViews() {
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        TextView tv1 = (TextView) findViewById(R.id.tv_btn_1);
        TextView tv2 = (TextView) findViewById(R.id.tv_btn_2);
        TextView tv3 = (TextView) findViewById(R.id.tv_btn_3);
        tvContent.setText(Html.fromHtml(content));
        if (leftButtonText == null) {
            tv1.setVisibility(View.GONE);
        } else {
            tv1.setText(leftButtonText);
        }

        // The middle text goes on tv2, the second button.
        if (middleButtonText == null) {
            tv2.setVisibility(View.GONE);
        } else {
            tv2.setText(middleButtonText);
        }

        if (rightButtonText == null) {
            tv3.setVisibility(View.GONE);
        } else {
            tv3.setText(rightButtonText);
        }

        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == R.id.tv_btn_1) {
                // The left button maps to POSITIVE.
                listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            } else if (v.getId() == R.id.tv_btn_2) {
                // The middle button maps to NEGATIVE, not the right one.
                listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            } else if (v.getId() == R.id.tv_btn_3) {
                // The right button maps to NEUTRAL.
                listener.onClick(this, DialogInterface.BUTTON_NEUTRAL);
            }
        }
        // Runs after the listener for every click.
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
        // The same guard as in show, which also covers the cancel in onClick.
        Context context = getContext();
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        super.dismiss();
    }
}
