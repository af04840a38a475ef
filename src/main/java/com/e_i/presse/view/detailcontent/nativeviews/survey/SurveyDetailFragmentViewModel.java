/*
 * Turns a survey into option rows and records the reader's single vote. Before a vote each row has
 * no percentage. Once votedKey is set, either from the vote stored on the device or from a vote
 * the server accepts, buildItems reruns and every row gets its share. hasVotedInThisSession adds
 * the session's own vote to the loaded counts, and isVoteInProgress together with votedKey stops a
 * second vote.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.storage.database.entity.SurveyVoteEntity;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * View model of a survey: its options, to vote on until the reader has voted, then with their
 * results. The vote is sent once; it is kept on the device once the server has accepted it.
 */
class SurveyDetailFragmentViewModel extends NativeContentDetailFragmentViewModel {

    public static final int SURVEY_OPTION_TYPE = 7;

    public static class SurveyOptionItem extends NativeItem {
        public final SurveyOption option;
        /**
         * Null until the reader has voted: the results are shown only then.
         */
        public final Integer percentage;
        public final boolean isChosen;

        SurveyOptionItem(SurveyOption option, Integer percentage, boolean isChosen) {
            this.option = option;
            this.percentage = percentage;
            this.isChosen = isChosen;
        }

        @Override
        public int getType() {
            return SURVEY_OPTION_TYPE;
        }
    }

    /**
     * Carries failed votes to the fragment, wrapped in an Event that the fragment reads through
     * getContentIfNotHandled.
     */
    private final MutableLiveData<Event<Boolean>> voteFailedLiveData = new MutableLiveData<>();
    /**
     * Key of the option chosen by the reader, null while he has not voted.
     */
    private String votedKey;
    /**
     * The content was loaded before the vote of this session, so its counts lack that vote.
     */
    private boolean hasVotedInThisSession = false;
    /**
     * True from the moment a vote is sent until its final result, so repeated taps during the
     * request send nothing.
     */
    private boolean isVoteInProgress = false;

    private SurveyDetailFragmentViewModel(ContentRepository contentRepository, ZoomRepository zoomRepository,
                                          ContentBase content, List<ContentLight> contentList,
                                          ReadLaterHelper readLaterHelper, UserRepository userRepository,
                                          GlobalConfigurationRepository globalConfigurationRepository,
                                          UserCapabilitiesHelper userCapabilitiesHelper,
                                          SuggestionHelper suggestionHelper, UserPath userPath) {
        super(contentRepository, zoomRepository, content, contentList, readLaterHelper, userRepository,
                globalConfigurationRepository, userCapabilitiesHelper, suggestionHelper, userPath);

        if (content != null) {
            // Reads the vote stored on the device for this survey. A vote found there sets
            // votedKey without hasVotedInThisSession, so the loaded counts are taken as they are.
            // Once votedKey is set, later emissions are ignored.
            itemsLiveData.addSource(contentRepository.getSurveyVoteForContent(content.getKey()), vote -> {
                if (vote != null && votedKey == null) {
                    votedKey = vote.voteKey;
                    buildItems();
                }
            });
        }
    }

    @Override
    public void addSpecificityOfContent(List<NativeItem> displayItemsList) {
        if (!(content instanceof Survey)) {
            return;
        }
        // Copies the options before sorting, so the survey's own list is not reordered; options
        // are shown by ascending position.
        List<SurveyOption> options = new ArrayList<>(((Survey) content).getOptions());
        Collections.sort(options, Comparator.comparingInt(SurveyOption::getPosition));

        // The total uses the same adjusted counts as each share, so the session's vote is in both
        // numerator and denominator.
        int total = 0;
        for (SurveyOption option : options) {
            total += getNumberOfVotes(option);
        }
        for (SurveyOption option : options) {
            Integer percentage = null;
            if (votedKey != null) {
                // Shares are rounded one by one, so they need not add up to 100: votes 3 and 1
                // give 75 and 25, but three options with 1 vote each give 33 apiece. With no votes
                // at all, every option shows 0.
                percentage = total > 0 ? Math.round(getNumberOfVotes(option) * 100f / total) : 0;
            }
            // Option keys must be non-null here, as equals is called on them; isChosen stays false
            // for every row until the reader votes.
            displayItemsList.add(new SurveyOptionItem(option, percentage, option.getKey().equals(votedKey)));
        }
    }

    private int getNumberOfVotes(SurveyOption option) {
        // Adds one vote to the chosen option only when the vote came from this session: a chosen
        // option with 3 loaded votes counts 4, while a vote restored from the device adds nothing.
        return option.getNumberOfVotesReceived() + (hasVotedInThisSession && option.getKey().equals(votedKey) ? 1 : 0);
    }

    @Override
    public boolean shouldAdBeDisplayedBeforeStandFirst() {
        return false;
    }

    /**
     * Posts true when a vote could not be sent.
     */
    public LiveData<Event<Boolean>> getVoteFailed() {
        return voteFailedLiveData;
    }

    /**
     * Sends the vote, unless the reader has already voted or a vote is on its way.
     */
    public void vote(SurveyOption option) {
        // A reader who has already voted, a vote still pending or a missing survey ends the call
        // with no request and no failure event.
        if (content == null || votedKey != null || isVoteInProgress) {
            return;
        }
        isVoteInProgress = true;
        final String surveyKey = content.getKey();
        // The server is sent the option's position, while the device stores its key.
        final LiveData<ResourceBase<String>> liveData = contentRepository.sendSurveyVoteForContent(surveyKey, option.getPosition());
        itemsLiveData.addSource(liveData, resource -> {
            // Only the final resource counts; the source is then removed and the lock released,
            // whether the vote succeeded or not.
            if (resource == null || !resource.isFinal()) return;
            itemsLiveData.removeSource(liveData);
            isVoteInProgress = false;
            if (resource.isSuccess()) {
                votedKey = option.getKey();
                hasVotedInThisSession = true;
                contentRepository.setSurveyVoteForContent(new SurveyVoteEntity(surveyKey, option.getKey(), new Date()));
                buildItems();
            } else {
                // On failure votedKey stays null, so the options stay open and the reader can vote
                // again.
                voteFailedLiveData.setValue(new Event<>(true));
            }
        });
    }

    public static class Factory extends NativeContentDetailFragmentViewModel.Factory<SurveyDetailFragmentViewModel> {
        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content, List<ContentLight> contentList, UserPath path) {
            super(application, content, contentList, path, SurveyDetailFragmentViewModel::new);
        }
    }
}
