/*
 * format maps a state code to its label through a switch on the trimmed code, and any code not
 * listed gets "". The two sets are static, so every caller in the process shares them, and this
 * class never reads or clears them itself.
 */
package com.jd.mrd.jdhelp.installandrepair.request;

import com.jd.mrd.jdhelp.popfurnitureinstall.function.feedback.bean.OrderInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Labels of the engineer-side order states shown on the order lists, and the orders each list
 * showed on its last load (so the next load can flag the orders that appeared since).
 */
public class OrderStateFormatter {

    /** Install orders shown by the last load of the install list (page 101). */
    public static final Set<OrderInfo> seenInstallOrders = new HashSet<OrderInfo>();

    /** Repair orders shown by the last load of the repair list (page 103). */
    public static final Set<OrderInfo> seenRepairOrders = new HashSet<OrderInfo>();

    private OrderStateFormatter() {
    }

    /**
     * The label of an order state code, e.g. "13" gives "改派中"; an unknown or null code gives "".
     * 13/23: reassignment asked (while appointing / feeding back), 14/24: cancel asked,
     * 15: appointment moved, 25: waiting for review.
     */
    public static String format(String state) {
        if (state == null) {
            return "";
        }
        // Trimming makes " 13 " give the same label as "13", and because a switch on a null String
        // throws, the null check above has to come first.
        switch (state.trim()) {
            case "13":
            case "23":
                return "改派中";
            case "14":
            case "24":
                return "取消待审核";
            case "15":
                return "已改约";
            case "25":
                return "待审核";
            default:
                return "";
        }
    }
}
