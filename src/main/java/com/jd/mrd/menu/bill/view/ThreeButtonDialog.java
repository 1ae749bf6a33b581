/*
 * Non-cancelable message dialog with up to three buttons, mapped to DialogInterface's positive,
 * negative and neutral codes. Message and labels are stored in the constructor and bound in
 * onCreate. A null label hides its button, so passing null for neutralText gives a two-button
 * dialog. Each click reaches the listener with its code and then cancels the dialog. Show and
 * dismiss are skipped while the owning Activity is finishing.
 */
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

public class ThreeButtonDialog extends Dialog implements View.OnClickListener {

    private DialogInterface.OnClickListener listener;

    private String message;
    private String positiveText;
    private String negativeText;
    private String neutralText;

    public ThreeButtonDialog(Context context, String message,String positiveText, String negativeText,String neutralText,DialogInterface.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.message=message;
        this.positiveText=positiveText;
        this.negativeText=negativeText;
        this.neutralText=neutralText;
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_threebtn);

        setCancelable(false);

        initViews();
    }

    private void initViews(){
        TextView contentTv=findViewById(R.id.tv_content);
        TextView positiveTv=findViewById(R.id.tv_btn_1);
        TextView negativeTv=findViewById(R.id.tv_btn_2);
        TextView neutralTv=findViewById(R.id.tv_btn_3);

        // The message is rendered as HTML, so any markup in it takes effect.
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

        // The third button follows the same rule as the other two: no label means no button.
        if (null == neutralText){
            neutralTv.setVisibility(View.GONE);
        }else {
            neutralTv.setText(neutralText);
        }

        positiveTv.setOnClickListener(this);
        negativeTv.setOnClickListener(this);
        // Hidden buttons still get this listener, but a GONE view cannot be clicked.
        neutralTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // tv_btn_1 maps to BUTTON_POSITIVE, tv_btn_2 to BUTTON_NEGATIVE and tv_btn_3 to
            // BUTTON_NEUTRAL.
            if (v.getId() == R.id.tv_btn_1) {
                listener.onClick(this, BUTTON_POSITIVE);
            } else if (v.getId() == R.id.tv_btn_2) {
                listener.onClick(this, BUTTON_NEGATIVE);
            }else if (v.getId() == R.id.tv_btn_3){
                listener.onClick(this, BUTTON_NEUTRAL);
            }
        }
        // Closes after every click, whether or not there is a listener; cancel goes through the
        // dismiss override below.
        cancel();
    }

    @Override
    public void show() {
        Context context = getContext();
        // Skipped for a finishing Activity, so the dialog is never attached to a window that is
        // being torn down.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        super.show();
    }

    @Override
    public void dismiss() {
        Context context = getContext();
        // Same check as show, so the cancel from a click is also ignored while the Activity is
        // finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        super.dismiss();
    }
}
