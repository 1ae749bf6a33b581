package com.jd.mrd.menu.bill.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jd.mrd.menu.R;

/**
 * Confirmation dialog with an HTML message and one or two buttons. The first button text is the
 * positive button (BUTTON_POSITIVE), the second the negative one (BUTTON_NEGATIVE); a null text
 * hides its button. It is not cancelable until a caller calls setCancelable(true) after show().
 * Either button reports to the listener and then closes the dialog.
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    /** The caller's context; getContext() returns the theme wrapper, never the Activity. */
    private final Context ownerContext;
    private DialogInterface.OnClickListener listener;

    private String message;
    private TextView contentTv;
    private String positiveText;
    private String negativeText;

    /**
     * One-button form: only the positive button is shown.
     */
    public ConfirmDialog2(Context context, String message, String positiveText, DialogInterface.OnClickListener listener) {
        this(context, message, positiveText, null, listener);
    }

    public ConfirmDialog2(Context context, String message, String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.ownerContext = context;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm2);

        setCancelable(false);

        initViews();
    }

    private void initViews() {
        contentTv = findViewById(R.id.tv_content);
        TextView positiveTv = findViewById(R.id.tv_btn_1);
        TextView negativeTv = findViewById(R.id.tv_btn_2);

        contentTv.setText(message == null ? "" : Html.fromHtml(message));

        if (null == positiveText) {
            positiveTv.setVisibility(View.GONE);
        } else {
            positiveTv.setText(positiveText);
        }
        if (null == negativeText) {
            negativeTv.setVisibility(View.GONE);
        } else {
            negativeTv.setText(negativeText);
        }

        positiveTv.setOnClickListener(this);
        negativeTv.setOnClickListener(this);
    }

    /**
     * Replaces the message (HTML); call after show(), when the views are bound.
     */
    public void setContentText(String content) {
        message = content;
        if (contentTv != null) {
            contentTv.setText(content == null ? "" : Html.fromHtml(content));
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == R.id.tv_btn_1) {
                listener.onClick(this, BUTTON_POSITIVE);
            } else if (v.getId() == R.id.tv_btn_2) {
                listener.onClick(this, BUTTON_NEGATIVE);
            }
        }
        cancel();
    }

    @Override
    public void show() {
        Context context = ownerContext;
        // A dialog cannot be shown on the window of a finishing Activity.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        Context context = ownerContext;
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        super.dismiss();
    }
}
