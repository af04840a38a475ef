/*
 * Audio variant of the native content detail view model. It leaves the display list as the parent
 * builds it and answers that the ad goes before the standfirst. Its constructor is private, so
 * instances come only through the nested Factory. The Factory reads the repositories and helpers
 * from BaseApplication once, when it is built. On each create call it passes them to the
 * constructor, together with the content, the surrounding content list and the user path.
 */
package com.e_i.presse.view.detailcontent.nativeviews.audio;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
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

class AudioDetailFragmentViewModel extends NativeContentDetailFragmentViewModel {

    /**
     * Despite its name, contentList is the single ContentBase being shown; it is forwarded to the
     * parent in the same argument position, next to the list of light content items.
     */
    private AudioDetailFragmentViewModel(ContentRepository contentRepository,
                                         ZoomRepository zoomRepository,
                                         ContentBase contentList,
                                         List<ContentLight> contentSelectionContentList,
                                         ReadLaterHelper readLaterHelper,
                                         UserRepository userRepository,
                                         GlobalConfigurationRepository globalConfigurationRepository,
                                         UserCapabilitiesHelper userCapabilitiesHelper,
                                         SuggestionHelper suggestionHelper, UserPath userPath) {
        super(contentRepository, zoomRepository, contentList, contentSelectionContentList, readLaterHelper, userRepository, globalConfigurationRepository, userCapabilitiesHelper, suggestionHelper, userPath);
    }

    /**
     * Adds nothing, so displayItemsList leaves this method exactly as it came in and audio content
     * shows only the items the parent puts there.
     */
    @Override
    public void addSpecificityOfContent(List<NativeContentDetailFragmentViewModel.NativeItem> displayItemsList) { }

    /**
     * Always true, so for audio content the ad placement question is answered "before the
     * standfirst" without looking at the item or its data.
     */
    @Override
    public boolean shouldAdBeDisplayedBeforeStandFirst() {
        return true;
    }

    /**
     * Extends NewInstanceFactory but overrides create, so the default reflective no-argument
     * construction is never used and the private constructor can be called with all its
     * dependencies.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final ContentRepository contentRepository;
        private final ZoomRepository zoomRepository;
        private final ReadLaterHelper readLaterHelper;
        private final ContentBase content;
        private final List<ContentLight> contentList;
        private final UserRepository userRepository;
        private final GlobalConfigurationRepository globalConfigurationRepository;
        private final UserCapabilitiesHelper userCapabilitiesHelper;
        private final SuggestionHelper suggestionHelper;
        private final UserPath path;

        /**
         * Every application-provided dependency is captured here, once per factory, and reused for
         * each view model this factory creates; contentList and userPath carry no NonNull
         * annotation and are stored as passed, null included.
         */
        public Factory(@NonNull BaseApplication application,
                       @NonNull ContentBase content, List<ContentLight> contentList, UserPath userPath) {
            this.contentRepository = application.getContentRepository();
            this.zoomRepository = application.getZoomRepository();
            this.readLaterHelper = application.getReadLaterHelper();
            this.content = content;
            this.contentList = contentList;
            this.userRepository = application.getUserRepository();
            this.globalConfigurationRepository = application.getGlobalConfigurationRepository();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            this.suggestionHelper = application.getSuggestionHelper();
            this.path = userPath;
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not consulted: the result is always a new AudioDetailFragmentViewModel
            // cast to T without a check, so callers must ask for this class or one of its
            // supertypes.
            return (T) new AudioDetailFragmentViewModel(contentRepository, zoomRepository, content,
                    contentList, readLaterHelper, userRepository, globalConfigurationRepository,
                    userCapabilitiesHelper, suggestionHelper, path);
        }
    }
}
