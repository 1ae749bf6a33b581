/*
 * Stand-in for com.weltetia.common.ui.JDDialogFactory of JD's UI library (not published): style 1
 * is a message with one button, style 2 a message with left and right buttons.
 */
package com.weltetia.common.ui;

import android.content.Context;

public final class JDDialogFactory {
    private static final JDDialogFactory INSTANCE = new JDDialogFactory();

    private JDDialogFactory() {
    }

    public static JDDialogFactory getInstance() {
        return INSTANCE;
    }

    public JDDialog createJdDialogWithStyle1(Context context, CharSequence message, String buttonText) {
        return new JDDialog(context, message, buttonText, null);
    }

    public JDDialog createJdDialogWithStyle2(Context context, CharSequence message, String leftText, String rightText) {
        return new JDDialog(context, message, leftText, rightText);
    }
}
