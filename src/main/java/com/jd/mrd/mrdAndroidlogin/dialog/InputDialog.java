package com.jd.mrd.mrdAndroidlogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.mrd.mrdAndroidlogin.R;

/**
 * A dialog asking for one line of text, with two buttons. The first button reports
 * BUTTON_POSITIVE to the listener, the second BUTTON_NEGATIVE; the dialog closes itself after the
 * second one only when the field holds text, so an empty answer can be corrected.
 */
public class InputDialog extends Dialog implements View.OnClickListener {

    private final String message;
    private final String firstText;
    private final String secondText;
    private final DialogInterface.OnClickListener listener;
    private EditText input;
    private TextView firstButton;
    private TextView secondButton;

    public InputDialog(Context context, String message, String firstText, String secondText,
                       DialogInterface.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.message = message;
        this.firstText = firstText;
        this.secondText = secondText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_input_dialog);
        setCancelable(false);
        ((TextView) findViewById(R.id.login_input_dialog_message)).setText(message);
        input = (EditText) findViewById(R.id.login_input_dialog_input);
        firstButton = (TextView) findViewById(R.id.login_input_dialog_first);
        secondButton = (TextView) findViewById(R.id.login_input_dialog_second);
        firstButton.setText(firstText);
        secondButton.setText(secondText);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
    }

    /** The trimmed text typed so far ("" before the dialog is shown). */
    public String getInputText() {
        return input == null ? "" : input.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v == firstButton) {
            if (listener != null) {
                listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
        } else if (v == secondButton) {
            if (listener != null) {
                listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            if (!TextUtils.isEmpty(getInputText()) && isShowing()) {
                dismiss();
            }
        }
    }
}
