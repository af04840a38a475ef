package com.e_i.presse.helpers.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(application = BaseApplication.class)
public class UserCapabilitiesHelperTest extends BackendStandInTestBase {

    /** Refreshes the capabilities and waits for the subscribe button's answer. */
    private static boolean promotesSubscription(UserCapabilitiesHelper helper) {
        helper.invalidate();
        await(() -> helper.shouldPromoteInAppButton().getValue() == null ? true : null);
        helper.checkIfUserCapabilitiesShouldBeRefresh();
        return await(() -> helper.shouldPromoteInAppButton().getValue());
    }

    @Test
    public void aSubscriberSeesNeitherTheSubscribeButtonNorAdsAndAVisitorSeesBoth() {
        UserRepository users = BaseApplication.getApplication().getUserRepository();
        UserCapabilitiesHelper helper = new UserCapabilitiesHelper(users);

        assertTrue(promotesSubscription(helper));
        assertTrue(helper.shouldAdsBeDisplayed());

        users.connectUser("claire.martin@example.fr", "Rivebourg38", false, false);
        await(() -> users.getCurrentUserValue());

        assertFalse(promotesSubscription(helper));
        assertFalse(helper.shouldAdsBeDisplayed());
    }
}
