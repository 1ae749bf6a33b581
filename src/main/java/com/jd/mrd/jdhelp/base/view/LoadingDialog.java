/*
 * Shows a progress dialog that cannot be cancelled, using a custom layout sized to its content.
 * Its message may be set before or after the view exists.
 */
package com.jd.mrd.jdhelp.base.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.jd.mrd.jdhelp.base.R;

public class LoadingDialog extends ProgressDialog {
    /**
     * Holds a message set before onCreate, because messageView is still null then; initView
     * applies it once the layout is inflated.
     */
    private CharSequence message;
    TextView messageView;
    public LoadingDialog(Context context) {
        super(context, R.style.BaseProgressDialogStyle);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(getContext());
    }

    private void initView(Context context) {
        // Neither the back key nor a touch outside dismisses it, so the caller has to dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.base_progress_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        messageView = findViewById(R.id.tv_load_dialog);
        if(!TextUtils.isEmpty(message)){
            messageView.setText(message);
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // Before onCreate the text is only stored; afterwards it goes straight to the view and the
        // stored copy is left unchanged.
        if(messageView != null){
            messageView.setText(message);
        }else{
            this.message = message;
        }
    }
    @Override
    public void show() {
        super.show();
    }
}
