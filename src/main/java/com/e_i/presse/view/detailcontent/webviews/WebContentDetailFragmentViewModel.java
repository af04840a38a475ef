/*
 * Base view model for an article detail screen shown in a web view. Its constructor builds the
 * page HTML in a chain: it waits for the template list, then the global configuration, then the ad
 * configuration, and finally hands the build to the subclass's getHtmlFromTemplateList. It also
 * exposes zoom, view count and login state as LiveData, answers read-later and ad-display
 * questions, and sends analytics tags for user actions. Each step of the chain detaches its source
 * after the first final value, so each step runs at most once, and onCleared detaches the
 * remaining long-lived sources.
 */
package com.e_i.presse.view.detailcontent.webviews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.EditorialEvent;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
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
import com.e_i.presse.utils.ContentUtils;

import java.util.List;

/**
 * Subclasses supply the HTML build. The constructor's chain posts the first non-empty string their
 * LiveData emits.
 */
public abstract class WebContentDetailFragmentViewModel extends ViewModel {

    /**
     * Maps the current user from the user repository to true when a user is present and false when
     * it is null.
     */
    private final MediatorLiveData<Boolean> isUserConnectedLiveData = new MediatorLiveData<>();

    /**
     * Stays false until the HTML chain completes with a CMP configuration, which then copies its
     * alternate-solution flag into it.
     */
    protected boolean isRecollectionActivated = false;
    protected final ContentRepository contentRepository;
    protected final UserRepository userRepository;
    protected final TemplateHelper templateHelper;
    protected final ZoomRepository zoomRepository;
    protected final GlobalConfigurationRepository globalConfigurationRepository;
    protected final EditorialEventRepository editorialEventRepository;
    protected final WebMenuRepository webMenuRepository;
    protected final AdConfigurationRepository adConfigurationRepository;
    protected final ReadLaterHelper readLaterHelper;
    protected final UserCapabilitiesHelper userCapabilitiesHelper;
    protected final SuggestionHelper suggestionHelper;
    /**
     * Used both to request suggestions and to tag them; the suggestion tags are skipped when it is
     * null.
     */
    private UserPath userPath;
    protected final boolean isTablet;

    /**
     * May be null; most methods below check it before use, and the HTML chain builds nothing
     * without it.
     */
    protected final ContentBase content;
    private List<WebMenu> electionMenus;

    // LiveData from this viewModel
    /* View count */
    private final MediatorLiveData<Integer> viewCountLiveData;
    // zoom value
    private final MediatorLiveData<Float> zoomLiveData;
    // A string to pass to webView for initialisation
    private final MediatorLiveData<String> htmlLiveData;

    // LiveData from data sources
    private LiveData<ResourceBase<TemplateList>> templateLiveData;
    /**
     * Kept as a field so onCleared can remove exactly this source from zoomLiveData.
     */
    private LiveData<Float> zoomFromRepoLiveData;

    /**
     * Passed unchanged to the suggestion helper as the candidate list.
     */
    private List<ContentLight> contentListForSuggestion;

    // whether ad purposes are authorized
    public LiveData<Boolean> adPurposesAuthorized() {
        // Returns the Didomi helper's shared LiveData directly, so every caller observes the same
        // consent state.
        return DidomiHelper.adPurposesAuthorizedLiveData();
    }

