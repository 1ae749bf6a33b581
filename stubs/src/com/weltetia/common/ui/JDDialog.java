/*
 * Stand-in for com.weltetia.common.ui.JDDialog of JD's UI library (not published): a plain dialog
 * with a message and one or two buttons, built in code. A button with no listener set closes the
 * dialog.
 */
package com.weltetia.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JDDialog extends Dialog {
    public final TextView messageView;
    public final Button leftButton;
    public final Button rightButton;

    JDDialog(Context context, CharSequence message, String leftText, String rightText) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        root.addView(messageView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        leftButton = addButton(context, buttons, leftText);
        rightButton = rightText == null ? null : addButton(context, buttons, rightText);
        root.addView(buttons);
        setContentView(root);
    }

    private Button addButton(Context context, LinearLayout parent, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setOnLeftButtonClickListener(View.OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setOnRightButtonClickListener(View.OnClickListener listener) {
        if (rightButton != null) {
            rightButton.setOnClickListener(listener);
        }
    }
}
