/*
 * Saves launch dates through RateRepository into the in-memory Room database given by the
 * InMemoryDatabase rule, and counts the launches since a date. Each save passes a cut-off date,
 * and the third save shows that launches older than that cut-off are deleted at that point.
 */
package com.e_i.presse.repository;

import static org.junit.Assert.assertEquals;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.storage.database.InMemoryDatabase;
import com.e_i.presse.storage.database.entity.LaunchDateEntity;
import com.e_i.presse.storage.preferences.RateCampaignStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The launches counted by the rate-the-app campaign, in an in-memory Room database.
 */
@RunWith(RobolectricTestRunner.class)
public class RateRepositoryTest {

    /**
     * saveLaunch shares these executors with the repository, so it can queue a marker behind the
     * repository's disk write.
     */
    private final AppExecutors appExecutors = new AppExecutors();
    /**
     * The rule gives each test its own database, from which the DAO below is taken.
     */
    @Rule
    public final InMemoryDatabase database = new InMemoryDatabase();
    private RateRepository repository;

    @Before
    public void createRepository() {
        repository = new RateRepository(appExecutors, new RateCampaignStorage(new Preferences(RuntimeEnvironment.getApplication()), appExecutors), database.get().launchDateDao());
    }

    /**
     * Waits for the save by queuing a countdown on diskIO behind it; the wait stops after five
     * seconds.
     */
    private void saveLaunch(Date launch, Date oldestDateKept) throws InterruptedException {
        repository.saveLaunchDate(new LaunchDateEntity(launch), oldestDateKept);
        final CountDownLatch saved = new CountDownLatch(1);
        appExecutors.diskIO.execute(saved::countDown);
        saved.await(5, TimeUnit.SECONDS);
    }

    @Test
    public void launchesOlderThanTheKeptPeriodAreForgotten() throws InterruptedException {
        final Date now = new Date();
        final Date twoWeeksAgo = DateExtensionKt._addDays(now, -14);
        // Launches 20 and 3 days ago are both kept, since the cut-off is 30 days ago. Counted from
        // two weeks ago, only the 3-day launch counts.
        saveLaunch(DateExtensionKt._addDays(now, -20), DateExtensionKt._addDays(now, -30));
        saveLaunch(DateExtensionKt._addDays(now, -3), DateExtensionKt._addDays(now, -30));
        assertEquals(Integer.valueOf(1), InMemoryDatabase.valueOf(repository.getNumberOfLaunch(twoWeeksAgo)));

        // Saving now with a two-week cut-off deletes the 20-day launch.
        saveLaunch(now, twoWeeksAgo);

        // Counted from 30 days ago, only the 3-day launch and this one remain, which gives 2.
        assertEquals(Integer.valueOf(2), InMemoryDatabase.valueOf(repository.getNumberOfLaunch(DateExtensionKt._addDays(now, -30))));
    }
}