    public WebContentDetailFragmentViewModel(ContentRepository inContentRepository,
                                                TemplateRepository inTemplateRepository,
                                                ZoomRepository inZoomRepository,
                                                UserRepository inUserRepository,
                                                GlobalConfigurationRepository inGlobalConfigurationRepository,
                                                EditorialEventRepository inEditorialEventRepository,
                                                WebMenuRepository inWebMenuRepository,
                                                AdConfigurationRepository inAdConfigurationRepository,
                                                TemplateHelper inTemplateHelper,
                                                ContentBase inContent,
                                                List<ContentLight> newsList,
                                                ReadLaterHelper readLaterHelper,
                                                UserCapabilitiesHelper userCapabilitiesHelper,
                                                SuggestionHelper suggestionHelper,
                                                UserPath userPath,
                                                boolean isTablet) {

        contentRepository = inContentRepository;
        userRepository = inUserRepository;
        templateHelper = inTemplateHelper;
        zoomRepository = inZoomRepository;
        globalConfigurationRepository = inGlobalConfigurationRepository;
        editorialEventRepository = inEditorialEventRepository;
        webMenuRepository = inWebMenuRepository;
        adConfigurationRepository = inAdConfigurationRepository;
        this.readLaterHelper = readLaterHelper;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.suggestionHelper = suggestionHelper;
        this.userPath = userPath;
        this.isTablet = isTablet;

        viewCountLiveData = new MediatorLiveData<>();
        zoomLiveData = new MediatorLiveData<>();
        content = inContent;
        contentListForSuggestion = newsList;
        // Taken once here and kept so onCleared can detach it if the chain has not finished.
        templateLiveData = inTemplateRepository.getLiveData();
        /*
         * Html for webView creation : use all provided data to create it in a string.
         * Source : Template, globalConfig, adConfig and content
         */
        htmlLiveData = new MediatorLiveData<>();
        // Fetched before the chain starts so the same instance is both added and later removed as
        // a source.
        final LiveData<ResourceBase<GlobalConfiguration>> globalConfiguration = getGlobalConfiguration();

        htmlLiveData.addSource(templateLiveData, templateResource -> {
            // Loading emissions are ignored; only a final resource, whether success or failure,
            // moves the chain forward.
            if (null == templateResource || !templateResource.isFinal()) return;
            // Removing the template source here stops later template emissions from starting a
            // second chain.
            htmlLiveData.removeSource(templateLiveData);

            // A failed, missing or empty template list makes the chain post null right away, so
            // observers learn that no HTML will come.
            if (templateResource.isSuccess() && templateResource.getData() != null && !templateResource.getData().isEmpty()) {
                htmlLiveData.addSource(globalConfiguration, globalConfigurationResource -> {
                    // As with the template, the chain waits for a final global configuration
                    // before moving on.
                    if (null == globalConfigurationResource || !globalConfigurationResource.isFinal())
                        return;
                    htmlLiveData.removeSource(globalConfiguration);

                    // The ad configuration is only awaited here; its data is not passed to
                    // loadHtml, and getAdConfigurationValue reads the repository later.
                    final LiveData<ResourceBase<String>> liveData = adConfigurationRepository.getLiveData();
                    htmlLiveData.addSource(liveData, newAdConfigurationResource -> {
                        if (null == newAdConfigurationResource || !newAdConfigurationResource.isFinal())
                            return;
                        htmlLiveData.removeSource(liveData);
                        // HTML is built only when content exists and the global configuration
                        // succeeded with data; otherwise nothing is posted and the chain simply
                        // ends.
                        if (null != content && globalConfigurationResource.isSuccess() && globalConfigurationResource.getData() != null) {
                            final GlobalConfiguration globalConfigurationGlobalConfiguration = globalConfigurationResource.getData();
                            // The consent settings are applied before loadHtml, so the
                            // recollection flag and the ad purpose ids are in place when the
                            // subclass builds the HTML.
                            if (globalConfigurationGlobalConfiguration.getCmpConfiguration() != null) {
                                isRecollectionActivated = globalConfigurationGlobalConfiguration.getCmpConfiguration().isAlternateSolutionActive();
                                DidomiHelper.setAdPurposeIdList(globalConfigurationGlobalConfiguration.getCmpConfiguration().getPurposes());
                            }
                            loadHtml(templateResource.getData(), globalConfigurationResource.getData());
                        }
                    });
                });
            } else {
                // postValue is used so the null reaches observers even when the callback runs off
                // the main thread.
                htmlLiveData.postValue(null);
            }
        });

        // zoom value observer
        zoomFromRepoLiveData = zoomRepository.getZoom();
        zoomLiveData.addSource(zoomFromRepoLiveData, zoom -> {
            // Null and zero zoom values are ignored entirely.
            if (null == zoom) return;
            if (zoom != 0.0f) {
                // The first non-zero value only becomes the baseline and is not posted. For
                // example, repository values 1.0, 1.0, 1.2 keep 1.0, skip the repeat, and post
                // 1.2.
                if (previousZoomLevelValue == null) {
                    previousZoomLevelValue = zoom;
                }
                if (!previousZoomLevelValue.equals(zoom)) {
                    previousZoomLevelValue = zoom;
                    zoomLiveData.postValue(zoom);
                }
            }
        });

        // This source is never removed and follows every change of the current user.
        isUserConnectedLiveData.addSource(inUserRepository.getCurrentUser(),
                user -> {
                    if (null != user) {
                        isUserConnectedLiveData.postValue(true);
                    } else {
                        isUserConnectedLiveData.postValue(false);
                    }
                }
        );
    }

