package com.jd.mrd.menu.bill.request;

/**
 * Codes of the engineer's bill actions. The server lists the codes of the actions a bill does not
 * allow in its buttonDisabled field (matched by substring), and the same codes go out as the
 * "button" of an order lookup.
 */
public final class BillConstants {

    public static final String RESERVE = "RESERVE";

    public static final String CONFIRM_RESERVE = "CONFIRM_RESERVE";

    public static final String CHANGE_RESERVE = "CHANGE_RESERVE";

    public static final String CANCEL = "CANCEL";

    public static final String FINISH = "FINISH";

    public static final String PUNCH_HOME = "PUNCH_HOME";

    public static final String SHOW_PRODUCT = "SHOW_PRODUCT";

    public static final String EXCEPTION_COMMIT = "EXCEPTION_COMMIT";

    private BillConstants() {
    }
}
