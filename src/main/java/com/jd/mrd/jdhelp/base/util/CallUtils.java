/*
 * Normalises a phone number and hands it to the system dialer through an ACTION_DIAL intent.
 */
package com.jd.mrd.jdhelp.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Phone calls.
 */
public final class CallUtils {

    private CallUtils() {
    }

    /**
     * Opens the dialer with the number filled in (the user presses call, so no CALL_PHONE
     * permission is needed). Spaces and dashes are dropped; an empty number does nothing.
     */
    public static void callPhone(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return;
        }
        // Only spaces and dashes are removed: "138-0013 8000" becomes "13800138000", while a
        // leading "+" stays.
        String digits = number.replace(" ", "").replace("-", "");
        if (digits.isEmpty()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + digits));
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
