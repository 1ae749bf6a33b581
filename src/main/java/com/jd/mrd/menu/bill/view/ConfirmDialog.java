package com.jd.mrd.menu.bill.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.mrd.menu.R;

/**
 * Confirmation dialog of the bill screens: an optional title, an HTML message and two buttons.
 * The first button reports BUTTON_POSITIVE, the second BUTTON_NEGATIVE; a null text hides its
 * button. Back and outside taps do not close it; either button reports to the listener and then
 * closes it.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private final Context ownerContext;
    private final String content;
    private final String leftButtonText;
    private final String rightButtonText;
    private final DialogInterface.OnClickListener listener;
    private String title;
    private TextView titleTv;

    public ConfirmDialog(Context context, String content, String leftButtonText,
                         String rightButtonText, DialogInterface.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.ownerContext = context;
        this.content = content;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bill_confirm);
        setCancelable(false);

        titleTv = (TextView) findViewById(R.id.tv_title);
        TextView contentTv = (TextView) findViewById(R.id.tv_content);
        TextView leftTv = (TextView) findViewById(R.id.tv_btn_1);
        TextView rightTv = (TextView) findViewById(R.id.tv_btn_2);
        showTitle();
        contentTv.setText(content == null ? "" : Html.fromHtml(content));
        if (leftButtonText == null) {
            leftTv.setVisibility(View.GONE);
        } else {
            leftTv.setText(leftButtonText);
        }
        if (rightButtonText == null) {
            rightTv.setVisibility(View.GONE);
        } else {
            rightTv.setText(rightButtonText);
        }
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    /**
     * Shows a title above the message; may be called before or after show().
     */
    public void setTitleText(String title) {
        this.title = title;
        showTitle();
    }

    private void showTitle() {
        if (titleTv != null) {
            titleTv.setText(title);
            titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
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
        // A dialog cannot be shown on the window of a finishing Activity.
        if (ownerContext instanceof Activity && ((Activity) ownerContext).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        if (ownerContext instanceof Activity && ((Activity) ownerContext).isDestroyed()) {
            return;
        }
        super.dismiss();
    }
}
