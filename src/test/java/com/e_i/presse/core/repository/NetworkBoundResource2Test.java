/*
 * Drives NetworkBoundResource2 through a test subclass whose local data lives in a field and whose
 * network call is a LiveData the test sets by hand. Observing asLiveData forever records every
 * emitted state. The tests check the state during loading, after a successful call is saved and
 * reloaded, without a fetch, and after network and other failures. answer() waits for the disk IO
 * executor and drains the main looper, so the save and the reload have run before the assertions.
 */
package com.e_i.presse.core.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.core.AppExecutors;
import com.ei.webservice.exceptions.NetworkException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkBoundResource2Test {

    private final AppExecutors appExecutors = new AppExecutors();

    /**
     * The local data: read by the constructor of the resource, so kept outside of it.
     */
    private String stored;

    /**
     * Local data refreshed by a call the test answers; a successful call stores its result.
     */
    private class Bound extends NetworkBoundResource2<String, NetworkResponse<String>> {
        /**
         * What shouldFetch answers, fixed for each instance: true sends the call, false delivers
         * the local data as it is.
         */
        final boolean fetch;
        final MutableLiveData<NetworkResponse<String>> call = new MutableLiveData<>();
        /**
         * Counts createCall invocations, so a test can prove that no call was made.
         */
        int calls = 0;

        Bound(boolean fetch) {
            super(appExecutors);
            this.fetch = fetch;
        }

        @NonNull
        @Override
        protected LiveData<String> loadFromDb() {
            // Gives a new LiveData on each load, holding whatever stored holds at that moment, so
            // a reload after a save sees the saved value.
            return new MutableLiveData<>(stored);
        }

        @Override
        protected boolean shouldFetch(@Nullable String data) {
            return fetch;
        }

        @NonNull
        @Override
        protected LiveData<NetworkResponse<String>> createCall() {
            calls++;
            return call;
        }

        @Override
        protected void saveCallResult(@NonNull NetworkResponse<String> item) {
            // Failed responses leave stored as it was, so the resulting error states still carry
            // the old local data.
            if (item.successful) {
                stored = item.result;
            }
        }
    }

    private Bound bound(String localData, boolean fetch) {
        stored = localData;
        return new Bound(fetch);
    }

    private List<ResourceBase<String>> observe(Bound bound) {
        List<ResourceBase<String>> states = new ArrayList<>();
        // observeForever needs no lifecycle owner and makes the LiveData active at once, so the
        // first states are recorded from here on.
        bound.asLiveData().observeForever(states::add);
        return states;
    }

    /**
     * Answers the call, then lets the save on the disk IO thread and the reload on the main thread
     * run.
     */
    private void answer(Bound bound, NetworkResponse<String> response) throws InterruptedException {
        bound.call.setValue(response);
        CountDownLatch latch = new CountDownLatch(1);
        // Waits up to five seconds for a task queued on diskIO behind the save. idle() then runs
        // the main-looper tasks posted in the meantime.
        appExecutors.diskIO.execute(latch::countDown);
        assertTrue(latch.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> ResourceBase<T> last(List<ResourceBase<T>> states) {
        return states.get(states.size() - 1);
    }

    @Test
    public void loadsWithTheLocalDataThenDeliversWhatTheCallSaved() throws InterruptedException {
        Bound bound = bound("old", true);
        List<ResourceBase<String>> states = observe(bound);
        assertTrue(last(states).isLoading());
        assertEquals("old", last(states).getData());

        answer(bound, new NetworkResponse<>("fresh"));
        assertTrue(last(states).isSuccess());
        assertEquals("fresh", last(states).getData());

        // A successful call that leaves nothing stored gives no data.
        Bound empty = bound(null, true);
        List<ResourceBase<String>> emptyStates = observe(empty);
        // The cast selects the result constructor over the exception one, and a null result stores
        // nothing, so no data is left.
        answer(empty, new NetworkResponse<>((String) null));
        assertTrue(last(emptyStates).isNoData());
    }

    @Test
    public void freshLocalDataIsDeliveredWithoutCall() {
        Bound bound = bound("old", false);
        List<ResourceBase<String>> states = observe(bound);
        assertTrue(last(states).isSuccess());
        assertEquals("old", last(states).getData());
        assertEquals(0, bound.calls);
    }

    @Test
    public void failedCallsGiveErrorsCarryingTheLocalData() throws InterruptedException {
        Bound offline = bound("old", true);
        List<ResourceBase<String>> offlineStates = observe(offline);
        answer(offline, new NetworkResponse<>(new NetworkException("hors ligne")));
        assertTrue(last(offlineStates).isNetworkError());
        assertEquals("old", last(offlineStates).getData());

        Bound failing = bound("old", true);
        List<ResourceBase<String>> failingStates = observe(failing);
        answer(failing, new NetworkResponse<>(new IllegalStateException("refus")));
        ResourceError<String> error = (ResourceError<String>) last(failingStates);
        assertFalse(error.isNetworkError());
        // A failure that is not a NetworkException gives a plain error with return code -2 and the
        // exception's message.
        assertEquals(-2, error.returnCode);
        assertEquals("refus", error.message);
        assertEquals("old", error.getData());
    }
}
