/*
 * Drives ContentRepository's paged content lists, its front-page block loading and its poll
 * voting, with the repository built on a fresh in-memory Room database for each test.
 * createRepository runs before each test and closeDatabase after it, so votes saved in one test
 * never reach another. Results are read through finalState, and the class of the final state tells
 * success, no data and error apart.
 */
package com.e_i.presse.repository.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;
import androidx.room.Room;

import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.BlockModel;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.helpers.PollHelper;
import com.e_i.presse.storage.database.PresseDatabase;
import com.e_i.presse.storage.database.entity.SurveyVoteEntity;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The content lists, the blocks of a front page and the poll votes, through the backend stand-in.
 */
public class ContentRepositoryTest extends BackendStandInTestBase {

    private PresseDatabase database;
    private ContentRepository repository;

    @Before
    public void createRepository() {
        // allowMainThreadQueries lets the survey-vote DAO run its queries on whichever thread the
        // repository or the test calls it from, the main thread included.
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PresseDatabase.class)
                .allowMainThreadQueries()
                .build();
        repository = new ContentRepository(new AppExecutors(), database.surveyVoteDao());
    }

    @After
    public void closeDatabase() {
        database.close();
    }

    /** Observes the LiveData, as a screen would, until it holds a final state. */
    private static <T> ResourceBase<T> finalState(LiveData<ResourceBase<T>> liveData) {
        // The AtomicReference carries the latest state from the observer callback to the polling
        // supplier, which returns null until that state is final.
        AtomicReference<ResourceBase<T>> state = new AtomicReference<>();
        liveData.observeForever(state::set);
        return await(() -> state.get() != null && state.get().isFinal() ? state.get() : null);
    }

    @Test
    public void listsComePageByPageAndAnEmptyOrRefusedAnswerEndsTheRequest() {
        // Pages 1 and 2 of "/sport" with two items per page; both boolean flags are passed false.
        ContentLightList first = finalState(repository.getPagedContentsByKeyword("/sport", false, false, 1, 2)).getData();
        ContentLightList second = finalState(repository.getPagedContentsByKeyword("/sport", false, false, 2, 2)).getData();
        assertEquals(2, first.size());
        // The total size counts beyond the page, so more than the two returned items exist, and
        // page 2 must not repeat page 1's first item.
        assertTrue(first.getTotalSize() > 2);
        assertFalse(second.contains(first.get(0)));

        // Type "video" with an empty second argument returns two contents although ten per page
        // are allowed.
        ContentLightList videos = finalState(repository.getPagedContentsByType("video", "", false, 1, 10)).getData();
        assertEquals(2, videos.size());

        assertFalse(finalState(repository.getPagedContentsBySearch("festival", 1, 10)).getData().isEmpty());
        // A null search term ends in ResourceNoData and an unknown entity in ResourceError, rather
        // than in a success holding an empty list.
        assertTrue(finalState(repository.getPagedContentsBySearch(null, 1, 10)) instanceof ResourceNoData);
        assertTrue(finalState(repository.getPagedContentsByEntity("inconnu", false, 1, 10, false)) instanceof ResourceError);
    }

    @Test
    public void aFrontPageSendsTheBlocksBeforeTheRequestedOneAndKeepsOnlyTheRequested() {
        KeywordBlockLayout region = new KeywordBlockLayout("Rivebourg", "/region/rivebourg", 5, BlockModel.DEFAULT, null);
        KeywordBlockLayout sport = new KeywordBlockLayout("Le sport", "/sport", 3, BlockModel.DEFAULT, "evt");
        List<BlockLayoutBase> blocks = Arrays.asList(region, sport);
        // The front page holds the region block before the sport block; the request names only the
        // sport block, and the answer must keep only that one.
        FrontPageLayout frontPage = new FrontPageLayout("rivebourg", "Rivebourg", true, 45.19, 5.72, blocks, "RIV", "JRIV", "/region/rivebourg");

        KeywordBlockList list = finalState(repository.getContentsByBlock(false, Collections.singletonList(sport), frontPage, false)).getData();

        assertEquals(1, list.size());
        // The layout comes back as a KeywordBlockLayout, so the cast holds for keyword blocks.
        KeywordBlockLayout received = (KeywordBlockLayout) list.get(0).getBlockLayout();
        assertEquals("/sport", received.getRelativeUrl());
        // The requested block's title and event key replace the server's.
        assertEquals("Le sport", received.getTitle());
        assertEquals("evt", received.getEventKey());
        // Three contents, matching the count of 3 given in the sport layout.
        assertEquals(3, list.get(0).getContents().size());

        // This block's URL is not among the front page's blocks, and the request ends in
        // ResourceNoData.
        KeywordBlockLayout notOnTheScreen = new KeywordBlockLayout(null, "/economie", 3, BlockModel.DEFAULT, null);
        assertTrue(finalState(repository.getContentsByBlock(false, Collections.singletonList(notOnTheScreen), frontPage, false)) instanceof ResourceNoData);
    }

    @Test
    public void aPollVoteAcceptedByTheServerIsKeptAndAnUnknownPollIsRefused() {
        // PollHelper is initialised with this repository, so its vote checks read the votes this
        // repository stores.
        PollHelper.initialize(repository);
        assertFalse(PollHelper.hasUserVotedForPoll("poll-participation"));

        // Sending option 2 only reports success; the vote is stored locally by the separate
        // setSurveyVoteForContent call, and PollHelper sees it once that save has gone through.
        assertTrue(finalState(repository.sendSurveyVoteForContent("poll-participation", 2)).isSuccess());
        repository.setSurveyVoteForContent(new SurveyVoteEntity("poll-participation", "p2", new Date()));
        assertTrue(await(() -> PollHelper.hasUserVotedForPoll("poll-participation") ? true : null));

        // A poll the server does not know ends in ResourceNoData.
        assertTrue(finalState(repository.sendSurveyVoteForContent("sondage-inconnu", 1)) instanceof ResourceNoData);
    }
}
