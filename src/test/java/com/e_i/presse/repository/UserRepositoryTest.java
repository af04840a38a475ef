/*
 * Checks that logging out of a UserRepository undoes a login. The repository is assembled like the
 * app's, from five preference storages sharing one Preferences and one AppExecutors, and is then
 * connected, given a password and logged out. newUserRepository is public and static, so it can be
 * called from outside this class.
 */
package com.e_i.presse.repository;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.storage.preferences.AnonymousAccountStorage;
import com.e_i.presse.storage.preferences.RGPDOptOutStorage;
import com.e_i.presse.storage.preferences.UserCapabilitiesStorage;
import com.e_i.presse.storage.preferences.UserEmailStorage;
import com.e_i.presse.storage.preferences.UserPasswordStorage;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserRepositoryTest extends BackendStandInTestBase {

    private static final String EMAIL = "claire.martin@example.fr";

    /** A repository on the application's preferences, as the app builds it. */
    public static UserRepository newUserRepository() {
        final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
        final AppExecutors appExecutors = new AppExecutors();
        return new UserRepository(appExecutors, new UserEmailStorage(preferences, appExecutors), new UserPasswordStorage(preferences, appExecutors),
                new AnonymousAccountStorage(preferences, appExecutors), new UserCapabilitiesStorage(preferences, appExecutors),
                new RGPDOptOutStorage(preferences, appExecutors));
    }

    private final UserRepository repository = newUserRepository();

    /**
     * Unlike an observing helper, this one only polls getValue; the supplier gives null until the
     * state is final, and await returns the state it then gives.
     */
    private static <D> ResourceBase<D> finalState(final LiveData<ResourceBase<D>> liveData) {
        return await(() -> liveData.getValue() != null && liveData.getValue().isFinal() ? liveData.getValue() : null);
    }

    @Test
    public void aLogOutClearsTheUserItsPasswordAndTheSession() {
        // The connection result is not checked; it only has to reach a final state before the
        // password is set and the logout starts.
        finalState(repository.connectUser(EMAIL, "Rivebourg38", false, true));
        repository.setUserPassword("Rivebourg38");

        assertTrue(finalState(repository.logoutUser()).isSuccess());
        assertNull(repository.getCurrentUserValue());
        // Waits until getUserPasswordStorage returns null: the supplier yields true then, and null
        // to keep waiting.
        await(() -> repository.getUserPasswordStorage() == null ? true : null);
        // With the user gone, the capabilities reported call for ads to be shown.
        assertTrue(finalState(repository.getUserCapabilities()).getData().shouldDisplayAds);
    }
}
