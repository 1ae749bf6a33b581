/*
 * Holds six string constants and nothing else; the private constructor stops instances. Each value
 * is the plain upper-case action code. Because string literals are interned, equals and a
 * reference comparison agree for values taken from these constants.
 */
package com.jd.mrd.jdhelp.netdot.jdnetdot.helper;

/**
 * Codes of the bill actions. The server lists the codes of the actions a bill does not allow in
 * its comma separated buttonDisabled field, and the same codes go out as the "button" of an order
 * lookup and of the batch screen. Screens keep one of these constants as the pending action and
 * compare it by reference, so a pending action must always be set from here.
 */
public final class BillActionType {

    public static final String RESERVE_ACTION = "RESERVE";

    public static final String CHANGE_RESERVE_ACTION = "CHANGE_RESERVE";

    public static final String ASSIGN_ACTION = "ASSIGN";

    public static final String CHANGE_ASSIGN_ACTION = "CHANGE_ASSIGN";

    public static final String CANCEL_ACTION = "CANCEL";

    public static final String REMIND_BILL_ACTION = "REMIND_BILL";

    private BillActionType() {
    }
}
