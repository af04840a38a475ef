/*
 * Loads three repositories end to end: a cached ad-configuration repository whose cache window the
 * test can change, the newspaper kiosk repository and the notification-theme repository, each
 * built with storages on the application's preferences. Every test subscribes to the repository's
 * LiveData through load, waits until a final ResourceBase arrives and then asserts on its data.
 * The shared Preferences and AppExecutors fields are created once per test instance and handed to
 * every storage.
 */
package com.e_i.presse.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.KioskProducts;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.repository.CachedRepository;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.storage.preferences.DownloadedProductsStorage;
import com.e_i.presse.storage.preferences.KioskConsultationStorage;
import com.e_i.presse.storage.preferences.NotificationModelsStorage;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.e_i.presse.webservice.headerbidding.AdConfigurationWebservice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The repositories against the backend stand-in. */
public class RepositoriesTest extends BackendStandInTestBase {

    private final AppExecutors appExecutors = new AppExecutors();
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    /** A cached repository whose duration the test sets. */
    private static class DurationRepository extends CachedRepository<String, AdConfigurationWebservice> {
        /**
         * Read by getCACHE_DURATION_IN_MINUTES on each freshness check, so changing it after a
         * load changes the verdict without a new fetch; 60 keeps just-loaded data fresh, while -1
         * makes even that data count as stale, as the first test expects.
         */
        int duration = 60;

        DurationRepository() {
            super(new AppExecutors());
        }

        @Override
        public AdConfigurationWebservice getWebService() {
            return new AdConfigurationWebservice();
        }

        @Override
        public int getCACHE_DURATION_IN_MINUTES() {
            return duration;
        }
    }

    /**
     * The empty observer keeps the LiveData active so that its onActive work runs; the supplier
     * given to await yields null until the value is final, so loading and intermediate states are
     * passed over and only a final state is returned.
     */
    private static <T> ResourceBase<T> load(final LiveData<ResourceBase<T>> liveData) {
        liveData.observeForever(state -> { });
        return await(() -> {
            final ResourceBase<T> state = liveData.getValue();
            return state != null && state.isFinal() ? state : null;
        });
    }

    @Test
    public void cacheIsFreshWithinItsDurationAndFetchedAgainAfter() {
        final DurationRepository repository = new DurationRepository();
        // With no data yet, the repository has to fetch.
        assertTrue(repository.mustFetchData(null));

        final ResourceBase<String> state = load(repository.getLiveData());

        assertTrue(state.isSuccess());
        assertEquals(state.getData(), repository.getCurrentObject());
        // Right after the load, well inside the 60-minute window, the data counts as fresh.
        assertFalse(repository.mustFetchData(state.getData()));
        repository.duration = -1;
        assertTrue(repository.mustFetchData(state.getData()));
    }

    @Test
    public void kioskShelvesHoldTheFavouriteEditionFirstAndTheWeeklyOnes() {
        final NewspaperRepository repository = new NewspaperRepository(appExecutors, new DownloadedProductsStorage(preferences, appExecutors), new KioskConsultationStorage(preferences, appExecutors));

        // "MON" is the edition code requested; the second argument is passed empty.
        final KioskProducts products = load(repository.getDatedEditions("MON", "")).getData();

        // The shelves are taken in the key order of getUniverseMap, so the first shelf, code "1",
        // holds the seven daily issues of the requested edition.
        final List<DatedEdition.Universe> shelves = new ArrayList<>(products.getUniverseMap().keySet());
        assertEquals("1", shelves.get(0).getCode());
        assertEquals("2", shelves.get(1).getCode());
        final List<DatedEdition> daily = products.getUniverseMap().get(shelves.get(0));
        assertEquals(7, daily.size());
        assertTrue(daily.stream().allMatch(issue -> issue.getEdition().getCode().equals("MON")));
        // Issues run newest first, each issue's version date comes after its publication date, and
        // the newest issue is also the highlighted one.
        assertTrue(daily.get(0).getPublicationDate().after(daily.get(1).getPublicationDate()));
        assertTrue(daily.get(0).getVersionDate().after(daily.get(0).getPublicationDate()));
        assertEquals(daily.get(0), products.getHighlightEdition());
        assertTrue(daily.get(0).getFormatPdf().getWebUrl().endsWith(".pdf"));
    }

    @Test
    public void notificationThemesComeWithThePrimaryOne() {
        final NotificationModelRepository repository = new NotificationModelRepository(appExecutors, new NotificationModelsStorage(preferences, appExecutors));

        final List<NotificationModel> models = load(repository.getNotificationModels()).getData();

        assertEquals(4, models.size());
        // Exactly one of the four themes is the primary one.
        assertEquals(1, models.stream().filter(NotificationModel::isPrimary).count());
    }
}
