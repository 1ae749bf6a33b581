/*
 * Checks PhoneFormatUtils.format: an eleven-digit mobile number is grouped 3-4-4 with spaces, even
 * after surrounding spaces and hyphens are stripped. Landlines and masked numbers are kept as they
 * are, and null becomes an empty string.
 */
package com.jd.mrd.jdhelp.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PhoneFormatUtilsTest {

    @Test
    public void mobilesAreGrouped344AndOtherNumbersKept() {
        assertEquals("138 0013 8000", PhoneFormatUtils.format("13800138000"));
        assertEquals("138 0013 8000", PhoneFormatUtils.format(" 138-0013-8000 "));
        assertEquals("010-12345678", PhoneFormatUtils.format("010-12345678"));
        assertEquals("138****8000", PhoneFormatUtils.format("138****8000"));
        assertEquals("", PhoneFormatUtils.format(null));
    }
}
