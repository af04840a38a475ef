/*
 * Saves and removes read-later contents through ReadLaterHelper, built on a
 * ReadLaterContentRepository over preferences and on a UserRepository from UserRepositoryTest.
 * newHelper waits until the helper has published its count, so later calls see a loaded storage.
 * readLaterList observes the list LiveData and waits for a final resource. For a signed-in user,
 * the list comes back even after the local storage is emptied.
 */
package com.e_i.presse.helpers.readlater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.UserRepositoryTest;
import com.e_i.presse.repository.content.ReadLaterContentRepository;
import com.e_i.presse.storage.preferences.ReadLaterContentStorage;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ReadLaterHelperTest extends BackendStandInTestBase {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own Preferences and
     * executors.
     */
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
    private final AppExecutors appExecutors = new AppExecutors();

    /**
     * Returns the data of the first final resource and skips the values before it.
     */
    private List<ContentLight> readLaterList(final ReadLaterHelper helper) {
        final LiveData<ResourceBase<List<ContentLight>>> liveData = helper.getReadLaterContentList();
        // A mediator asks its sources only while it is observed, as a screen does.
        liveData.observeForever(value -> { });
        return await(() -> liveData.getValue() != null && liveData.getValue().isFinal() ? liveData.getValue().getData() : null);
    }

    private ReadLaterHelper newHelper(final UserRepository userRepository) {
        final ReadLaterHelper helper = new ReadLaterHelper(
                new ReadLaterContentRepository(appExecutors, new ReadLaterContentStorage(preferences, appExecutors)), userRepository);
        // The count is null until the storage has loaded, so waiting for a non-null value places
        // the test's calls after that load.
        await(() -> helper.getNumberOfReadLaterContents().getValue());
        return helper;
    }

    @Test
    public void aSavedContentIsListedUntilItIsUnsaved() {
        // A user repository with no one signed in.
        final ReadLaterHelper helper = newHelper(UserRepositoryTest.newUserRepository());

        // The content is added by key alone, and the list then returns a ContentLight with that
        // key.
        helper.addReadLaterContent("a2");
        final List<ContentLight> saved = readLaterList(helper);
        assertEquals(1, saved.size());
        assertEquals("a2", saved.get(0).getKey());
        assertTrue(helper.contentAlreadyAddedInStorage(saved.get(0)));

        // The content is already saved, so addOrRemoveContent removes it.
        helper.addOrRemoveContent(saved.get(0));
        assertFalse(helper.contentAlreadyAddedInStorage(saved.get(0)));
        // The count drops to 0 asynchronously, so the test waits for it before reading the list
        // again.
        assertEquals(0, (int) await(() -> helper.getNumberOfReadLaterContents().getValue() == 0 ? 0 : null));
        assertTrue(readLaterList(helper).isEmpty());
    }

    @Test
    public void theListOfASignedInUserComesBackFromTheServer() {
        final UserRepository userRepository = UserRepositoryTest.newUserRepository();
        // Signs a user in and waits until the repository holds a current user, so the helper below
        // is built for a signed-in user.
        userRepository.connectUser("claire.martin@example.fr", "Rivebourg38", false, true);
        await(() -> userRepository.getCurrentUserValue());
        final ReadLaterHelper helper = newHelper(userRepository);

        helper.addReadLaterContent("a3");
        assertEquals("a3", readLaterList(helper).get(0).getKey());
        helper.emptyStorage();
        // a3 is still listed after the local storage is emptied, so the signed-in list is read
        // back from the server.
        assertEquals("a3", readLaterList(helper).get(0).getKey());
    }
}