    /**
     * Builds the html from the templateList and posts it once it is not empty
     */
    private void loadHtml(TemplateList templateList, GlobalConfiguration globalConfiguration) {

        // Empty or null emissions are skipped and the source stays attached; the first non-empty
        // HTML is posted and the source is then detached.
        final LiveData<String> htmlFromTemplateList = getHtmlFromTemplateList(templateList, globalConfiguration);
        htmlLiveData.addSource(htmlFromTemplateList, htmlContent -> {
            if (!StringUtils.isEmpty(htmlContent)) {
                htmlLiveData.removeSource(htmlFromTemplateList);
                htmlLiveData.postValue(htmlContent);
            }
        });
    }

    /**
     * The returned LiveData must eventually emit a non-empty string, or htmlLiveData never
     * receives HTML.
     */
    abstract public LiveData<String> getHtmlFromTemplateList(TemplateList templateList, GlobalConfiguration globalConfiguration);

    public String getAdConfigurationValue() {
        // Returns the literal string "null" when a global configuration exists and its web view
        // GAM switch is off. In every other case, including a missing configuration, it returns
        // the repository's value.
        return (globalConfigurationRepository.getValue() != null && !globalConfigurationRepository.getValue().getWebViewGamAdsSwitchOn()) ? "null" : adConfigurationRepository.getValue();
    }

    // region Getters / Setters

    public ContentBase getContent() {
        return content;
    }

    public Link getEditorialEventMenu(int positionOfMenuButton) {
        // Looks up the editorial event by the content's event key. It returns null when the key is
        // empty, the event or its menu is missing, or the position is not below the menu size.
        if (!StringUtils.isEmpty(content.getEventKey())) {
            EditorialEvent editorialEvent = editorialEventRepository.getEditorialEventsValueByKey(content.getEventKey());
            if (editorialEvent != null && editorialEvent.getMenu() != null && positionOfMenuButton < editorialEvent.getMenu().size()) {
                return editorialEvent.getMenu().get(positionOfMenuButton);
            }
        }
        return null;
    }

    public List<WebMenu> getElectionMenus() {
        return electionMenus;
    }

    public LiveData<ResourceBase<GlobalConfiguration>> getGlobalConfiguration() {
        return globalConfigurationRepository.getLiveData();
    }

    public GlobalConfiguration getGlobalConfigurationValue() {
        return globalConfigurationRepository.getValue();
    }

    public LiveData<String> getHtmlLiveData() {
        return htmlLiveData;
    }

    public LiveData<ContentLight> getSuggestedContent() {
        // Combines the user path, the current content and the provided list to ask the helper for
        // a suggestion.
        return suggestionHelper.getSuggestion(userPath, content, contentListForSuggestion);
    }

    public LiveData<Integer> getViewCount() {
        return viewCountLiveData;
    }

    public LiveData<Float> getZoom() {
        return zoomLiveData;
    }

    // endregion

    /**
     * App call this to increment the number of views for the article
     */
    public void incrementContentViewCount() {

        if (null != content) {
            // Each call sends a new increment request for the content's encoded key and attaches
            // its result as a new source.
            final LiveData<ResourceBase<String>> liveData = contentRepository.incrementViewCountOfContent(content.getEncodedGsocKey());
            viewCountLiveData.addSource(liveData, resource -> {
                if (null == resource || !resource.isFinal()) return;
                // The source is removed after its final value, so each request updates the count
                // at most once.
                viewCountLiveData.removeSource(liveData);
                if (resource.isSuccess() && !StringUtils.isEmpty(resource.getData())) {
                    // A value that cannot be parsed falls back to 0, which the check below then
                    // rejects.
                    int numberOfViewsFromServer = 0;
                    try {
                        numberOfViewsFromServer = Integer.parseInt(resource.getData());
                    } catch (NumberFormatException e) {
                        numberOfViewsFromServer = 0;
                    }

                    // Posts only a positive server count that exceeds the local count. For
                    // example, server "57" with a local count of 50 posts 57, while "40" or "abc"
                    // posts nothing.
                    if (numberOfViewsFromServer > 0 && numberOfViewsFromServer > content.getNumberOfViews()) {
                        viewCountLiveData.postValue(numberOfViewsFromServer);
                    }
                }
            });
        }
    }

    public boolean isCommentsActivatedOnContent() {
        if (content != null) {
            // Comments count as allowed only when the content exists and its flag says so.
            return content.getAreCommentsAllowed();
        }
        return false;
    }

    public boolean isContentBaseAlreadyAddedInStorage(ContentBase contentToCheck) {
        return readLaterHelper.contentAlreadyAddedInStorage(contentToCheck);
    }

    public boolean isContentLightAlreadyAddedInStorage(ContentLight contentToCheck) {
        return readLaterHelper.contentAlreadyAddedInStorage(contentToCheck);
    }

