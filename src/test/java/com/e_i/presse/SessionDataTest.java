/*
 * Checks, with Robolectric and the test application, that SessionData hands the advertising id on
 * for Digiteka only when the stored user authorisation grants it. The id is set once, then the
 * authorisation goes from none to refused to granted.
 */
package com.e_i.presse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.e_i.presse.businessmodel.user.UserAuthorisation;
import com.ei.TestEiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestEiApplication.class)
public class SessionDataTest {

    /**
     * Builds an authorisation in which only the seventh constructor argument varies, the one
     * passed as digiteka. Every other flag is true and the last two arguments are null.
     */
    private static UserAuthorisation consent(boolean digiteka) {
        return new UserAuthorisation(true, true, true, true, true, true, digiteka, true, true, true, null, null);
    }

    @Test
    public void theAdvertisingIdGoesToDigitekaOnlyWithItsConsent() {
        SessionData.setUserAdId("ad-123");
        SessionData.setUserAuthorisation(null);
        assertNull(SessionData.getUserAdIdForDigiteka());
        SessionData.setUserAuthorisation(consent(false));
        assertNull(SessionData.getUserAdIdForDigiteka());
        SessionData.setUserAuthorisation(consent(true));
        assertEquals("ad-123", SessionData.getUserAdIdForDigiteka());
    }
}
