/*
 * Non-cancelable dialog with a message, two text fields and up to two buttons; it reports the
 * pressed button to a DialogInterface.OnClickListener. After showing it, the caller can prefill
 * the fields with setPersonId and setPersonName and read them back with the getters from inside
 * the listener. A null button label hides that button. Show and dismiss are skipped while the
 * owning Activity is finishing.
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

public class InputDialog extends Dialog implements View.OnClickListener {

    private DialogInterface.OnClickListener listener;

    private EditText personIdEt;
    private EditText personNameEt;

    private String message;
    private String positiveText;
    private String negativeText;

    public InputDialog(Context context, String message,String positiveText,String negativeText,DialogInterface.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.message=message;
        this.positiveText=positiveText;
        this.negativeText=negativeText;
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_dialog);

        setCancelable(false);

        initViews();
    }

    private void initViews(){
        // Both fields are looked up here in onCreate, so every setter and getter below needs the
        // dialog to have been shown first.
        personIdEt=findViewById(R.id.activity_engineer_info_perfect_personid);
        personNameEt=findViewById(R.id.activity_engineer_info_perfect_personName_tv);

        TextView contentTv=findViewById(R.id.tv_content);
        TextView positiveTv=findViewById(R.id.tv_btn_1);
        TextView negativeTv=findViewById(R.id.tv_btn_2);

        // The message is parsed as HTML, so any markup in it changes how it is displayed.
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
     * Replaces whatever the user has typed so far.
     */
    public void setPersonId(String personId){
        personIdEt.setText(personId);
    }

    public void setPersonName(String personName){
        personNameEt.setText(personName);
    }

    /**
     * Returns the current text, which is an empty string when nothing was typed. The listener can
     * call this inside its onClick, because the dialog is cancelled only afterwards.
     */
    public String getPersonId(){
        return personIdEt.getText().toString();
    }

    public String getPersonName(){
        return personNameEt.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v.getId() == R.id.tv_btn_1) {
                //点击了确认按钮
                listener.onClick(this, BUTTON_POSITIVE);
            } else if (v.getId() == R.id.tv_btn_2) {
                //点击了取消按钮
                listener.onClick(this, BUTTON_NEGATIVE);
            }
        }
        //不论点击了两个按钮中的哪一个，都需要取消掉对话框
        cancel();
    }

    @Override
    public void show() {
        Context context = getContext();
        // Showing for a finishing Activity is skipped. In that case onCreate never runs and the
        // fields stay null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        super.show();
    }

    @Override
    public void dismiss() {
        Context context = getContext();
        // This guard also covers the cancel at the end of onClick, since cancel dismisses through
        // this override.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        super.dismiss();
    }
}
