/*
 * Non-cancelable dialog with a tip, one text field and up to two buttons. Button clicks go to a
 * DialogInterface.OnClickListener as BUTTON_POSITIVE or BUTTON_NEGATIVE before the dialog cancels,
 * so the listener can still read the typed text with getInput. A null label hides its button. Show
 * and dismiss do nothing while the owning Activity is finishing.
 */
package com.jd.mrd.menu.bill.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jd.mrd.menu.R;

public class PhoneInputDialog extends Dialog implements View.OnClickListener {

    private DialogInterface.OnClickListener listener;

    private EditText inputEt;

    private String message;
    private String positiveText;
    private String negativeText;

    public PhoneInputDialog(Context context, String message,String positiveText,String negativeText,DialogInterface.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.message=message;
        this.positiveText=positiveText;
        this.negativeText=negativeText;
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_phone_input);

        setCancelable(false);

        initViews();
    }

    private void initViews(){
        // Assigned in onCreate, so getInput works only once the dialog has been shown.
        inputEt=findViewById(R.id.et_input);

        TextView contentTv=findViewById(R.id.tv_tip);
        TextView positiveTv=findViewById(R.id.tv_btn_1);
        TextView negativeTv=findViewById(R.id.tv_btn_2);

        // The tip is rendered as HTML.
        contentTv.setText(Html.fromHtml(message));
        if (null == positiveText) {//没有正面按钮文字内容，就不显示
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
     * Returns the raw text with no trimming or checking; it is an empty string when nothing was
     * typed.
     */
    public String getInput(){
        return inputEt.getText().toString();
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
        // Every button closes the dialog, whether or not a listener was supplied.
        cancel();
    }

    @Override
    public void show() {
        Context context = getContext();
        // When this returns early the dialog never appears and onCreate does not run, so inputEt
        // stays null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        super.show();
    }

    @Override
    public void dismiss() {
        Context context = getContext();
        // Also applies to the cancel in onClick, which goes through this dismiss.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        super.dismiss();
    }
}
