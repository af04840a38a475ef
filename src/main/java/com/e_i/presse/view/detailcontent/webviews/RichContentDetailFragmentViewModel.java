/*
 * Supplies the rich article page for the fragment's WebView and relays consent choices. It extends
 * the shared web content view model and adds only the available width. It stores that width itself
 * and passes it, together with the content, an optional editorial event, zoom, subscriber status,
 * ad settings, the tablet flag and a feed-ads flag, to the template helper that builds the HTML.
 * Reading and granting consent go through static calls on a consent helper, so every instance
 * shares that state. The nested Factory gathers repositories and helpers from the application and
 * hands them, with the per-screen values, to the private constructor.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.RichContent;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.didomi.DidomiHelper;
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

class RichContentDetailFragmentViewModel extends WebContentDetailFragmentViewModel {

    /**
     * Available width handed in by the fragment; kept here because the base constructor takes no
     * width, and it is used only when rendering the HTML.
     */
    private int width;

    @Override
    public LiveData<String> getHtmlFromTemplateList(TemplateList template, GlobalConfiguration globalConfiguration) {

        // Treated as enabled when the global configuration has not been loaded yet (null value);
        // otherwise the configured switch decides, so a loaded configuration with the switch off
        // gives false.
        boolean isTaboolaEnabled = globalConfigurationRepository.getValue() == null
                || globalConfigurationRepository.getValue().getTaboolaAdsSwitchOn();

        // The content is cast to RichContent, so this view model relies on being given rich
        // content; the editorial event is looked up only when the content has a non-empty event
        // key, and null is passed otherwise.
        return templateHelper.getRichContentHtml(
                template,
                (RichContent) content,
                StringUtils.isEmpty(content.getEventKey()) ? null : editorialEventRepository.getEditorialEventsValueByKey(content.getEventKey()),
                width,
                zoomRepository.getZoomValue(),
                userCapabilitiesHelper.handleAsSubscriber(),
                getAdConfigurationValue(),
                shouldGamAdsBeDisplayed(),
                isTablet,
                isTaboolaEnabled
        );
    }

    /**
     * Returns the consent helper's shared LiveData rather than one owned by this instance, so
     * every screen that observes it receives the same stream.
     */
    public LiveData<String> getConsentJavaScriptLivaData() {
        return DidomiHelper.getConsentJavaScriptLiveData();
    }

    /**
     * Grants consent for exactly the purposes and vendors sent by the page's consent bridge,
     * leaving others unchanged by this call.
     */
    public void giveConsentTo(List<String> purposeIds, List<String> vendorIds) {
        DidomiHelper.authorize(purposeIds, vendorIds);
    }

    /**
     * Grants consent across the board, in response to the page's authorize-all action.
     */
    public void giveConsentToAll() {
        DidomiHelper.authorizeAll();
    }

    /**
     * Private so that instances come only through Factory; every argument except width goes to the
     * base class unchanged.
     */
    private RichContentDetailFragmentViewModel(ContentRepository contentRepository,
                                               TemplateRepository templateRepository,
                                               ZoomRepository zoomRepository,
                                               UserRepository userRepository,
                                               GlobalConfigurationRepository globalConfigurationRepository,
                                               EditorialEventRepository editorialEventRepository,
                                               WebMenuRepository webMenuRepository,
                                               AdConfigurationRepository adConfigurationRepository,
                                               TemplateHelper templateHelper,
                                               ContentBase content,
                                               List<ContentLight> contentList,
                                               int width,
                                               ReadLaterHelper readLaterHelper,
                                               UserCapabilitiesHelper userCapabilitiesHelper,
                                               SuggestionHelper suggestionHelper,
                                               UserPath path, boolean isTablet) {
        super(contentRepository, templateRepository, zoomRepository, userRepository, globalConfigurationRepository,
                editorialEventRepository, webMenuRepository, adConfigurationRepository, templateHelper, content, contentList,
                readLaterHelper, userCapabilitiesHelper, suggestionHelper, path, isTablet);
        this.width = width;
    }

    /**
     * Built by the fragment's createViewModel; it resolves the application's repositories and
     * helpers in its own constructor, before any view model exists.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        private final ContentRepository contentRepository;
        @NonNull
        private final TemplateRepository templateRepository;
        @NonNull
        private final ZoomRepository zoomRepository;
        @NonNull
        private final UserRepository userRepository;
        @NonNull
        private final GlobalConfigurationRepository globalConfigurationRepository;
        @NonNull
        private final EditorialEventRepository editorialEventRepository;
        @NonNull
        private final WebMenuRepository webMenuRepository;
        @NonNull
        private final AdConfigurationRepository adConfigurationRepository;
        @NonNull
        private final TemplateHelper templateHelper;
        @NonNull
        private final ContentBase content;
        /**
         * contentList and path carry no non-null marker and are passed through exactly as given,
         * including null.
         */
        private final List<ContentLight> contentList;
        @NonNull
        private final ReadLaterHelper readLaterHelper;
        @NonNull
        private final UserCapabilitiesHelper userCapabilitiesHelper;
        @NonNull
        private final SuggestionHelper suggestionHelper;
        private final UserPath path;
        /**
         * Width and tablet flag are captured once here; a later layout change does not reach a
         * view model already created from this factory.
         */
        private final int width;
        private final boolean isTablet;

        public Factory(@NonNull BaseApplication application,
                       @NonNull ContentBase content,
                       List<ContentLight> contentList,
                       int width, UserPath userPath, boolean isTablet) {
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
            this.path = userPath;
            this.content = content;
            this.contentList = contentList;
            this.width = width;
            this.isTablet = isTablet;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked: whatever class is requested, this factory builds a
            // RichContentDetailFragmentViewModel and casts it without a check, which matches the
            // fragment's request for this class.
            return (T) new RichContentDetailFragmentViewModel(contentRepository, templateRepository, zoomRepository,
                    userRepository, globalConfigurationRepository, editorialEventRepository, webMenuRepository,
                    adConfigurationRepository, templateHelper, content, contentList, width, readLaterHelper, userCapabilitiesHelper,
                    suggestionHelper, path, isTablet);
        }
    }
}
