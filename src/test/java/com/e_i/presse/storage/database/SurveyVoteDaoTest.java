/*
 * Saves survey votes through SurveyVoteDao and reads them back from the database of the
 * InMemoryDatabase rule. The tests check that a second save for the same survey replaces the
 * first, that an unknown survey reads as null, and that deleting by date removes only older votes.
 * The rule builds the database before openDatabase takes the DAO from it.
 */
package com.e_i.presse.storage.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.LiveData;

import com.e_i.presse.storage.database.entity.SurveyVoteEntity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Survey votes through an in-memory Room database; LiveData queries run on the calling thread.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyVoteDaoTest {

    @Rule
    public final InMemoryDatabase database = new InMemoryDatabase();
    private SurveyVoteDao dao;

    @Before
    public void openDatabase() {
        dao = database.get().surveyVoteDao();
    }

    /**
     * Observing returns the value at once because, under the rule, LiveData work runs inline on
     * this thread.
     */
    private static <T> T valueOf(LiveData<T> liveData) {
        AtomicReference<T> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        return value.get();
    }

    @Test
    public void aNewVoteReplacesTheSurveysPreviousOne() {
        dao.save(new SurveyVoteEntity("poll-1", "option-a", new Date()));
        dao.save(new SurveyVoteEntity("poll-2", "option-c", new Date()));
        // The third save, option-b for poll-1, replaces option-a, leaving two rows, one per
        // survey.
        dao.save(new SurveyVoteEntity("poll-1", "option-b", new Date()));

        assertEquals("option-b", valueOf(dao.getVoteForSurvey("poll-1")).voteKey);
        assertNull(valueOf(dao.getVoteForSurvey("poll-3")));
        // The order of getAllVoteKeys is not relied on; sorting makes the comparison fixed.
        assertEquals(Arrays.asList("poll-1", "poll-2"), valueOf(dao.getAllVoteKeys()).stream().sorted().toList());
    }

    @Test
    public void onlyVotesOlderThanTheDateAreDeleted() {
        Date limit = new Date();
        // One second before and one second after the limit, so the cut falls strictly between the
        // two votes.
        dao.save(new SurveyVoteEntity("old", "option-a", new Date(limit.getTime() - 1000)));
        dao.save(new SurveyVoteEntity("recent", "option-b", new Date(limit.getTime() + 1000)));

        dao.deleteAllSurveyVotesPriorToDate(limit);

        assertEquals(Collections.singletonList("recent"), valueOf(dao.getAllVoteKeys()));
    }
}
