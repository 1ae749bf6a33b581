/*
 * Hides the soft keyboard by asking InputMethodManager to close input for the window of the
 * focused view.
 */
package com.jd.mrd.common.input;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard.
 */
public final class InputMethodUtil {

    private InputMethodUtil() {
    }

    /**
     * Hides the soft keyboard of the activity's focused view (or its window), if shown.
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token still identifies the window, so
            // the keyboard can be hidden anyway.
            view = activity.getWindow().getDecorView();
        }
        if (manager != null && view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
