/*
 * A dialog with a single confirm button that notifies a Handler supplied by the caller and then
 * closes itself. The layout must hold a Button with id btn_confirm.
 */
package com.jd.mrd.jdhelp.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.jd.mrd.jdhelp.base.R;

/** 
 * 网络提示对话框
 *
 */
public class NetworkDialog extends Dialog {

    private Button confirmButton;

    private Handler handler;

    public NetworkDialog(Activity context, int theme, Handler handler) {

        super(context, theme);
        this.handler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.base_dialog_network);
        this.initViews();
    }

    private void initViews() {
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The message carries what = Integer.MAX_VALUE and no data. The handler must be
                // non-null and must recognise this message by that code.
                handler.sendEmptyMessage(Integer.MAX_VALUE);
                NetworkDialog.this.cancel();
            }
        });
    }

}
