/*
 * Builds the view model behind the video detail screen by handing the shared native detail view
 * model its repositories and helpers from the application, plus the content, its suggestion list
 * and the user path. The constructor is private, so instances come only from the nested Factory.
 * The Factory reads its dependencies from the application once, when it is built, and passes the
 * same ones to every view model it creates. The video variant asks for the ad to sit before the
 * stand-first and adds no items of its own.
 */
package com.e_i.presse.view.detailcontent.nativeviews.video;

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

/**
 * ViewModel for video content detail
 */
class VideoDetailFragmentViewModel extends NativeContentDetailFragmentViewModel {

    @Override
    public boolean shouldAdBeDisplayedBeforeStandFirst() {
        // Unconditionally true for video content, so the ad slot is placed ahead of the
        // stand-first item.
        return true;
    }

    /**
     * Left empty: video content adds no items, and the list built by the shared view model stays
     * as it was passed in.
     */
    @Override
    public void addSpecificityOfContent(List<NativeContentDetailFragmentViewModel.NativeItem> resultingList) {
    }

    /**
     * Private so that Factory.create is the only way to build one; every argument goes to the
     * parent unchanged.
     */
    private VideoDetailFragmentViewModel(ContentRepository contentRepository, ZoomRepository zoomRepository,
                                         ContentBase contentBase, List<ContentLight> suggestionList,
                                         ReadLaterHelper readLaterHelper, UserRepository userRepository,
                                         GlobalConfigurationRepository globalConfigurationRepository,
                                         UserCapabilitiesHelper userCapabilitiesHelper, SuggestionHelper suggestionHelper,
                                         UserPath fromString) {
        super(contentRepository, zoomRepository, contentBase, suggestionList, readLaterHelper, userRepository,
                globalConfigurationRepository, userCapabilitiesHelper, suggestionHelper, fromString);
    }

    /**
     * Holds everything the view model needs so that the ViewModelProvider can later call create
     * with nothing but the class.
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
         * Repositories and helpers are fetched from the application here, once per factory.
         * content is marked non-null, while contentList and path carry no annotation and are
         * stored as given.
         */
        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content,
                       List<ContentLight> contentList, UserPath path) {
            contentRepository = application.getContentRepository();
            zoomRepository = application.getZoomRepository();
            readLaterHelper = application.getReadLaterHelper();
            this.content = content;
            this.contentList = contentList;
            this.userRepository = application.getUserRepository();
            this.globalConfigurationRepository = application.getGlobalConfigurationRepository();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            this.suggestionHelper = application.getSuggestionHelper();
            this.path = path;
        }

        @NonNull
        @Override
        @SuppressWarnings({"unchecked"})
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Precondition: ask this factory only for VideoDetailFragmentViewModel or one of its
            // supertypes. modelClass is never read, and the unchecked cast returns this type
            // whatever class was requested.
            return (T) new VideoDetailFragmentViewModel(contentRepository, zoomRepository, content, contentList,
                    readLaterHelper, userRepository, globalConfigurationRepository, userCapabilitiesHelper,
                    suggestionHelper, path);
        }
    }
}
