/*
 * Checks that normalize turns the dimension22 publication date from text into a Date in the
 * default time zone. When that text cannot be read, normalize removes the entry and leaves the
 * other properties untouched.
 */
package com.e_i.presse.businessmodel.editorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PianoAnalyticPropertiesTest {

    @Test
    public void publicationDateBecomesADateAndAnUnreadableOneIsDropped() {
        PianoAnalyticProperties properties = new PianoAnalyticProperties();
        properties.put("dimension22", "2024/01/31 10:15:00");
        properties.normalize();
        // Clearing the calendar zeroes the milliseconds, so the expected Date can equal one parsed
        // from text given to the second.
        Calendar expected = Calendar.getInstance();
        expected.clear();
        expected.set(2024, Calendar.JANUARY, 31, 10, 15, 0);
        assertEquals(expected.getTime(), properties.get("dimension22"));

        PianoAnalyticProperties unreadable = new PianoAnalyticProperties();
        unreadable.put("dimension22", "31 janvier");
        unreadable.put("page", "accueil");
        unreadable.normalize();
        assertFalse(unreadable.containsKey("dimension22"));
        assertEquals("accueil", unreadable.get("page"));
    }
}
