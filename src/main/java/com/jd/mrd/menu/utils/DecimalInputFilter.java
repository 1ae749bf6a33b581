/*
 * Checks the whole text an edit would leave, not just the typed characters. The kept prefix, the
 * new text and the kept suffix are joined, matched against a digits-and-decimals pattern, then
 * parsed and compared with min and max.
 */
package com.jd.mrd.menu.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a field take a decimal number between min and max with at most the given number of
 * decimals; an edit that would break this is refused.
 */
public class DecimalInputFilter implements InputFilter {

    private final float min;
    private final float max;
    private final int decimals;

    public DecimalInputFilter(float min, float max, int decimals) {
        this.min = min;
        this.max = max;
        this.decimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // dstart..dend is the range being replaced, so a deletion arrives as an empty source and
        // is checked the same way.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        String pattern = decimals > 0 ? "\\d*(\\.\\d{0," + decimals + "})?" : "\\d*";
        if (!result.matches(pattern) || result.equals(".")) {
            // Returning null keeps the edit, and returning "" drops the inserted text. A lone "."
            // is allowed when decimals are, so the user can start with the point. With decimals 2,
            // "12.3" plus "4" is kept and "12.34" plus "5" is dropped.
            return result.equals(".") && decimals > 0 ? null : "";
        }
        try {
            double value = Double.parseDouble(result);
            return value >= min && value <= max ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
