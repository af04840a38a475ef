/*
 * Pins the default time zone to Europe/Paris around each test and formats one instant that falls
 * on different calendar days in UTC and in Paris. The French local formats must follow the device
 * zone, and the UTC formats must keep the UTC day.
 */
package com.e_i.presse.view.utils;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DateToStringUtilsTest {

    // Tuesday 3 March 2026, 23:30 UTC = Wednesday 4 March 2026, 00:30 in Paris
    private static final Date LATE_EVENING_UTC = new Date(1772580600000L);

    private TimeZone defaultTimeZone;

    @Before
    public void setUp() {
        // Saved so that tearDown can restore the zone for later tests in the same JVM.
        defaultTimeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(defaultTimeZone);
    }

    @Test
    public void localFormatsAreFrenchInTheDeviceTimeZone() {
        // The local formats give the Paris day, the 4th, with its hour written as 00h30.
        assertEquals("00h30", DateToStringUtils.getTimeString(LATE_EVENING_UTC));
        assertEquals("04/03/2026", DateToStringUtils.getLocalStandardFormat(LATE_EVENING_UTC));
        assertEquals("4 mars 2026", DateToStringUtils.getDateWithMonth(LATE_EVENING_UTC));
        assertEquals("4 mars 2026 à 00h30", DateToStringUtils.getDateWithMonthDayAndHour(LATE_EVENING_UTC));
        assertEquals("mercredi 4 mars 2026 à 00h30", DateToStringUtils.getDateWithDayMonthDayAndHour(LATE_EVENING_UTC));
        // A null date gives an empty string rather than throwing.
        assertEquals("", DateToStringUtils.getTimeString(null));
    }

    @Test
    public void utcFormatsKeepTheUtcDay() {
        // The UTC formats keep the 3rd, a Tuesday, even though the device zone is already on the
        // 4th.
        assertEquals("20260303", DateToStringUtils.getCompactDateUtcFormat(LATE_EVENING_UTC));
        assertEquals("mardi 3 mars 2026", DateToStringUtils.getDateWithDayNameUtcFormat(LATE_EVENING_UTC));
        assertEquals("03/03/2026", DateToStringUtils.getLightDateUtcFormat(LATE_EVENING_UTC));
    }
}
