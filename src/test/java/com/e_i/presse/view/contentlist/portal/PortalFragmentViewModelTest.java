package com.e_i.presse.view.contentlist.portal;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.portal.block.PollBlock;
import com.e_i.presse.storage.database.entity.SurveyVoteEntity;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import kotlin.Pair;

@Config(application = BaseApplication.class)
public class PortalFragmentViewModelTest extends BackendStandInTestBase {

    @Test
    public void aPollVoteIsSentOnceAndKeptForTheResults() throws Exception {
        BaseApplication application = BaseApplication.getApplication();
        PortalFragmentViewModel viewModel = new PortalFragmentViewModel.Factory("elections-2027", application)
                .create(PortalFragmentViewModel.class);
        viewModel.getPagedList().observeForever(list -> { });
        viewModel.getVoteHasBeenHandled().observeForever(handled -> { });

        viewModel.userHasVotedForVote("poll-participation", new PollBlock.PollOption("p1", "Oui", 1, 58, 64));

        Pair<String, Boolean> handled = await(() -> viewModel.getVoteHasBeenHandled().getValue());
        assertEquals(new Pair<>("poll-participation", true), handled);
        // The stand-in counts the votes it received, in a method of its own package.
        Method votes = Class.forName("stubs.backend.Store").getDeclaredMethod("votes", String.class, int.class);
        votes.setAccessible(true);
        assertEquals(1, votes.invoke(null, "poll-participation", 1));
        LiveData<SurveyVoteEntity> vote = application.getContentRepository().getSurveyVoteForContent("poll-participation");
        vote.observeForever(entity -> { });
        SurveyVoteEntity stored = await(vote::getValue);
        assertEquals("p1", stored.voteKey);
    }
}
