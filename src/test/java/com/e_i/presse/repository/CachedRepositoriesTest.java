package com.e_i.presse.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.CachedRepository;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.e_i.presse.webservice.headerbidding.AdConfigurationWebservice;

import org.junit.Test;

/** The cached repositories against the backend stand-in. */
public class CachedRepositoriesTest extends BackendStandInTestBase {

    /** A cached repository whose duration the test sets. */
    private static class DurationRepository extends CachedRepository<String, AdConfigurationWebservice> {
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
        assertTrue(repository.mustFetchData(null));

        final ResourceBase<String> state = load(repository.getLiveData());

        assertTrue(state.isSuccess());
        assertEquals(state.getData(), repository.getCurrentObject());
        assertFalse(repository.mustFetchData(state.getData()));
        repository.duration = -1;
        assertTrue(repository.mustFetchData(state.getData()));
    }
}
