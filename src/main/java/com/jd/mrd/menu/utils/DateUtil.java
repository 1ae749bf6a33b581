/*
 * Gives the menu screens thin entry points over com.jd.mrd.common.util.DateUtil for parsing, plus
 * a local formatter. The three parse names all end in the same call and behave identically.
 */
package com.jd.mrd.menu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the engineer's screens: reading them from text with a pattern and writing times out.
 */
public class DateUtil {

    private DateUtil() {
    }

    /**
     * Reads the whole of text with the SimpleDateFormat pattern, strictly; null when text is empty
     * or does not match.
     */
    public static Date parseDate(String text, String pattern) {
        return com.jd.mrd.common.util.DateUtil.parseDate(text, pattern);
    }

    /**
     * Same as parseDate.
     */
    public static Date parse(String text, String pattern) {
        return parseDate(text, pattern);
    }

    /**
     * Same as parseDate.
     */
    public static Date stringToDate(String text, String pattern) {
        return parseDate(text, pattern);
    }

    /**
     * The time in milliseconds as yyyy-MM-dd HH:mm:ss, in the device's time zone.
     */
    public static String formatDateTime(long millis) {
        // Each call gets a new SimpleDateFormat because the class keeps mutable state and is not
        // thread-safe. Locale.CHINA fixes the symbols, while the time zone stays the device's.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
