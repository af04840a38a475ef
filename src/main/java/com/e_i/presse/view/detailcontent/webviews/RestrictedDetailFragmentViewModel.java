/*
 * Builds the view model behind the restricted, paywalled article web view. Like the article view
 * model, it is made by a factory that holds the application's repositories and helpers. Its HTML
 * comes from the template helper's restricted template, which also receives the matching editorial
 * event, Essential and subscriber rights, whether the paywall is the POOOL one, and whether GAM
 * ads are shown. It also exposes two public flags that the fragment reads and writes:
 * isPooolPaywall, recomputed on each HTML build, and canTagPaywall, which limits paywall display
 * tagging to once per page view.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.utils.StringUtils;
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
 * The view model for the fragment for the restricted article detail.
 * For architectural considerations, this class should only contain wrapper methods that call available methods in the repositories or helpers.
 */
class RestrictedDetailFragmentViewModel extends WebContentDetailFragmentViewModel {

    /**
     * Available width from the factory. It is kept locally because the base constructor does not
     * take it, and it is passed to the template helper on each build.
     */
    private int width;
    /**
     * Starts true. The fragment sets it false when it tags a static or POOOL paywall display, and
     * sets it back to true in hitPageViewEvent, so each page view tags the paywall at most once.
     */
    public boolean canTagPaywall;

    // Is true if :
    // - the user doesn't have Essential right
    // - POOOL is enabled in the global configuration
    // - the user is authorized to use POOOL
    public boolean isPooolPaywall;


    /**
     * isPooolPaywall stays false from the constructor until this method runs, so the fragment's
     * link analytics only see the real value after the first build. globalConfiguration is
     * dereferenced without a check and must be non-null. The Taboola flag instead reads the
     * repository value and defaults to true when that value is null.
     */
    @Override
    public LiveData<String> getHtmlFromTemplateList(TemplateList template, GlobalConfiguration globalConfiguration) {
        // All four conditions must hold. SessionData's authorisation is checked for null before
        // isPooolAuthorized is called. Example: a user with Essential rights gets false whatever
        // the configuration says.
        isPooolPaywall = !userCapabilitiesHelper.handleHasEssential() &&
                globalConfiguration.isPooolEnabled() &&
                SessionData.getUserAuthorisation() != null &&
                SessionData.getUserAuthorisation().isPooolAuthorized();

        // Computes if Taboola Ads should be displayed
        boolean shouldDisplayTabolaAdsSwitchOn = globalConfigurationRepository.getValue() == null ||
                globalConfigurationRepository.getValue().getTaboolaAdsSwitchOn();

        // The editorial event is looked up only when the content has a non-empty event key;
        // otherwise null is passed. content goes in as ContentBase with no cast, so any content
        // type can be rendered here.
        return templateHelper.getRestrictedContentHtml(template,
                content,
                (!StringUtils.isEmpty(content.getEventKey())) ? editorialEventRepository.getEditorialEventsValueByKey(content.getEventKey()) : null,
                zoomRepository.getZoomValue(), width, userCapabilitiesHelper.handleHasEssential(), userCapabilitiesHelper.handleAsSubscriber(),
                getAdConfigurationValue(),
                isTablet,
                isPooolPaywall,
                shouldGamAdsBeDisplayed(),
                shouldDisplayTabolaAdsSwitchOn);
    }

    /**
     * The parameter order differs from the base constructor: templateHelper comes before
     * adConfigurationRepository, and readLaterHelper before width. The super call reorders them,
     * so keep Factory.create in step with this signature.
     */
    private RestrictedDetailFragmentViewModel(ContentRepository contentRepository, TemplateRepository templateRepository, ZoomRepository zoomRepository,
                                              UserRepository userRepository, GlobalConfigurationRepository globalConfigurationRepository,
                                              EditorialEventRepository editorialEventRepository, WebMenuRepository webMenuRepository, TemplateHelper templateHelper,
                                              AdConfigurationRepository adConfigurationRepository, ContentBase content, List<ContentLight> contentList, ReadLaterHelper readLaterHelper,
                                              int width, UserCapabilitiesHelper userCapabilitiesHelper, SuggestionHelper suggestionHelper, UserPath path, boolean isTablet) {
        super(contentRepository, templateRepository, zoomRepository,
                userRepository, globalConfigurationRepository,
                editorialEventRepository, webMenuRepository,
                adConfigurationRepository, templateHelper,
                content, contentList, readLaterHelper, userCapabilitiesHelper, suggestionHelper, path, isTablet);

        this.width = width;
        // Each new instance allows tagging and assumes a non-POOOL paywall until the first HTML
        // build.
        this.canTagPaywall = true;
        this.isPooolPaywall = false;
    }

    /**
     * Factory given to ViewModelProvider by the fragment. It captures the application's
     * repositories and helpers at construction and forwards them with the page's content, width,
     * path and tablet flag.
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
        private final ContentBase content;
        private final List<ContentLight> contentList;
        private final int width;
        private final boolean isTablet;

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
            // modelClass is ignored and the result is cast unchecked. This holds because the
            // fragment requests RestrictedDetailFragmentViewModel.class.
            return (T) new RestrictedDetailFragmentViewModel(contentRepository, templateRepository, zoomRepository, userRepository, globalConfigurationRepository,
                    editorialEventRepository, webMenuRepository, templateHelper, adConfigurationRepository, content, contentList, readLaterHelper, width,
                    userCapabilitiesHelper, suggestionHelper, path, isTablet);
        }
    }
}
