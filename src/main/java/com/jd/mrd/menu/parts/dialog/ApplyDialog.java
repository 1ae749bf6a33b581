/*
 * Shows the code and name of one part, collects the count to apply for and hands the result to
 * ApplyConfirmListener. The views are looked up in onCreate, so the buttons only work once the
 * dialog has been shown. onClick tells the buttons apart by identity and builds the params map for
 * the listener.
 */
package com.jd.mrd.menu.parts.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.mrd.menu.R;

import java.util.HashMap;

/**
 * Asks how many of one part to apply for. The confirm button reports BUTTON_NEGATIVE (-2) with the
 * entered count under "partsCount" and leaves the dialog open (the caller closes it once the apply
 * succeeded); the cancel button reports BUTTON_POSITIVE (-1).
 */
public class ApplyDialog extends Dialog implements View.OnClickListener {

    public interface ApplyConfirmListener {
        /**
         * which is one of the DialogInterface button constants; params is an empty map on cancel.
         */
        void onConfirm(DialogInterface dialog, int which, HashMap<String, String> params);
    }

    private final String partsCode;
    private final String partsName;
    private final ApplyConfirmListener listener;
    /**
     * Set in onCreate; null until the dialog is first shown.
     */
    private EditText countInput;
    private TextView confirmButton;
    private TextView cancelButton;

    public ApplyDialog(Context context, String partsCode, String partsName, ApplyConfirmListener listener) {
        super(context);
        this.partsCode = partsCode;
        this.partsName = partsName;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_parts_apply);
        ((TextView) findViewById(R.id.dialog_parts_apply_code_tv)).setText(partsCode);
        ((TextView) findViewById(R.id.dialog_parts_apply_name_tv)).setText(partsName);
        countInput = (EditText) findViewById(R.id.dialog_parts_apply_count_et);
        confirmButton = (TextView) findViewById(R.id.dialog_parts_apply_confirm_tv);
        cancelButton = (TextView) findViewById(R.id.dialog_parts_apply_cancel_tv);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            HashMap<String, String> params = new HashMap<>();
            // Trimmed raw text that is not checked: an empty field gives "", and " 5 " gives "5".
            params.put("partsCount", countInput.getText().toString().trim());
            if (listener != null) {
                listener.onConfirm(this, DialogInterface.BUTTON_NEGATIVE, params);
            }
        } else if (v == cancelButton) {
            // With a listener, closing is left to the listener; without one, cancel closes the
            // dialog itself, while confirm does nothing at all.
            if (listener != null) {
                listener.onConfirm(this, DialogInterface.BUTTON_POSITIVE, new HashMap<String, String>());
            } else {
                dismiss();
            }
        }
    }
}
