package com.e_i.presse.helpers.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.UserRepositoryTest;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

public class UserCapabilitiesHelperTest extends MainActivityTestBase {

    @Test
    public void theCapabilitiesAreKeptForAnHourUntilInvalidated() {
        final UserRepository repository = UserRepositoryTest.newUserRepository();
        final UserCapabilitiesHelper helper = new UserCapabilitiesHelper(repository);

        // No capabilities yet: ads shown, not a subscriber, while the first refresh runs.
        assertTrue(helper.shouldAdsBeDisplayed());
        assertFalse(helper.handleAsSubscriber());
        await(() -> Boolean.TRUE.equals(helper.shouldPromoteInAppButton().getValue()) ? true : null);

        // The subscriber signs in: the anonymous capabilities are still fresh, so nothing changes.
        final var connection = repository.connectUser("claire.martin@example.fr", "Rivebourg38", false, true);
        await(() -> connection.getValue() != null && connection.getValue().isFinal() ? true : null);
        assertTrue(helper.shouldAdsBeDisplayed());

        helper.invalidate();
        helper.checkIfUserCapabilitiesShouldBeRefresh();
        await(() -> helper.handleAsSubscriber() ? true : null);
        assertFalse(helper.shouldAdsBeDisplayed());
    }

    @Test
    public void atLaunchASubscribersRightsHideTheSubscribeButtonAndTheAds() {
        final var connection = BaseApplication.getApplication().getUserRepository().connectUser("claire.martin@example.fr", "Rivebourg38", false, true);
        await(() -> connection.getValue() != null && connection.getValue().isSuccess() ? true : null);
        final MainActivity activity = start(null);

        shown(() -> activity.findViewById(R.id.subscribe_button) != null
                && activity.findViewById(R.id.subscribe_button).getVisibility() == View.INVISIBLE ? true : null);
        final UserCapabilitiesHelper helper = BaseApplication.getApplication().getUserCapabilitiesHelper();
        assertTrue(helper.handleAsSubscriber());
        assertFalse(helper.shouldAdsBeDisplayed());
    }
}
