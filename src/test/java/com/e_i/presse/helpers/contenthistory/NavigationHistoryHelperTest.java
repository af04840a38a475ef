/*
 * Checks the read state NavigationHistoryHelper gives a content, based on a history kept in
 * preferences. A history is first saved directly into NavigationHistoryStorage. A helper is then
 * built on a repository over that storage and its settings storage. settle runs after each step so
 * that the disk executor and the main looper catch up, and the helper has loaded the history
 * before it is asked. The state depends on how the content's date compares with the stored read
 * date, on how old the read is, and on whether the history is active.
 */
package com.e_i.presse.helpers.contenthistory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.editorial.history.ContentHistory;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.repository.NavigationHistoryRepository;
import com.e_i.presse.storage.preferences.NavigationHistorySettingsStorage;
import com.e_i.presse.storage.preferences.NavigationHistoryStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The reading history kept by the helper through its repository and storages.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationHistoryHelperTest {

    /**
     * One hour in milliseconds; the dates below are multiples of it.
     */
    private static final long HOUR = 3600_000L;

    /**
     * The two storages and the repository share these preferences and executors, so the history
     * saved directly is the one the helper later reads.
     */
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
    private final AppExecutors appExecutors = new AppExecutors();

    /** Lets the disk work queued so far finish, then delivers what it posted to the main thread. */
    private void settle() throws InterruptedException {
        // The countdown task is queued behind the disk work posted so far. The wait gives up after
        // five seconds rather than failing.
        final CountDownLatch latch = new CountDownLatch(1);
        appExecutors.diskIO.execute(latch::countDown);
        latch.await(5, TimeUnit.SECONDS);
        // The main looper is idled twice, so that anything posted during the first pass is also
        // delivered.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The key is also the content's path under /actualite, and the date is the given time; the
     * tests vary only the key and the date.
     */
    private static ContentLight content(String key, long date) {
        return new ContentLight(key, "/actualite/" + key, "Titre", null, null, null, null, null, new Date(date), null, 0, false,
                ContentType.UNKNOWN, new Keyword("Actualité", "/actualite", "rubrique"), null, null, false);
    }

    @Test
    public void readContentsAreReadUntilUpdatedAndOldReadsAndDeactivationForgetThem() throws InterruptedException {
        final long now = System.currentTimeMillis();
        final NavigationHistoryStorage historyStorage = new NavigationHistoryStorage(preferences, appExecutors);
        // Two reads are saved: old, ten days ago, and read, one hour ago.
        historyStorage.saveToStorage(Arrays.asList(new ContentHistory("old", new Date(now - 10 * 24 * HOUR)), new ContentHistory("read", new Date(now - HOUR))));
        settle();

        final NavigationHistoryHelper helper = new NavigationHistoryHelper(
                new NavigationHistoryRepository(appExecutors, new NavigationHistorySettingsStorage(preferences, appExecutors), historyStorage));
        settle();

        // A content dated two hours ago and read one hour ago is READ. The same content dated now
        // changed after it was read, so it is UPDATED.
        assertEquals(HistoryState.READ, helper.getContentHistoryState(content("read", now - 2 * HOUR)));
        assertEquals(HistoryState.UPDATED, helper.getContentHistoryState(content("read", now)));
        // The ten-day-old read no longer counts, even for a content dated before it, so the
        // content is NEW.
        assertEquals(HistoryState.NEW, helper.getContentHistoryState(content("old", now - 20 * 24 * HOUR)));

        // Switching the history off forgets even the recent read.
        helper.addSettings(false, HistorySettings.Duration.LONG);

        assertEquals(HistoryState.NEW, helper.getContentHistoryState(content("read", now - 2 * HOUR)));
    }
}
