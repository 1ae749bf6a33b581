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
 * Message-only confirmation dialog with up to two buttons. It cannot be cancelled by the back key
 * or outside taps.
 */
public class ConfirmDialog3 extends Dialog implements View.OnClickListener {

    private DialogInterface.OnClickListener listener;

    private String message;
    private String positiveText;
    private String negativeText;

    public ConfirmDialog3(Context context, String message, String positiveText, String negativeText, DialogInterface.OnClickListener listener) {
        super(context, R.style.MyDialogStyle);
        this.message=message;
        this.positiveText=positiveText;
        this.negativeText=negativeText;
        this.listener=listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jingxiaofu_dialog_confirm);

        setCancelable(false);

        initViews();
    }

    private void initViews(){
        TextView contentTv=findViewById(R.id.tv_content);
        TextView positiveTv=findViewById(R.id.tv_btn_1);
        TextView negativeTv=findViewById(R.id.tv_btn_2);

        // The message is parsed as HTML, so tags in it are rendered.
        contentTv.setText(Html.fromHtml(message));
        if (null == positiveText) {//没有正面按钮文字内容，就不显示
            positiveTv.setVisibility(View.GONE);
        } else {
            positiveTv.setText(positiveText);
        }
        // Null negative text hides that button, the same as for the positive button.
        if (null == negativeText) {
            negativeTv.setVisibility(View.GONE);
        } else {
            negativeTv.setText(negativeText);
        }

        positiveTv.setOnClickListener(this);
        negativeTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // tv_btn_1 maps to BUTTON_POSITIVE and tv_btn_2 to BUTTON_NEGATIVE. The dialog closes
        // afterwards in either case.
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
        Context context = getContext();
        // Skipped while the hosting Activity is finishing, to avoid showing on a dying window.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        super.show();
    }

    @Override
    public void dismiss() {
        // Dismissing follows the same guard as show.
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }

        super.dismiss();
    }
}
