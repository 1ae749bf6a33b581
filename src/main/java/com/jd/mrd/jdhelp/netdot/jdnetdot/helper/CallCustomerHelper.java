/*
 * Two static helpers that share no state. showRefundWarning builds a ConfirmDialog whose listener
 * passes only the positive button on to the caller's callback. maskPhone runs one precompiled
 * pattern over the text, and maskPhoneInBrackets wraps its result.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.jd.mrd.jdhelp.netdot.jdnetdot.function.bill.view.ConfirmDialog;

import java.util.regex.Pattern;

/**
 * Shared pieces of the bill screens: the refund warning that guards every action on a bill under
 * after-sales handling, and the masking of mobile numbers that show up in free text (customer
 * names, product names and brands are typed in by people and may carry a number).
 */
public class CallCustomerHelper {

    /**
     * An 11-digit mainland mobile number that is not part of a longer digit run.
     */
    private static final Pattern MOBILE = Pattern.compile("(?<!\\d)(1\\d{2})\\d{4}(\\d{4})(?!\\d)");

    /**
     * Run when the user chooses to go on despite the refund warning.
     */
    public interface RefundContinueCallback {
        /**
         * Runs from the dialog's click listener, at most once per press of the continue button.
         */
        void onContinue();
    }

    /**
     * Warns that the customer has asked for a refund. Only the continue button (the first one)
     * runs the callback; the other closes the dialog and drops the action.
     */
    public static void showRefundWarning(Context context, final RefundContinueCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(context,
                "该服务单客户已申请售后退款，请先与客户确认后再操作",
                "继续处理", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null callback is accepted; the warning then still shows, and
                        // continuing does nothing.
                        if (which == DialogInterface.BUTTON_POSITIVE && callback != null) {
                            callback.onContinue();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Replaces the middle four digits of every mobile number in the text with asterisks, so
     * "张三13812345678" becomes "张三138****5678". Null gives "".
     */
    public static String maskPhone(String text) {
        // Empty text gives "" as well as null.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Groups 1 and 2 keep the first three and the last four digits. The lookarounds leave
        // longer runs alone: "138123456789" (12 digits) stays unchanged.
        return MOBILE.matcher(text).replaceAll("$1****$2");
    }

    /**
     * maskPhone in round brackets, as the brand follows the product name: "(海尔)". An empty text
     * gives "" without brackets.
     */
    public static String maskPhoneInBrackets(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // Example: "海尔" gives "(海尔)", and a bare mobile number is masked inside the brackets.
        return "(" + maskPhone(text) + ")";
    }
}
