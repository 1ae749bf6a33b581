/*
 * Checks DeviceUtil2.isReserveTimeValid, which decides whether a booked day and hour are still
 * ahead of a given moment, with the current hour itself allowed.
 */
package com.jd.mrd.jdhelp.base.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class DeviceUtil2Test {

    @Test
    public void reserveSlotMayStartInTheCurrentHourButNotBefore() {
        // now is 10:30 on one day. Hour 10 that day passes and 9 does not; the next day at 8
        // passes, the day before at 18 does not, and an empty day or hour fails.
        Calendar now = Calendar.getInstance();
        now.set(2024, Calendar.MARCH, 5, 10, 30, 0);
        assertTrue(DeviceUtil2.isReserveTimeValid("2024-03-05", "10", now.getTime()));
        assertTrue(DeviceUtil2.isReserveTimeValid("2024-03-06", "8", now.getTime()));
        assertFalse(DeviceUtil2.isReserveTimeValid("2024-03-05", "9", now.getTime()));
        assertFalse(DeviceUtil2.isReserveTimeValid("2024-03-04", "18", now.getTime()));
        assertFalse(DeviceUtil2.isReserveTimeValid("", "10", now.getTime()));
        assertFalse(DeviceUtil2.isReserveTimeValid("2024-03-05", "", now.getTime()));
    }
}
