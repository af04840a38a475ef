/*
 * Builds the view model behind the article detail web view. A factory gathers the app-wide
 * repositories and helpers from the application, together with the article, its neighbour list,
 * the available width, the user path and the tablet flag. Its create method passes them to a
 * private constructor, which forwards everything except width to the shared web content base
 * class. getHtmlFromTemplateList then renders the article HTML through the template helper from
 * the zoom, width, subscriber status, ad configuration, device type and Taboola switch.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.AdConfigurationRepository;
import com.e_i.presse.repository.EditorialEventRepository;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.TemplateRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.WebMenuRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.List;

/**
 * The view model for the article detail fragment.
 * For architectural considerations, this class should only contain wrapper methods that call available methods in the repositories or helpers.
 */
class ArticleDetailFragmentViewModel extends WebContentDetailFragmentViewModel {

    /**
     * Available width handed in by the factory. It is kept here because the base constructor does
     * not take it, and it is passed to the template helper on every HTML build.
     */
    private int width;

    /**
     * The result is the template helper's LiveData of article HTML. The Taboola flag comes from
     * the repository's current value rather than from the globalConfiguration argument. When that
     * value is still null (configuration not loaded), Taboola defaults to on; otherwise the
     * configured switch decides.
     */
    @Override
    public LiveData<String> getHtmlFromTemplateList(TemplateList template, GlobalConfiguration globalConfiguration) {
        if (userCapabilitiesHelper.shouldPromoteInAppButton() != null) {
            Boolean promoteInAppSubscription = userCapabilitiesHelper.shouldPromoteInAppButton().getValue();
        }

        // Computes if Taboola Ads should be displayed
        boolean shouldDisplayTabolaAdsSwitchOn = globalConfigurationRepository.getValue() == null ||
                globalConfigurationRepository.getValue().getTaboolaAdsSwitchOn();

        // content is cast to Article, so this view model must only be built for article content;
        // any other ContentBase subtype throws ClassCastException here. Zoom is read at call time,
        // so a rebuild picks up a changed zoom value.
        return templateHelper.getArticleHtml(template, (Article) content, zoomRepository.getZoomValue(), width,
                userCapabilitiesHelper.handleAsSubscriber(), getAdConfigurationValue(), isTablet,
                shouldDisplayTabolaAdsSwitchOn);
    }

    /**
     * Private, so instances come only from Factory. The shared dependencies go to the base class
     * in its own parameter order, and width is stored locally.
     */
    private ArticleDetailFragmentViewModel(final ContentRepository contentRepository, final TemplateRepository templateRepository, final ZoomRepository zoomRepository,
                                           final UserRepository userRepository, final GlobalConfigurationRepository globalConfigurationRepository,
                                           final EditorialEventRepository editorialEventRepository, WebMenuRepository webMenuRepository,
                                           final AdConfigurationRepository adConfigurationRepository, TemplateHelper templateHelper, ContentBase content, List<ContentLight> contentList, int width,
                                           final ReadLaterHelper readLaterHelper, UserCapabilitiesHelper userCapabilitiesHelper, SuggestionHelper suggestionHelper, UserPath userPath, boolean isTablet) {
        super(contentRepository, templateRepository, zoomRepository, userRepository,
                globalConfigurationRepository, editorialEventRepository, webMenuRepository,
                adConfigurationRepository, templateHelper, content, contentList, readLaterHelper, userCapabilitiesHelper, suggestionHelper, userPath, isTablet);

        this.width = width;
    }

    /**
     * Factory handed to ViewModelProvider by the fragment. It captures the application's
     * repository and helper instances when it is constructed, so the view model it creates uses
     * those same instances.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final ContentRepository contentRepository;
        private final TemplateRepository templateRepository;
        private final ZoomRepository zoomRepository;
        private final UserRepository userRepository;
        private final GlobalConfigurationRepository globalConfigurationRepository;
        private final EditorialEventRepository editorialEventRepository;
        private final WebMenuRepository webMenuRepository;
        private final AdConfigurationRepository adConfigurationRepository;
        private final TemplateHelper templateHelper;
        private final ReadLaterHelper readLaterHelper;
        private final UserCapabilitiesHelper userCapabilitiesHelper;
        private final SuggestionHelper suggestionHelper;
        private final UserPath path;

        private final boolean isTablet;

        private final ContentBase content;
        private final List<ContentLight> contentList;
        private int width;

        /**
         * content is annotated non-null and is later cast to Article in getHtmlFromTemplateList;
         * contentList and path are stored exactly as given.
         */
        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content, List<ContentLight> contentList, int width, UserPath path, final boolean isTablet) {
            this.contentRepository = application.getContentRepository();
            this.templateRepository = application.getTemplateRepository();
            this.zoomRepository = application.getZoomRepository();
            this.userRepository = application.getUserRepository();
            this.globalConfigurationRepository = application.getGlobalConfigurationRepository();
            this.editorialEventRepository = application.getEditorialEventRepository();
            this.webMenuRepository = application.getWebMenuRepository();
            this.adConfigurationRepository = application.getAdConfigurationRepository();
            this.templateHelper = application.getTemplateHelper();
            this.readLaterHelper = application.getReadLaterHelper();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            this.suggestionHelper = application.getSuggestionHelper();
            this.path = path;

            this.content = content;
            this.contentList = contentList;
            this.width = width;
            this.isTablet = isTablet;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not inspected: every request gets an ArticleDetailFragmentViewModel
            // through an unchecked cast. This matches because the fragment's createViewModel asks
            // for exactly that class.
            return (T) new ArticleDetailFragmentViewModel(contentRepository, templateRepository, zoomRepository, userRepository, globalConfigurationRepository, editorialEventRepository, webMenuRepository, adConfigurationRepository, templateHelper, content, contentList, width, readLaterHelper, userCapabilitiesHelper, suggestionHelper, path, isTablet);
        }
    }
}
