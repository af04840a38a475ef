/*
 * Tags screens through AnalyticsHelper and reads back what the Piano SDK recorded through
 * getSentEvents. initializePiano runs before each test so that the SDK instance exists. Each test
 * then sets consent itself, and a tag reaches Piano only when the consent flags allow it. The
 * first test checks how a content-list tag merges the Piano properties, the numbered dimensions,
 * the scroll height and the extra properties into one page.display event.
 */
package com.e_i.presse.helpers.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import io.piano.android.analytics.Event;
import io.piano.android.analytics.PianoAnalytics;

/**
 * Piano tags: a screen tag sends its page display with the screen's properties, and nothing goes
 * to Piano without the user's consent or once the user has opted out.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsHelperTest {

    private Context context;

    @Before
    public void initializePiano() {
        context = RuntimeEnvironment.getApplication();
        AnalyticsHelper.initializeXiti(context);
    }

    @Test
    public void contentListScreenSendsItsPageDisplayWithItsProperties() {
        // Comparing the calls in the second test shows that the third argument is the Piano
        // consent and the last one the opt-out. Here Piano is allowed and the user has not opted
        // out.
        AnalyticsHelper.setUserConsent(context, false, true, false, false, false);
        // The helper keeps the edition and adds it to the event as user_edition.
        AnalyticsHelper.setUserEdition("Lyon");
        PianoAnalyticProperties piano = new PianoAnalyticProperties();
        piano.put("page", "sport");
        // A dimension22 value in this date format is sent as a Date, not as the string.
        piano.put("dimension22", "2024/01/02 10:00:00");
        AnalyticsDimensions dimensions = new AnalyticsDimensions();
        // Dimension key 15 is sent as the property dimension15.
        dimensions.put("15", "Sport");

        // The 3 is sent as scroll_height, and the map's entry is sent as it stands.
        AnalyticsHelper.tagContentListScreen("/sport", piano, dimensions, 3, Collections.singletonMap("pages_scrolled", "2"));

        // Only the first event is read, and it must be the page display.
        Event event = PianoAnalytics.getInstance().getSentEvents().get(0);
        Map<String, Object> properties = event.getProperties();
        assertEquals("page.display", event.getName());
        assertEquals("sport", properties.get("page"));
        assertEquals("Sport", properties.get("dimension15"));
        assertTrue(properties.get("dimension22") instanceof Date);
        assertEquals(3, properties.get("scroll_height"));
        assertEquals("2", properties.get("pages_scrolled"));
        assertEquals("Lyon", properties.get("user_edition"));
    }

    @Test
    public void nothingIsSentWithoutConsentOrAfterOptOut() {
        // Piano consent given, but the user opted out.
        AnalyticsHelper.setUserConsent(context, true, true, false, true, true);
        AnalyticsHelper.tagMenuScreen();
        // No opt-out, but no Piano consent.
        AnalyticsHelper.setUserConsent(context, true, false, false, true, false);
        AnalyticsHelper.tagMenuScreen();

        // Neither tag reached Piano: an opt-out blocks sending even with consent given, and
        // without Piano consent nothing is sent either.
        assertTrue(PianoAnalytics.getInstance().getSentEvents().isEmpty());
    }
}
