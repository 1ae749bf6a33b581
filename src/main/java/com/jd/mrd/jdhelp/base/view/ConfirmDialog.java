/*
 * A modal confirmation dialog that shows an HTML-formatted message with up to two text buttons and
 * reports which one was pressed. The constructor only stores the message, the button labels and
 * the listener. onCreate inflates the layout and initViews binds those values, so they are read
 * when the dialog is first created. Each button click goes to the DialogInterface listener as a
 * positive or negative button, and then the dialog cancels itself. show and dismiss do nothing
 * while the host Activity is finishing.
 */
package com.jd.mrd.jdhelp.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.R;

/**
 * 确认对话框
 */
public class ConfirmDialog extends Dialog implements android.view.View.OnClickListener  {


    private String message;
    private String button1Text;
    private String button2Text;
    private DialogInterface.OnClickListener listener;

    /**
     * @param context the context
     * @param message the message
     * @param button1Text the button1 text
     * @param button2Text the button2 text
     * @param listener the listener
     */
    public ConfirmDialog(Context context, String message, String button1Text, String button2Text, DialogInterface.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.message = message;
        this.button1Text = button1Text;
        this.button2Text = button2Text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.base_dialog_confirm);
        // The back key and outside taps cannot close the dialog, so pressing a button is the only
        // way out.
        this.setCancelable(false);
        initViews();
    }

    private void initViews() {
        TextView tvContent = (TextView)findViewById(R.id.tv_content);
        TextView button1 = (TextView)findViewById(R.id.tv_btn_1);
        TextView button2 = (TextView)findViewById(R.id.tv_btn_2);

        tvContent.setText(Html.fromHtml(message));
        // A null label hides that button. A GONE view receives no touches, so the shared click
        // handler never fires for it.
        if (button1Text == null) {
            button1.setVisibility(View.GONE);
        } else {
            button1.setText(button1Text);
        }
        if (button2Text == null) {
            button2.setVisibility(View.GONE);
        } else {
            button2.setText(button2Text);
        }
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
    }

    @Override
        public void onClick(View v) {
                if (listener != null) {
                    if (v.getId() == R.id.tv_btn_1) {
                        listener.onClick(this, DialogInterface.BUTTON_POSITIVE);
                    } else if (v.getId() == R.id.tv_btn_2) {
                        listener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
                }
    }

        // This runs whether or not a listener is set, so every button press closes the dialog.
        cancel();
        }

    @Override
    public void show() {
        Context context = this.getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        Context context = this.getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.dismiss();
    }

}
