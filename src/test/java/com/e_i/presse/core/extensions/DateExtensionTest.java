/*
 * Checks the Date extension functions, called from Java through DateExtensionKt. Additions of
 * minutes, hours and days carry over day and month ends and go back with negative amounts, and
 * they leave the receiver unchanged. Same-day and midnight are computed by calendar day in the
 * default time zone.
 */
package com.e_i.presse.core.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateExtensionTest {

    /**
     * Builds a Date in the default time zone, with a zero-based month. clear() zeroes the seconds
     * and milliseconds so that results compare exactly.
     */
    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTime();
    }

    @Test
    public void additionsCrossDayAndMonthBoundsAndGoBackWithNegativeAmounts() {
        Date start = date(2024, Calendar.JANUARY, 31, 23, 50);
        // 23:50 on 31 January plus 15 minutes passes both midnight and the month end, giving 1
        // February at 00:05.
        assertEquals(date(2024, Calendar.FEBRUARY, 1, 0, 5), DateExtensionKt._addMinutes(start, 15));
        assertEquals(date(2024, Calendar.FEBRUARY, 1, 1, 50), DateExtensionKt._addHours(start, 2));
        assertEquals(date(2024, Calendar.JANUARY, 24, 23, 50), DateExtensionKt._addDays(start, -7));
        // the receiver is left unchanged
        assertEquals(date(2024, Calendar.JANUARY, 31, 23, 50), start);
    }

    @Test
    public void sameDayComparesCalendarDaysNotTwentyFourHours() {
        assertTrue(DateExtensionKt._isSameDay(date(2024, Calendar.MARCH, 3, 0, 1), date(2024, Calendar.MARCH, 3, 23, 59)));
        assertFalse(DateExtensionKt._isSameDay(date(2024, Calendar.MARCH, 3, 23, 59), date(2024, Calendar.MARCH, 4, 0, 1)));
        assertEquals(date(2024, Calendar.MARCH, 3, 0, 0), DateExtensionKt._getMidnightDate(date(2024, Calendar.MARCH, 3, 17, 42)));
    }
}
