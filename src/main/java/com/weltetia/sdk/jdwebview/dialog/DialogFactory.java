/*
 * Builds the SDK's dialogs by setting a layout on a CommonDialog, looking up its views and storing
 * them in the dialog's public fields. Only then does it call the dialog's setters, which depend on
 * those fields. Message dialogs get up to two buttons that cancel by default, and list dialogs get
 * one cancelling button and a height-capped list. The file dialog is a plain Dialog with two click
 * listeners supplied by the caller.
 */
package com.weltetia.sdk.jdwebview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.sdk.jdwebview.R;

import java.util.List;

public class DialogFactory {

    /**
     * text 可以是spannable，extView 会加到底部布局中
     */
    public static CommonDialog createMessageDialog(Context context, String title, CharSequence text, View extView, String positiveText, String negativeText) {
        CommonDialog jdDialog = new CommonDialog(context);
        jdDialog.setContentView(R.layout.jd_web_dialog_style_1);
        jdDialog.titleView = (TextView) jdDialog.findViewById(R.id.jd_dialog_title);
        jdDialog.titleView.setText(title);
        jdDialog.messageView = (TextView) jdDialog.findViewById(R.id.jd_dialog_message);
        // Lets the user tap links in a spannable message.
        jdDialog.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        // messageView must be assigned before this call, since setMessage does nothing while it is
        // null.
        jdDialog.setMessage(text);
        jdDialog.positiveButton = (Button) jdDialog.findViewById(R.id.jd_dialog_pos_button);
        jdDialog.negativeButton = (Button) jdDialog.findViewById(R.id.jd_dialog_neg_button);
        // An empty positive text hides that button and gives the negative button the
        // button_dialog_neg background; when both texts are empty, both buttons are hidden.
        if (TextUtils.isEmpty(positiveText)) {
            jdDialog.positiveButton.setVisibility(View.GONE);
            jdDialog.negativeButton.setBackgroundResource(R.drawable.button_dialog_neg);
        } else {
            jdDialog.positiveButton.setText(positiveText);
            //default click listen
            jdDialog.setCancelOnClick(jdDialog.positiveButton);
        }
        // With no negative text the positive button stands alone, with the button_dialog_pos
        // background and red text.
        if (TextUtils.isEmpty(negativeText)) {
            jdDialog.negativeButton.setVisibility(View.GONE);
            jdDialog.positiveButton.setBackgroundResource(R.drawable.button_dialog_pos);
            jdDialog.positiveButton.setTextColor(Color.parseColor("#F23030"));
        } else {
            jdDialog.negativeButton.setText(negativeText);
            //default click listener
            jdDialog.setCancelOnClick(jdDialog.negativeButton);
        }

        jdDialog.bottomLayout = (LinearLayout) jdDialog.findViewById(R.id.bottomLayout);
        // Without an extra view the bottom area is hidden, so it takes no space.
        if (extView == null) {
            jdDialog.bottomLayout.setVisibility(View.GONE);
        } else {
            jdDialog.bottomLayout.addView(extView);
        }
        return jdDialog;
    }

    public static CommonDialog createListDialog(final Context context, String title, List<DialogItem> items, String positiveText) {
        final CommonDialog dialog = new CommonDialog(context);
        dialog.setContentView(R.layout.jd_web_dialog_style_2);
        dialog.titleView = (TextView) dialog.findViewById(R.id.jd_dialog_title);
        dialog.titleView.setText(title);
        dialog.positiveButton = (Button) dialog.findViewById(R.id.jd_dialog_pos_button);
        dialog.positiveButton.setText(positiveText);
        // The default action cancels the dialog; setPositiveListener can replace it.
        dialog.setCancelOnClick(dialog.positiveButton);
        // Runs after setContentView so that setListItems can find the list in this layout.
        dialog.setListItems(context, null, items);
        final LinearLayout contentView = ((LinearLayout) dialog.findViewById(R.id.contentView));
        // After the first layout pass, the whole content area is capped at the same maximum height
        // that limits the list.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so the check runs once; otherwise the
                // requestLayout below would trigger it again on each pass.
                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int maxContentHeight = context.getResources().getDimensionPixelSize(R.dimen.base_ui_jd_dialog_content_maxheight);
                int height = contentView.getHeight();

                if (height > maxContentHeight) {
                    contentView.getLayoutParams().height = maxContentHeight;
                    contentView.requestLayout();
                }
            }
        });

        return dialog;
    }

    public static Dialog createFileDialog(Context context, View.OnClickListener cameraListener, View.OnClickListener fileListener) {
        // A plain Dialog rather than a CommonDialog, so none of its helpers or view fields apply,
        // and the two listeners are the only click handling it gets.
        Dialog dialog = new Dialog(context, R.style.JDWeb_Dialog);
        dialog.setContentView(R.layout.jd_web_dialog_file);
        dialog.findViewById(R.id.album).setOnClickListener(cameraListener);
        dialog.findViewById(R.id.file).setOnClickListener(fileListener);
        return dialog;
    }
}
