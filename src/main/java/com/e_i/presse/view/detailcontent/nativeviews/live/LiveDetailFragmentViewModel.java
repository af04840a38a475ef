/*
 * Adds a score board row to the native rows of a live and reloads the live on request.
 * addSpecificityOfContent appends a ScoreItem only when the live has teams. refresh fetches the
 * content again by its relative URL, replaces the held content and rebuilds the rows through
 * buildItems. The state they share is the content field and itemsLiveData, both inherited from the
 * base view model.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.Live;
import com.e_i.presse.businessmodel.editorial.content.live.Team;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

import java.util.List;

/**
 * View model of a live: the score board of a sports live under the metadata, and the refresh of
 * the live while it is read.
 */
class LiveDetailFragmentViewModel extends NativeContentDetailFragmentViewModel {

    /**
     * View type of the score row; LiveAdapter compares incoming view types with it to create a
     * LiveScoreViewHolder.
     */
    public static final int SCORE_TYPE = 8;

    /**
     * Row that carries the teams of the live to the score view holder.
     */
    public static class ScoreItem extends NativeItem {
        public final List<Team> teams;

        ScoreItem(List<Team> teams) {
            this.teams = teams;
        }

        @Override
        public int getType() {
            return SCORE_TYPE;
        }
    }

    private LiveDetailFragmentViewModel(ContentRepository contentRepository, ZoomRepository zoomRepository,
                                        ContentBase content, List<ContentLight> contentList,
                                        ReadLaterHelper readLaterHelper, UserRepository userRepository,
                                        GlobalConfigurationRepository globalConfigurationRepository,
                                        UserCapabilitiesHelper userCapabilitiesHelper,
                                        SuggestionHelper suggestionHelper, UserPath userPath) {
        super(contentRepository, zoomRepository, content, contentList, readLaterHelper, userRepository,
                globalConfigurationRepository, userCapabilitiesHelper, suggestionHelper, userPath);
    }

    @Override
    public void addSpecificityOfContent(List<NativeItem> displayItemsList) {
        // A live without teams, or with an empty list, gets no score row, so the score holder
        // never binds an empty board.
        if (content instanceof Live && ((Live) content).getTeams() != null && !((Live) content).getTeams().isEmpty()) {
            displayItemsList.add(new ScoreItem(((Live) content).getTeams()));
        }
    }

    @Override
    public boolean shouldAdBeDisplayedBeforeStandFirst() {
        return false;
    }

    /**
     * Reloads the live; the rows are rebuilt once a newer version arrives. A failed load keeps
     * the rows shown.
     */
    public void refresh() {
        // Without content there is no URL to reload from, so the call does nothing.
        if (content == null) {
            return;
        }
        final LiveData<ResourceBase<ContentBase>> liveData = contentRepository.getContent(content.getRelativeUrl());
        itemsLiveData.addSource(liveData, resource -> {
            // Intermediate states are skipped and only a final resource is handled. The source is
            // then removed, so later emissions of the same LiveData do not rebuild the rows again.
            if (resource == null || !resource.isFinal()) return;
            itemsLiveData.removeSource(liveData);
            // A failure, or data that is not a Live, leaves both the content and the rows
            // unchanged. On success the new content replaces the old before buildItems runs, so
            // the rebuilt rows, score board included, come from the reloaded live.
            if (resource.isSuccess() && resource.getData() instanceof Live) {
                content = resource.getData();
                buildItems();
            }
        });
    }

    public static class Factory extends NativeContentDetailFragmentViewModel.Factory<LiveDetailFragmentViewModel> {
        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content, List<ContentLight> contentList, UserPath path) {
            super(application, content, contentList, path, LiveDetailFragmentViewModel::new);
        }
    }
}
