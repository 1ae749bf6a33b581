/*
 * Holds two kinds of helpers for bill screens. confirm shows a ConfirmDialog and runs the guarded
 * action only from its first button. The sanitize methods pass the text straight to
 * CallCustomerHelper, which does the masking. Nothing is kept between calls, so each method can be
 * used alone.
 */
package com.jd.mrd.menu.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.jd.mrd.jdhelp.netdot.jdnetdot.helper.CallCustomerHelper;
import com.jd.mrd.menu.bill.view.ConfirmDialog;

/**
 * Shared pieces of the engineer's bill screens: the refund warning that guards every action on a
 * bill under after-sales handling (afterSalesHandleFlag 1 or 2), and the masking of mobile numbers
 * that show up in free text (customer names, product names and brands are typed in by people and
 * may carry a number).
 */
public final class AfterSalesGuard {

    /** Runs the guarded action once the engineer chooses to go on. */
    public interface AfterSalesGuardCallback {
        void onConfirm();
    }

    private AfterSalesGuard() {
    }

    /**
     * Warns that the customer has asked for a refund. Only the continue button (the first one)
     * runs the callback; the other closes the dialog and drops the action.
     */
    public static void confirm(Context context, final AfterSalesGuardCallback callback) {
        // Each call builds and shows a new dialog. A null callback is allowed: the dialog still
        // shows, and the first button then only closes it.
        ConfirmDialog dialog = new ConfirmDialog(context,
                "该服务单客户已申请售后退款，请先与客户确认后再操作",
                "继续处理", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE && callback != null) {
                            callback.onConfirm();
                        }
                    }
                });
        dialog.show();
    }

    /**
     * Replaces the middle four digits of every mobile number in the text with asterisks, so
     * "张三13812345678" becomes "张三138****5678". Null gives "".
     */
    public static String sanitizeName(String text) {
        // All the masking is CallCustomerHelper's; this method gives the bill screens one name to
        // call.
        return CallCustomerHelper.maskPhone(text);
    }

    /**
     * sanitizeName in round brackets, as the brand follows the product name: "(海尔)". An empty
     * text gives "" without brackets.
     */
    public static String sanitizeBrandName(String text) {
        return CallCustomerHelper.maskPhoneInBrackets(text);
    }
}
