/*
 * Groups mobile numbers for display and leaves anything else untouched.
 */
package com.jd.mrd.jdhelp.base.util;

/**
 * Phone numbers for display.
 */
public final class PhoneFormatUtils {

    private PhoneFormatUtils() {
    }

    /**
     * A mobile number (11 digits starting with 1; spaces and dashes ignored) is grouped 3-4-4 with
     * spaces, e.g. "13800138000" gives "138 0013 8000". Anything else (landlines, masked numbers)
     * is returned trimmed as it is; null gives "".
     */
    public static String format(String phone) {
        if (phone == null) {
            return "";
        }
        String trimmed = phone.trim();
        String digits = trimmed.replace(" ", "").replace("-", "");
        // Length and the leading 1 are checked on the digits with separators removed.
        // "138-0013-8000" qualifies; "010-12345678" does not and comes back as typed.
        if (digits.length() != 11 || digits.charAt(0) != '1') {
            return trimmed;
        }
        for (int i = 0; i < digits.length(); i++) {
            // Any non-digit, such as a mask "*", keeps the original text: "138****8000" is
            // returned as it is.
            if (!Character.isDigit(digits.charAt(i))) {
                return trimmed;
            }
        }
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
    }
}
