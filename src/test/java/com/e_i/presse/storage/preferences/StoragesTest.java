/*
 * Writes values through two preference storages and reads them back. Saves run on the disk IO
 * executor, so each test queues a latch behind them with drainDiskIO before reading. The first
 * test covers a string round trip, the key it is stored under and clearing by an empty string; the
 * second follows a LiveData observer through a save and checks the fallback for a value of the
 * wrong type.
 */
package com.e_i.presse.storage.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Round trips of the storages through the application's SharedPreferences.
 */
@RunWith(RobolectricTestRunner.class)
public class StoragesTest {

    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());
    private final AppExecutors appExecutors = new AppExecutors();

    /**
     * Waits for the work queued so far on the disk IO thread.
     */
    private void drainDiskIO() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // The latch task is queued behind the earlier work; the assertion fails if it has not run
        // within five seconds.
        appExecutors.diskIO.execute(latch::countDown);
        assertEquals(true, latch.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void savedStringIsReadBackAndAnEmptyOneClearsIt() throws InterruptedException {
        PurchaseScenarioStorage storage = new PurchaseScenarioStorage(preferences, appExecutors);

        storage.saveToStorage("completed");
        drainDiskIO();
        assertEquals("completed", storage.loadFromStorageSynchronized());
        // The key keeps the text it had, misspelling included.
        assertEquals("completed", preferences.getSharedPreferences().getString("purcharse_scenario", null));

        storage.saveToStorage("");
        drainDiskIO();
        // The empty string cleared the stored value, so loading gives null.
        assertNull(storage.loadFromStorageSynchronized());
    }

    @Test
    public void observersReceiveTheSavedValueAndUnreadableDataFallsBack() throws InterruptedException {
        ZoomStorage storage = new ZoomStorage(preferences, appExecutors);
        LiveData<Float> liveData = storage.loadFromStorage();
        List<Float> received = new ArrayList<>();
        liveData.observeForever(received::add);

        storage.saveToStorage(1.5f);
        // The save, then the reload it queues.
        drainDiskIO();
        drainDiskIO();
        // Idling the main looper delivers the posted value to the observer; only the last value
        // received is compared, since earlier ones may have arrived as well.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Float.valueOf(1.5f), received.get(received.size() - 1));

        // A string under the zoom key cannot be read as a float, so the synchronous load falls
        // back to 1.
        preferences.getEditor().putString("user_zoom", "grand").commit();
        assertEquals(Float.valueOf(1f), storage.loadFromStorageSynchronized());
    }
}
