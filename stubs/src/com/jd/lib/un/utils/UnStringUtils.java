/*
 * Stand-in for com.jd.lib.un.utils.UnStringUtils of JD's utility library (not published): string
 * checks the album uses.
 */
package com.jd.lib.un.utils;

public final class UnStringUtils {
    private UnStringUtils() {
    }

    /** True for null, "" and text of blanks only. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}
