/*
 * Checks how ElectionConfiguration decides whether the election is active and whether its popup
 * shows. Each decision compares the current time with its own window, the settings window or the
 * popup window. A missing bound leaves that side of the window open, and an empty key keeps the
 * election inactive.
 */
package com.e_i.presse.businessmodel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ElectionConfigurationTest {

    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to place dates a day before and
     * after now.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private static ElectionConfiguration configuration(String key, Date settingsStart, Date settingsEnd, Date popupStart, Date popupEnd) {
        return new ElectionConfiguration("/elections/", key, "Municipales", "Résultats", settingsStart, settingsEnd,
                "campagne", "Suivez les résultats", popupStart, popupEnd, null);
    }

    @Test
    public void windowsUseTheCurrentDateWithOpenBoundsWhenMissing() {
        Date yesterday = new Date(System.currentTimeMillis() - DAY);
        Date tomorrow = new Date(System.currentTimeMillis() + DAY);

        assertTrue(configuration("muni", yesterday, tomorrow, null, null).isElectionActive());
        // The popup window started yesterday and has no end, so the open end lets it show.
        assertTrue(configuration("muni", null, null, yesterday, null).shouldPopupBeDisplayed());
        // window over, or not started yet
        assertFalse(configuration("muni", null, yesterday, null, null).isElectionActive());
        assertFalse(configuration("muni", null, null, tomorrow, null).shouldPopupBeDisplayed());
        // an election without key is never active
        assertFalse(configuration("", yesterday, tomorrow, null, null).isElectionActive());
    }
}