    /**
     * Return whether the current user is logged in
     */
    public LiveData<Boolean> isUserConnectedLiveData() {
        return isUserConnectedLiveData;
    }

    @Override
    public void onCleared() {
        // Detaches the template and zoom sources so the repositories' LiveData no longer holds
        // these callbacks after the view model is gone.
        zoomLiveData.removeSource(zoomFromRepoLiveData);
        htmlLiveData.removeSource(templateLiveData);
        super.onCleared();
    }

    /**
     * Return if ads should be displayed according to the content and the global configuration.
     */
    public boolean shouldGamAdsBeDisplayed() {

        // Missing user authorisation, or authorisation without Google ads, disables ads before any
        // configuration is checked.
        if (SessionData.getUserAuthorisation() == null || !SessionData.getUserAuthorisation().isGoogleAdsAuthorised()) {
            return false;
        }

        // A missing global configuration counts as the native GAM switch being on. The content
        // must then allow ads and must not be brand content, an event, or an experts statement,
        // judged by its main keyword.
        if (getGlobalConfigurationValue() == null || getGlobalConfigurationValue().getNativeGamAdsSwitchOn()) {
            if (content != null && content.getShouldAdsBeDisplayed() && !ContentUtils.isBrandContent(content.getMainKeyword()) && !ContentUtils.isEvent(content.getMainKeyword()) && !ContentUtils.isExpertsStatement(content.getMainKeyword())) {
                return true;
            }
        }
        return false;
    }


    public LiveData<Boolean> shouldHideSubscriptionButton() {
        return userCapabilitiesHelper.shouldPromoteInAppButton();
    }

    // region Analytics

    public void tagClickOnCommentButton(boolean inApplicationComment) {
        if (content != null) {
            // An in-app comment click is tagged as "read more" when the content already has
            // comments and as "add" when it has none. Any other comment click gets the generic
            // tag.
            if (inApplicationComment) {
                if (content.getNumberOfComments() > 0) {
                    AnalyticsHelper.tagClickOnReadMoreCommentButtonInContentDetail(content.getRelativeUrl(), content.getPianoAnalyticProperties());
                } else {
                    AnalyticsHelper.tagClickOnAddCommentButtonInContentDetail(content.getRelativeUrl(), content.getPianoAnalyticProperties());
                }
            } else {
                AnalyticsHelper.tagClickOnCommentButtonInContentDetail(content.getRelativeUrl(), content.getPianoAnalyticProperties());
            }
        }
    }


    public void tagClickOnShareBottom() {
        if (content != null) {
            AnalyticsHelper.tagClickOnShareButtonInContentDetail(content.getRelativeUrl(), content.getPianoAnalyticProperties());
        }
    }

    /**
     * Tags the Subscribe click action in the toolbar for this Content Detail Web
     */
    public void tagClickOnSubscriptionInToolBar(String label, String currentPageUrl) {
        AnalyticsHelper.tagClickOnSubscribeButtonOnToolBar(label, currentPageUrl);
    }


    public void tagContentAddedToReadLaterList(ContentBase mainContent, boolean adding) {
        if (mainContent != null) {
            AnalyticsHelper.tagClickOnReadLaterInContentDetail(mainContent.getTitle(), mainContent.getRelativeUrl(), adding, mainContent.getPianoAnalyticProperties());
        }
    }

    public void tagRelatedContentAddedToReadLaterList(ContentLight relatedContent, boolean adding) {
        if (relatedContent != null) {
            // The related item's title and URL are tagged along with the main content's relative
            // URL and analytics properties.
            AnalyticsHelper.tagClickOnReadLaterInRelatedContent(relatedContent.getTitle(), relatedContent.getUrl(), adding, getContent().getRelativeUrl(),content.getPianoAnalyticProperties());
        }
    }

    public void tagSuggestionOpening(@NonNull ContentLight suggestion) {
        // Without a user path the opening is not tagged.
        if (userPath != null) {
            AnalyticsHelper.Content.tagSuggestionOpening(userPath, suggestion.getUrl());
        }
    }

    /**
     * Set after the first successful shown-tag, so later calls on this view model send nothing.
     */
    private boolean suggestedContentDisplayTagged;

    public void tagSuggestionShown(ContentLight suggestion) {
        // The suggestion-shown tag needs a user path and a suggestion, and is sent at most once.
        if (userPath != null && suggestion != null && !suggestedContentDisplayTagged) {
            AnalyticsHelper.Content.tagSuggestionShown(userPath, suggestion.getUrl());
            suggestedContentDisplayTagged = true;
        }
    }
    // endregion Analytics

    // region ResolutionValue

    private Float previousZoomLevelValue;

}
