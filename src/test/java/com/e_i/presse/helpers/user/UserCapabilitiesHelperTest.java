/*
 * Follows UserCapabilitiesHelper through a sign-in: it keeps the capabilities fetched while no one
 * was signed in until invalidate is called, and only the refresh after that reports the
 * subscription.
 */
package com.e_i.presse.helpers.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.UserRepositoryTest;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;

import stubs.backend.Subscribers;

public class UserCapabilitiesHelperTest extends BackendStandInTestBase {

    @Test
    public void theCapabilitiesAreKeptForAnHourUntilInvalidated() {
        final UserRepository repository = UserRepositoryTest.newUserRepository();
        final UserCapabilitiesHelper helper = new UserCapabilitiesHelper(repository);

        // No capabilities yet: ads shown, not a subscriber, while the first refresh runs.
        assertTrue(helper.shouldAdsBeDisplayed());
        assertFalse(helper.handleAsSubscriber());
        // Waits until the in-app button is to be promoted.
        await(() -> Boolean.TRUE.equals(helper.shouldPromoteInAppButton().getValue()) ? true : null);

        // The subscriber signs in: the anonymous capabilities are still fresh, so nothing changes.
        Subscribers.subscribe("claire.martin@example.fr");
        // connectUser returns a LiveData whose final value marks the end of the sign-in.
        final var connection = repository.connectUser("claire.martin@example.fr", "Rivebourg38", false, true);
        await(() -> connection.getValue() != null && connection.getValue().isFinal() ? true : null);
        assertTrue(helper.shouldAdsBeDisplayed());

        // The refresh check that follows invalidate is what fetches the subscriber's capabilities.
        helper.invalidate();
        helper.checkIfUserCapabilitiesShouldBeRefresh();
        await(() -> helper.handleAsSubscriber() ? true : null);
        // Once the user is handled as a subscriber, ads are no longer displayed.
        assertFalse(helper.shouldAdsBeDisplayed());
    }
}
