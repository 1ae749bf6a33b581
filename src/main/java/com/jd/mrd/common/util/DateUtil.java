/*
 * Parses dates strictly and reports failure as null instead of throwing.
 */
package com.jd.mrd.common.util;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reading dates from text.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Parses the whole of text with the SimpleDateFormat pattern, strictly (no 2024-13-40 rolled
     * over, no trailing text); null when text is empty or does not match.
     */
    public static Date parseDate(String text, String pattern) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(pattern)) {
            return null;
        }
        // A fresh format is made on each call, so concurrent callers share no state; the fixed
        // locale keeps month and day names independent of the device.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text.trim(), position);
        // Parsing stops at the first unmatched character: yyyy-MM-dd over 2024-01-05x ends at
        // index 10 of 11, so the result is null.
        if (date == null || position.getIndex() != text.trim().length()) {
            return null;
        }
        return date;
    }
}
