package com.e_i.presse.view.home;

import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.businessmodel.RateCampaign;
import com.e_i.presse.businessmodel.editorial.EditorialEvent;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.businessmodel.newspaper.KioskProducts;
import com.e_i.presse.businessmodel.purchase.InAppPageInformation;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.DeepLinkResult;
import com.e_i.presse.helpers.NavigationHelper;
import com.e_i.presse.helpers.UserProfileHelper;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.helpers.kiosk.KioskPromoHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.ApplicationVersionRepository;
import com.e_i.presse.repository.EditorialEventRepository;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.FavoriteEditionRepository;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.MenuRepository;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.repository.NotificationModelRepository;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.RateRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.ThemeRepository;
import com.e_i.presse.repository.TimelineRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.content.ContentListDto;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.storage.database.entity.LaunchDateEntity;
import com.e_i.presse.utils.DeviceUtils;
import com.e_i.presse.webservice.user.connection.ConnectionDto;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * View model behind the home screen. The constructor starts every one-shot load the screen needs.
 * Most results arrive through MediatorLiveData sources that detach on their first final resource,
 * so later emissions from the same source are ignored. A MediatorLiveData only observes its
 * sources while it has an active observer, so these loads finish only while the activity observes
 * the matching getter. One-time signals are wrapped in Event.
 */
class MainActivityViewModel extends ViewModel {
    /**
     * Delay after which a postponed rating request is asked again.
     */
    private static final int NUMBER_OF_DAYS_FOR_ONE_WEEK = -7;

    /**
     * Period over which application launches are counted.
     */
    private static final int NUMBER_OF_DAYS_FOR_TWO_WEEKS = -14;

    /**
     * Number of contents retrieved to count new timeline articles.
     */
    private static final int NUMBER_OF_CONTENTS = 50;

    /**
     * The user repository.
     */
    private UserRepository userRepository;

    /**
     * The notification models repository.
     */
    private NotificationModelRepository notificationModelRepository;

    /**
     * Content repository.
     */
    private ContentRepository contentRepository;

    /**
     * Read later helper.
     */
    private ReadLaterHelper readLaterHelper;

    /**
     * Rate repository.
     */
    private RateRepository rateRepository;

    /**
     * The user capabilities helper.{@link UserCapabilitiesHelper}
     */
    private UserCapabilitiesHelper userCapabilitiesHelper;

    /**
     * the timeline repository
     */
    private TimelineRepository timelineRepository;
    /**
     * Election repository.
     */
    private ElectionRepository electionRepository;

    /**
     * The purchase order repository
     */
    private PurchaseOrderRepository purchaseOrderRepository;

    /**
     * The newspaper repository
     */
    private NewspaperRepository newspaperRepository;

    /**
     * The favorite edition repository.
     */
    private FavoriteEditionRepository favoriteEditionRepository;

    /**
     * The screen layout repository
     */
    private ScreenLayoutRepository screenLayoutRepository;

    /**
     * The navigation helper to analyze deep links.
     */
    private NavigationHelper navigationHelper;

    /**
     * The global configuration repository.
     */
    private GlobalConfigurationRepository globalConfigurationRepository;

    /**
     * The menu repository.
     */
    private MenuRepository menuRepository;

    /**
     * The theme repository.
     */
    private ThemeRepository themeRepository;

    /**
     * The editorial event repository.
     */
    private EditorialEventRepository editorialEventRepository;

    /**
     * The billing helper.
     */
    private BillingHelper billingHelper;

    /**
     * Resource for connecting user.
     */
    private LiveData<ResourceBase<ConnectionDto>> connectionLiveData;

    /**
     * Resource for notification models.
     */
    private LiveData<ResourceBase<List<NotificationModel>>> notificationModels;

    /**
     * Livedata getting the current theme.
     */
    private LiveData<Integer> themeLiveData;

    /**
     * LiveData handling rate campaigns.
     */
    private MediatorLiveData<Event<Boolean>> shouldDisplayAppreciateDialog;

    /**
     * LiveData handling number of new articles in timeline.
     */
    private MediatorLiveData<Integer> timelineLiveData;

    /**
     * LiveData handling availability of digital edition.
     */
    private MediatorLiveData<Integer> kioskLiveData;

    /**
     * Rate campaign.
     */
    private RateCampaign rateCampaign;

    /**
     * LiveData handling onBoarding.
     */
    private MutableLiveData<Event<Boolean>> shouldDisplayOnBoardingLiveData;

    /**
     * LiveData handling election dialog display.
     */
    private MediatorLiveData<Event<Boolean>> shouldDisplayElectionDialog;

    /**
     * LiveData handling available application version state.
     */
    private MediatorLiveData<Event<ApplicationVersionState>> versionStateLiveData;

    /**
     * LiveData handling global configuration update.
     */
    private MediatorLiveData<GlobalConfiguration> globalConfigurationLiveData;

    /**
     * LiveData handling kiosk in-app information update.
     */
    private MediatorLiveData<InAppPageInformation> inAppPageInformation;

    /**
     * LiveData handling url checking.
     */
    private MediatorLiveData<Event<DeepLinkResult>> urlChecker;

    /**
     * Observer on notification models.
     */
    private Observer<ResourceBase<List<NotificationModel>>> notificationObserver;

    /**
     * Observer on connection.
     */
    private Observer<ResourceBase<ConnectionDto>> connectionObserver;

    /**
     * The election configurations.
     */
    private ElectionConfiguration electionConfiguration;

    /**
     * This method is called when the object is created. It retrieves data only needed when the app opens.
     *
     * @param repository                    The {@link ApplicationVersionRepository} object of this Application.
     * @param shouldOnBoardingBeDisplayed   Whether onBoarding should be displayed.
     * @param contentRepository             The content repository.
     * @param userRepository                The user repository.
     * @param notificationModelRepository   The notification model repository.
     * @param rateRepository                The rate repository.
     * @param readLaterHelper               The read later helper.
     * @param userCapabilitiesHelper        The {@link UserCapabilitiesHelper}.
     * @param timelineRepository            The timeline repository.
     * @param electionRepository            The election repository.
     * @param purchaseOrderRepository       The purchase order repository.
     * @param newspaperRepository           The newspaper repository.
     * @param favoriteEditionRepository     The favorite edition repository.
     * @param screenLayoutRepository        The screen layout repository.
     * @param navigationHelper              The navigation helper.
     * @param globalConfigurationRepository The repository for global configuration.
     * @param menuRepository                The repository for menus.
     * @param themeRepository               The repository for theme.
     * @param editorialEventRepository      The repository for editorial events.
     * @param billingHelper                 The billing helper.
     */
    public MainActivityViewModel(ApplicationVersionRepository repository,
                                 boolean shouldOnBoardingBeDisplayed,
                                 ContentRepository contentRepository,
                                 UserRepository userRepository,
                                 NotificationModelRepository notificationModelRepository,
                                 RateRepository rateRepository,
                                 ReadLaterHelper readLaterHelper,
                                 UserCapabilitiesHelper userCapabilitiesHelper,
                                 TimelineRepository timelineRepository,
                                 ElectionRepository electionRepository,
                                 PurchaseOrderRepository purchaseOrderRepository,
                                 NewspaperRepository newspaperRepository,
                                 FavoriteEditionRepository favoriteEditionRepository,
                                 ScreenLayoutRepository screenLayoutRepository,
                                 NavigationHelper navigationHelper,
                                 GlobalConfigurationRepository globalConfigurationRepository,
                                 MenuRepository menuRepository,
                                 ThemeRepository themeRepository,
                                 EditorialEventRepository editorialEventRepository,
                                 BillingHelper billingHelper) {
        this.contentRepository = contentRepository;
        this.readLaterHelper = readLaterHelper;
        this.userRepository = userRepository;
        this.notificationModelRepository = notificationModelRepository;
        this.rateRepository = rateRepository;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.timelineRepository = timelineRepository;
        this.electionRepository = electionRepository;
        this.purchaseOrderRepository = purchaseOrderRepository;
        this.newspaperRepository = newspaperRepository;
        this.favoriteEditionRepository = favoriteEditionRepository;
        this.screenLayoutRepository = screenLayoutRepository;
        this.navigationHelper = navigationHelper;
        this.billingHelper = billingHelper;
        this.globalConfigurationRepository = globalConfigurationRepository;
        this.menuRepository = menuRepository;
        this.themeRepository = themeRepository;
        this.editorialEventRepository = editorialEventRepository;
        themeLiveData = themeRepository.getTheme();
        shouldDisplayAppreciateDialog = new MediatorLiveData<>();
        timelineLiveData = new MediatorLiveData<>();
        kioskLiveData = new MediatorLiveData<>();
        shouldDisplayOnBoardingLiveData = new MutableLiveData<>();
        // Onboarding is shown when the factory asks for it. Otherwise it needs all three: the
        // application flag is set, this is the first launch after an update, and no notification
        // model is subscribed locally. postValue delivers the event on the main thread later, not
        // during construction.
        shouldDisplayOnBoardingLiveData.postValue(new Event<>(shouldOnBoardingBeDisplayed || (ApplicationData.shouldOnBoardingBeDisplayed() && SessionData.isFirstLaunchOfUpdate() && this.notificationModelRepository.getSubscribedNotificationModelsValue().isEmpty())));
        shouldDisplayElectionDialog = new MediatorLiveData<>();
        globalConfigurationLiveData = new MediatorLiveData<>();
        inAppPageInformation = new MediatorLiveData<>();
        versionStateLiveData = new MediatorLiveData<>();
        final LiveData<ResourceBase<ApplicationVersionState>> liveData =
                repository.getApplicationVersionState(ApplicationData.getApplicationVersion(), Build.VERSION.RELEASE);
        // The source detaches on the first final resource, so the version check runs once per view
        // model. A failed check posts nothing, and observers simply never get a version state.
        versionStateLiveData.addSource(liveData, new Observer<ResourceBase<ApplicationVersionState>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ApplicationVersionState> applicationVersionStateResourceBase) {
                if (applicationVersionStateResourceBase != null && applicationVersionStateResourceBase.isFinal()) {
                    versionStateLiveData.removeSource(liveData);
                    if (applicationVersionStateResourceBase.isSuccess()) {
                        versionStateLiveData.postValue(new Event(applicationVersionStateResourceBase.getData()));
                    }
                }
            }
        });

        // The launch date is saved before handleRatingCampaign counts launches over the same
        // two-week window. Keep this order so both use the same cutoff.
        storeLaunchDate();
        handleGlobalConfiguration();
        handleEditorialEvents();
        handleAutomaticConnection();
        handleNotificationModelUpdate();
        handleRatingCampaign();
        handleTimelineNumberOfContent();
        handleKioskFeatures(true);
        handleInAppProductInformation();
        // None of the handlers above use urlChecker; only checkUrl does, and only inside
        // asynchronous callbacks.
        urlChecker = new MediatorLiveData<>();
    }

    /**
     * Add or remove content to read later articles list.
     *
     * @param contentLight A light representation of content.
     */
    public void addOrRemoveContentToList(ContentLight contentLight) {
        if (contentLight != null) {
            readLaterHelper.addOrRemoveContent(contentLight);
        }
    }

    /**
     * Check if rate campaign should be performed.
     */
    public void checkCampaign() {
        RateCampaign lastSavedRateCampaign = rateRepository.loadLastCampaign();
        // The constant is negative, so this is the current time minus 7 days.
        Date pastDate = DateExtensionKt._addDays(new Date(), NUMBER_OF_DAYS_FOR_ONE_WEEK);
        // A freshly fetched campaign is shown if nothing is saved, if the saved campaign differs
        // (by equals), or if it was never displayed. It is then saved as displayed so it is not
        // shown again. Otherwise, a campaign postponed through remindLater more than a week ago is
        // asked again. That branch keeps the asking date, so it fires on every check until the
        // user answers.
        if (rateCampaign != null && (lastSavedRateCampaign == null || !lastSavedRateCampaign.equals(rateCampaign) || !lastSavedRateCampaign.getHasBeenDisplayed())) {
            shouldDisplayAppreciateDialog.postValue(new Event<>(true));
            rateRepository.saveCampaign(new RateCampaign(rateCampaign.getCampaignId(), true));
        } else if (lastSavedRateCampaign != null && lastSavedRateCampaign.getAskingDate() != null && lastSavedRateCampaign.getAskingDate().before(pastDate)) {
            shouldDisplayAppreciateDialog.postValue(new Event<>(true));
        }
    }

    /**
     * Check if the url passed is internal, external or list.
     */
    public void checkUrl(String url, String mediaUrl) {
        final LiveData<ResourceBase<GlobalConfiguration>> globalConfigurationLiveData = globalConfigurationRepository.getLiveData();
        // The deep link is analysed only once the global configuration reaches a final state,
        // because the election configuration comes from it. This source is hosted on
        // globalConfigurationLiveData, so it runs only while that LiveData is observed. It posts
        // nothing into it. A failed configuration load produces no URL result at all.
        this.globalConfigurationLiveData.addSource(globalConfigurationLiveData, (ResourceBase<GlobalConfiguration> base) -> {
            if (base != null && base.isFinal()) {
                this.globalConfigurationLiveData.removeSource(globalConfigurationLiveData);
                if (base.isSuccess() && base.getData() != null) {
                    final LiveData<DeepLinkResult<?>> analyzeLink = navigationHelper.analyzeLink(url, mediaUrl, base.getData().getElectionConfiguration());
                    // The first non-null analysis result is posted once as an Event, and the
                    // source is then detached. Each call to checkUrl adds its own sources.
                    urlChecker.addSource(analyzeLink, (result) -> {
                        if (result != null) {
                            urlChecker.removeSource(analyzeLink);
                            urlChecker.postValue(new Event(result));
                        }
                    });
                }
            }

        });

    }

    /**
     * Get key of editorial event from keyword corresponding to it.
     *
     * @return The associated key, or null if none matches.
     */
    @Nullable
    public String getEditorialEventKeyFromKeyword(String keyword) {
        final List<EditorialEvent> editorialEvents = editorialEventRepository.getValue();
        // Returns null for an empty keyword or when events are not loaded yet. Otherwise the first
        // event whose keyword URL matches exactly wins.
        if (StringUtils.isEmpty(keyword) || editorialEvents == null) {
            return null;
        }
        for (EditorialEvent editorialEvent : editorialEvents) {
            if (editorialEvent.getKeywordUrl() != null && editorialEvent.getKeywordUrl().equals(keyword)) {
                return editorialEvent.getKey();
            }
        }
        return null;
    }

    /**
     * Getter for electionConfiguration
     */
    public ElectionConfiguration getElectionConfiguration() {
        return electionConfiguration;
    }

    /**
     * Get global configuration.
     *
     * @return LiveData of global configuration.
     */
    public LiveData<GlobalConfiguration> getGlobalConfiguration() {
        return globalConfigurationLiveData;
    }

    /**
     * Get global configuration synchronously.
     */
    public GlobalConfiguration getGlobalConfigurationValue() {
        return globalConfigurationRepository.getValue();
    }

    /**
     * Get in-app page information.
     *
     * @return LiveData of in-app page information.
     */
    public LiveData<InAppPageInformation> getInAppPageInformation() {
        return inAppPageInformation;
    }

    /**
     * Getter for kioskLiveData.
     *
     * @return LiveData handling the number of new kiosk editions.
     */
    public LiveData<Integer> getKioskPreviewLiveData() {
        return kioskLiveData;
    }

    /**
     * Get the navigation helper.
     *
     * @return The navigation helper
     */
    public NavigationHelper getNavigationHelper() {
        return navigationHelper;
    }

    /**
     * Get the user purchase scenario.
     *
     * @return return the purchase scenario
     */
    public String getPurchaseScenarioStatus() {
        return purchaseOrderRepository.getPurchaseScenarioValue();
    }

    /**
     * Get the selected front page.
     *
     * @return The selected front page layout.
     */
    public FrontPageLayout getSelectedFrontPage() {
        return screenLayoutRepository.getSelectedFrontPageValue();
    }

    /**
     * Getter for themeLiveData.
     *
     * @return LiveData handling current theme.
     */
    public LiveData<Integer> getThemeLiveData() {
        return themeLiveData;
    }

    /**
     * Getter for timelineLiveData
     */
    public LiveData<Integer> getTimelineLiveData() {
        return timelineLiveData;
    }

    /**
     * Getter for tracking properties from Deep Link.
     *
     * @param intentData The  data related to Deep Link.
     * @return A Map containing information to track.
     */
    public HashMap<String, String> getTrackingProperties(Uri intentData) {
        return navigationHelper.getTrackingProperties(intentData);
    }

    /**
     * Getter for deep link result.
     *
     * @return LiveData handling deep link.
     */
    public LiveData<Event<DeepLinkResult>> getUrlResult() {
        return urlChecker;
    }

    /**
     * Get version state.
     *
     * @return LiveData getting version state.
     */
    public LiveData<Event<ApplicationVersionState>> getVersionState() {
        return versionStateLiveData;
    }

    /**
     * Decide whether the election dialog should be displayed.
     */
    public void handleElectionCampaign(String keywordUrl) {
        final String lastDisplayedPopupCampaign = electionRepository.getPopupCampaignKeyValue();
        // All conditions must hold: an election configuration was set through
        // setElectionConfigurations; the last displayed popup campaign differs from keywordUrl (or
        // none was shown); this is not the first launch; and the user has no election
        // subscriptions. A false result is still posted as an Event.
        shouldDisplayElectionDialog.postValue(new Event<>(electionConfiguration != null
                && (lastDisplayedPopupCampaign == null || !lastDisplayedPopupCampaign.equals(keywordUrl)) && !SessionData.isFirstLaunch() && electionRepository.getSubscriptionListValue().isEmpty()));
    }

    /**
     * Handle in-app products.
     */
    public void handleInAppProductInformation() {
        final LiveData<ResourceBase<InAppPageInformation>> liveData = billingHelper.getAvailableProducts();
        // observeForever makes the products load run without a lifecycle owner. The observer
        // removes itself once the resource is final, so it does not outlive the request.
        liveData.observeForever(new Observer<ResourceBase<InAppPageInformation>>() {
            @Override
            public void onChanged(ResourceBase<InAppPageInformation> inAppPageInformationResource) {
                if (inAppPageInformationResource != null && inAppPageInformationResource.isFinal()) {
                    liveData.removeObserver(this);
                    if (inAppPageInformationResource.isSuccess()) {
                        inAppPageInformation.postValue(inAppPageInformationResource.getData());
                    }
                }
            }
        });
    }

    /**
     * Handle digital edition availability
     *
     * @param shouldPerformBackgroundCheck True if the number of new editions should be counted and posted.
     */
    public void handleKioskFeatures(boolean shouldPerformBackgroundCheck) {
        final Edition favoriteEdition = favoriteEditionRepository.getFavoriteEditionValue();
        final FrontPageLayout frontPageLayout = screenLayoutRepository.getSelectedFrontPageValue();
        // A missing favourite edition or front page, or an empty code, becomes an empty string and
        // is passed on as such.
        final String editionCode = (favoriteEdition == null || StringUtils.isEmpty(favoriteEdition.getCode())) ? "" : favoriteEdition.getCode();
        String digitalEditionCode = (frontPageLayout == null || StringUtils.isEmpty(frontPageLayout.getEditionCode())) ? "" : frontPageLayout.getEditionCode();
        LiveData<ResourceBase<KioskProducts>> liveData = newspaperRepository.getDatedEditions(editionCode, digitalEditionCode);
        // The source detaches on the first final resource. The promo helper gets the codes and
        // products only on success. With shouldPerformBackgroundCheck false, nothing is posted and
        // the count is skipped.
        this.kioskLiveData.addSource(liveData, (ResourceBase<KioskProducts> base) -> {
            if (base != null && base.isFinal()) {
                this.kioskLiveData.removeSource(liveData);
                int issueCount = 0;
                if (base.isSuccess() && base.getData() != null) {
                    final KioskProducts kioskProduct = base.getData();
                    KioskPromoHelper.INSTANCE.setFavoriteEditionCode(editionCode);
                    KioskPromoHelper.INSTANCE.setDigitalEditionCode(digitalEditionCode);
                    KioskPromoHelper.INSTANCE.setKioskProducts(kioskProduct);
                    if (shouldPerformBackgroundCheck) {
                        List<DatedEdition> editions = null;
                        if (!kioskProduct.getUniverseMap().isEmpty()) {
                            // Only the first entry of the universe map is counted. Which entry
                            // that is follows the map's iteration order.
                            editions = kioskProduct.getUniverseMap().entrySet().iterator().next().getValue();
                        }
                        if (editions != null && !editions.isEmpty()) {
                            final Date kioskLastConsultation = newspaperRepository.getKioskLastConsultation();
                            final Date currentDate = new Date();
                            for (DatedEdition datedEdition : editions) {
                                // An edition counts when it was published today and its version
                                // date is after the last kiosk consultation. If the kiosk was
                                // never consulted, every edition published today counts. Example:
                                // three editions, two published today, and only one of those
                                // versioned after the last consultation, gives 1.
                                if (DateExtensionKt._isSameDay(datedEdition.getPublicationDate(), currentDate) && (kioskLastConsultation == null || datedEdition.getVersionDate().after(kioskLastConsultation))) {
                                    issueCount++;
                                }
                            }

                        }
                    }
                }
                // On failure or empty data the count stays 0, and that 0 is still posted when the
                // check was requested.
                if (shouldPerformBackgroundCheck) {
                    kioskLiveData.postValue(issueCount);
                }
            }

        });
    }

    /**
     * Reset the asking date of the last campaign once the user answered the initial rating.
     *
     * @param userHasLikedApplication True if the user loves the application, false otherwise.
     */
    public void handleUserActionOnInitialRating(boolean userHasLikedApplication) {
        // Clearing the asking date stops the one-week re-ask branch of checkCampaign. The answer
        // itself is not used here.
        final RateCampaign lastCampaign = rateRepository.loadLastCampaign();
        if (lastCampaign != null && lastCampaign.getAskingDate() != null) {
            lastCampaign.setAskingDate(null);
            rateRepository.saveCampaign(lastCampaign);
        }
    }

    @Override
    public void onCleared() {
        // Both observers were added with observeForever, so they must be removed here or they
        // outlive the view model. An observer that already removed itself after a final result is
        // simply not found again.
        if (connectionLiveData != null) {
            connectionLiveData.removeObserver(connectionObserver);
        }
        if (notificationModels != null) {
            notificationModels.removeObserver(notificationObserver);
        }
        super.onCleared();
    }

    /**
     * Postpone the rating request, or cancel it if it was already postponed.
     */
    public void remindLater() {
        // The first postponement stores the current time, and checkCampaign asks again after a
        // week. A second postponement, with a date already set, clears it so the date branch no
        // longer re-asks. Each case sends its own analytics tag. Nothing happens if no campaign
        // was saved.
        RateCampaign lastSavedRateCampaign = rateRepository.loadLastCampaign();
        if (lastSavedRateCampaign != null) {
            if (lastSavedRateCampaign.getAskingDate() == null) {
                lastSavedRateCampaign.setAskingDate(new Date());
                rateRepository.saveCampaign(lastSavedRateCampaign);
                AnalyticsHelper.tagClickOnRemindMeLater();
            } else {
                lastSavedRateCampaign.setAskingDate(null);
                rateRepository.saveCampaign(lastSavedRateCampaign);
                AnalyticsHelper.tagClickOnDontRateAppButton();
            }
        }
    }

    /**
     * Setter for electionConfiguration
     */
    public void setElectionConfigurations(ElectionConfiguration electionConfiguration) {
        this.electionConfiguration = electionConfiguration;
    }

    /**
     * Show ads or not.
     *
     * @return True if ads should be displayed.
     */
    public boolean shouldAdsBeDisplayed() {
        // Before the configuration is loaded (null), the ad switch counts as on. Ads still also
        // require the user capabilities check.
        return (globalConfigurationRepository.getValue() == null || globalConfigurationRepository.getValue().getNativeGamAdsSwitchOn()) &&
                userCapabilitiesHelper.shouldAdsBeDisplayed();
    }

    /**
     * Check if user should appreciate the app or not.
     *
     * @return True if display of appreciate application dialog should occurs.
     */
    public MediatorLiveData<Event<Boolean>> shouldAppreciateDialogBeDisplayed() {
        return shouldDisplayAppreciateDialog;
    }

    /**
     * Check if user has election subscriptions or not.
     *
     * @return True if display of election popup should occurs.
     */
    public LiveData<Event<Boolean>> shouldElectionDialogBeDisplayed() {
        return shouldDisplayElectionDialog;
    }

    /**
     * Handle display of OnBoarding.
     */
    public LiveData<Event<Boolean>> shouldOnBoardingBeDisplayed() {
        return shouldDisplayOnBoardingLiveData;
    }

    /**
     * Set the current election popup campaign to popup campaign Key
     */
    public void storeDisplayingOfElectionDialog() {
        // Requires setElectionConfigurations to have been called with a non-null value first.
        electionRepository.storeDisplayingOfElectionPopUp(electionConfiguration.getPopupCampaignKey());
    }

    /**
     * Add or remove content to read later articles list.
     *
     * @param contentBase a content.
     */
    public void addOrRemoveContentToList(ContentBase contentBase) {
        if (contentBase != null) {
            readLaterHelper.addOrRemoveContent(contentBase);
        }
    }

    /**
     * Allow to activate a user and connect him from his locally stored identifiers.
     */
    private void autoConnectWithLocalIdentifiers() {
        // Connects with stored credentials, using canRetry false so a failure logs out instead of
        // calling this method again. A device still marked as connected but with no stored login
        // or password is logged out.
        final String userLogin = userRepository.getUserEmailStorage();
        final String userPassword = userRepository.getUserPasswordStorage();
        if (!StringUtils.isEmpty(userLogin) && !StringUtils.isEmpty(userPassword)) {
            connectionLiveData = userRepository.connectUser(userLogin, userPassword, false, false);
            connectionObserver = getConnectionObserver(connectionLiveData, false);
            connectionLiveData.observeForever(connectionObserver);
        } else if (DeviceUtils.isUserConnected()) {
            userRepository.logoutUser();
        }
    }

    /**
     * Build an {@link Uri} from an url.
     *
     * @param url The link.
     * @return The corresponding {@link Uri} or null.
     */
    @Nullable
    private static Uri buildUriFromUrl(String url) {
        Uri uri;
        if (!StringUtils.isEmpty(url)) {
            if (url.startsWith("//")) {
                uri = Uri.parse("http:" + url);
            } else if (url.startsWith("/")) {
                uri = Uri.parse(url);
            } else {
                uri = Uri.parse(url);
                if (uri.isRelative()) {
                    uri = Uri.parse("http://" + url);
                }
            }
            return uri;
        }
        return null;
    }

    /**
     * Retrieves the date to compare content publication date from last timeline display date.
     *
     * @return The date.
     */
    private Date getComparisonDate() {
        // New timeline content is counted from the later of today's midnight and the last timeline
        // display. Example: last display yesterday at 22:00 gives today's midnight; last display
        // today at 09:00 gives 09:00.
        Date lastDisplayDate = timelineRepository.getTimelineDisplayDate();
        final Date todayDate = DateExtensionKt._getMidnightDate(new Date());
        if (lastDisplayDate == null || !lastDisplayDate.after(todayDate)) {
            lastDisplayDate = todayDate;
        }
        return lastDisplayDate;
    }

    /**
     * Retrieves the observer for the server connection calls.
     *
     * @param liveData  The live data performing the call.
     * @param canRetry  Tells if user can retry if an error occurs.
     * @return The observer for connection calls.
     */
    private Observer<ResourceBase<ConnectionDto>> getConnectionObserver(final LiveData<ResourceBase<ConnectionDto>> liveData, boolean canRetry) {
        // The observer detaches on the first final resource. On success, a null response or
        // unvalidated terms logs the user out. Anonymous users only get the anonymous flag; other
        // users are also stored as the current user.
        return new Observer<ResourceBase<ConnectionDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ConnectionDto> connectionDtoResourceBase) {
                if (connectionDtoResourceBase != null && connectionDtoResourceBase.isFinal()) {
                    liveData.removeObserver(this);
                    if (connectionDtoResourceBase.isSuccess()) {
                        final ConnectionDto connectionDto = connectionDtoResourceBase.getData();
                        if (connectionDto == null || !connectionDto.getHasValidatedCgu()) {
                            userRepository.logoutUser();
                        } else {
                            if (!connectionDto.isAnonymous()) {
                                userRepository.setCurrentUser(connectionDto.getUser());
                            }
                            userRepository.setIsUserAnonymous(connectionDto.isAnonymous());
                        }
                    } else if (connectionDtoResourceBase.isError() || connectionDtoResourceBase.isNoData() || connectionDtoResourceBase.isNetworkError()) {
                        // With canRetry, a failed automatic connection falls back once to the
                        // stored credentials, which use canRetry false. So at most one fallback
                        // happens and there is no loop.
                        if (canRetry) {
                            autoConnectWithLocalIdentifiers();
                        } else {
                            // The cast to ResourceError is done only when isError is true. The
                            // stored password is kept for codes 522 and 525 and cleared for any
                            // other error code.
                            if (connectionDtoResourceBase.isError() && shouldDeleteUserPassword(((ResourceError) connectionDtoResourceBase).returnCode)) {
                                userRepository.setUserPassword("");
                            }
                            userRepository.logoutUser();
                        }
                    }
                }
            }
        };
    }

    /**
     * Handle automatic connection.
     */
    private void handleAutomaticConnection() {
        // A connected device first tries the automatic connection. Otherwise it goes straight to
        // the stored credentials.
        if (DeviceUtils.isUserConnected()) {
            connectionLiveData = userRepository.autoConnect();
            connectionObserver = getConnectionObserver(connectionLiveData, true);
            connectionLiveData.observeForever(connectionObserver);
        } else {
            autoConnectWithLocalIdentifiers();
        }
    }

    /**
     * Handle editorial event update.
     */
    private void handleEditorialEvents() {
        // This source only keeps the editorial event load observed while
        // globalConfigurationLiveData is observed, and it posts nothing.
        // getEditorialEventKeyFromKeyword later reads the repository value this load fills.
        final LiveData<ResourceBase<List<EditorialEvent>>> liveData = editorialEventRepository.getLiveData();
        this.globalConfigurationLiveData.addSource(liveData, (ResourceBase<List<EditorialEvent>> base) -> {
            if (base != null && base.isFinal()) {
                this.globalConfigurationLiveData.removeSource(liveData);
            }
        });
    }

    /**
     * Handles global configuration update.
     */
    private void handleGlobalConfiguration() {
        final LiveData<ResourceBase<GlobalConfiguration>> liveData = globalConfigurationRepository.getLiveData();
        // Observers of getGlobalConfiguration receive a value only on success with non-null data.
        // The customer area URL is updated at the same time.
        globalConfigurationLiveData.addSource(liveData, (ResourceBase<GlobalConfiguration> base) -> {
            if (base != null && base.isFinal()) {
                globalConfigurationLiveData.removeSource(liveData);
                final GlobalConfiguration globalConfiguration = base.getData();
                if (base.isSuccess() && globalConfiguration != null) {
                    globalConfigurationLiveData.postValue(base.getData());
                    UserProfileHelper.INSTANCE.setCustomerAreaHomeUrl(globalConfiguration.getCustomerAreaHomepageUrl());
                    // The kiosk promo configuration is applied only when the kiosk feature is
                    // activated.
                    if (ApplicationData.isKioskFeatureActivated()) {
                        KioskPromoHelper.INSTANCE.setKioskPromoConfiguration(globalConfiguration.getKioskPromoConfiguration());
                    }
                }
            }

        });
    }

    /**
     * Set user subscriptions regarding local and server subscriptions.
     */
    private void handleNotificationModelUpdate() {
        // Detaches any previous observer before subscribing again, so only one observer is
        // attached to the models LiveData.
        if (notificationObserver != null && notificationModels != null) {
            notificationModels.removeObserver(notificationObserver);
        }
        notificationModels = notificationModelRepository.getNotificationModels();
        notificationObserver = new Observer<ResourceBase<List<NotificationModel>>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<List<NotificationModel>> listResource) {
                if (listResource != null && listResource.isFinal()) {
                    notificationModels.removeObserver(this);
                    // Subscriptions are pushed only when the server list is non-empty and contains
                    // a primary model. When several are primary, the first one in list order is
                    // used.
                    if (listResource.isSuccess() && listResource.getData() != null && listResource.getData().size() > 0) {
                        final List<NotificationModel> notificationModelList = listResource.getData();
                        NotificationModel primaryTag = null;
                        for (NotificationModel model : notificationModelList) {
                            if (model.isPrimary()) {
                                primaryTag = model;
                                break;
                            }
                        }
                        if (primaryTag != null) {
                            // This local list shadows the notificationModels field. The
                            // removeObserver call above still refers to the field. The merge keeps
                            // local subscriptions still present on the server (by equals) and adds
                            // the primary one if missing. Example: local {A, B} and server {A, P
                            // primary, C} give [A, P]. With no local subscriptions, an empty list
                            // is passed.
                            List<NotificationModel> notificationModels = new ArrayList<>();
                            List<NotificationModel> locallySubscribedNotificationModels = notificationModelRepository.getSubscribedNotificationModelsValue();
                            if (locallySubscribedNotificationModels != null && locallySubscribedNotificationModels.size() > 0) {
                                for (NotificationModel notificationModel : locallySubscribedNotificationModels) {
                                    if (notificationModelList.contains(notificationModel)) {
                                        notificationModels.add(notificationModel);
                                    }
                                }
                                if (!notificationModels.contains(primaryTag)) {
                                    notificationModels.add(primaryTag);
                                }
                            }
                            OneSignalHelper.handleUserSubscription(notificationModels);
                        }
                    }
                }
            }
        };
        notificationModels.observeForever(notificationObserver);
    }

    /**
     * Retrieve rating campaign if the application has been launched often enough.
     */
    private void handleRatingCampaign() {
        // Counts launches since 14 days ago. Only the first non-null count is used, and the
        // campaign is fetched when it is 4 or more. The fetched campaign is only stored in
        // rateCampaign; the dialog itself is decided later by checkCampaign.
        LiveData<Integer> numberOfLaunch = rateRepository.getNumberOfLaunch(DateExtensionKt._addDays(new Date(), NUMBER_OF_DAYS_FOR_TWO_WEEKS));
        shouldAppreciateDialogBeDisplayed().addSource(numberOfLaunch, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (integer != null) {
                    shouldDisplayAppreciateDialog.removeSource(numberOfLaunch);
                    if (integer >= 4) {
                        RateCampaign localRate = rateRepository.loadLastCampaign();
                        // With no saved campaign, an empty campaign id is sent.
                        final LiveData<ResourceBase<RateCampaign>> rateCampaignLiveData = rateRepository.getRatingCampaign(localRate != null ? localRate.getCampaignId() : "");
                        shouldDisplayAppreciateDialog.addSource(rateCampaignLiveData, new Observer<ResourceBase<RateCampaign>>() {
                            @Override
                            public void onChanged(@Nullable ResourceBase<RateCampaign> rateCampaignResourceBase) {
                                if (rateCampaignResourceBase != null && rateCampaignResourceBase.isFinal()) {
                                    shouldDisplayAppreciateDialog.removeSource(rateCampaignLiveData);
                                    final RateCampaign campaignData = rateCampaignResourceBase.getData();
                                    if (rateCampaignResourceBase.isSuccess() && campaignData != null) {
                                        rateCampaign = campaignData;
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Retrieve content number.
     */
    private void handleTimelineNumberOfContent() {
        // Fetches the 50 latest live-news contents to count how many are newer than the comparison
        // date.
        LiveData<ResourceBase<ContentListDto>> liveData = contentRepository.getContents(ApplicationData.getLiveNewsKeywordRelativeUrl(), NUMBER_OF_CONTENTS);
        timelineLiveData.addSource(liveData, new Observer<ResourceBase<ContentListDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ContentListDto> contentListDtoResource) {
                if (contentListDtoResource != null && contentListDtoResource.isFinal()) {
                    timelineLiveData.removeSource(liveData);
                    final ContentListDto contentListDto = contentListDtoResource.getData();
                    if (contentListDtoResource.isSuccess() && contentListDto != null) {
                        final List<ContentLight> list = contentListDto.contents;
                        if (list != null && !list.isEmpty()) {
                            int count = 0;
                            // The comparison date must be read before saveTimelineDate below.
                            // Otherwise it would be the current time and the count would be 0.
                            final Date todayDate = getComparisonDate();
                            for (ContentLight content : list) {
                                // The publication date is used when present, otherwise the content
                                // date.
                                final Date date = content.getPublicationDate() != null ? content.getPublicationDate() : content.getDate();
                                if (date.after(todayDate)) {
                                    count++;
                                }
                            }
                            // The display date is saved and a count posted only for a non-empty
                            // list. An empty list posts nothing, while a failure posts null.
                            timelineRepository.saveTimelineDate(new Date());
                            timelineLiveData.postValue(count);
                        }
                    } else {
                        timelineLiveData.postValue(null);
                    }
                }
            }
        });
    }

    /**
     * Check if user password should be deleted due to his login credentials failure.
     *
     * @param errorCode The error code received from server.
     * @return True if password must be erased, false otherwise.
     */
    private boolean shouldDeleteUserPassword(int errorCode) {
        return errorCode != 522 && (errorCode != 525);
    }

    /**
     * Save launch date
     */
    private void storeLaunchDate() {
        // The same two-week cutoff used by handleRatingCampaign is passed along with the new
        // launch date.
        rateRepository.saveLaunchDate(new LaunchDateEntity(new Date()), DateExtensionKt._addDays(new Date(), NUMBER_OF_DAYS_FOR_TWO_WEEKS));
    }

    /**
     * Enum of type to indicate which destination to display.
     */
    public enum Type {
        /**
         * Destination kinds carried by Result.
         */
        CONTENT, LIST, EXTERNAL, ELECTION, NONE
    }

    /**
     * Factory to generate main activity view model.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {


        /**
         * The Application Version repository
         */
        private final ApplicationVersionRepository repository;

        /**
         * The user repository.
         */
        private final UserRepository userRepository;

        /**
         * The notification models repository.
         */
        private final NotificationModelRepository notificationModelRepository;

        /**
         * Content repository.
         */
        private final ContentRepository contentRepository;

        /**
         * Read later helper.
         */
        private final ReadLaterHelper readLaterHelper;

        /**
         * Rate repository.
         */
        private RateRepository rateRepository;

        /**
         * The user capabilities helper.{@link UserCapabilitiesHelper}
         */
        private final UserCapabilitiesHelper userCapabilitiesHelper;

        /**
         * the timeline repository
         */
        private final TimelineRepository timelineRepository;

        /**
         * The election repository.
         */
        private ElectionRepository electionRepository;


        /**
         * The purchase order repository
         */
        private PurchaseOrderRepository purchaseOrderRepository;

        /**
         * The newspaper repository
         */
        private NewspaperRepository newspaperRepository;

        /**
         * The screen layout repository
         */
        private ScreenLayoutRepository screenLayoutRepository;

        /**
         * The favorite edition repository.
         */
        private FavoriteEditionRepository favoriteEditionRepository;

        /**
         * The navigation helper to analyze deep links.
         */
        private NavigationHelper navigationHelper;

        /**
         * The global configuration repository.
         */
        private GlobalConfigurationRepository globalConfigurationRepository;

        /**
         * The menu repository.
         */
        private MenuRepository menuRepository;

        /**
         * The theme repository.
         */
        private ThemeRepository themeRepository;

        /**
         * The editorial event repository.
         */
        private EditorialEventRepository editorialEventRepository;

        /**
         * The billing helper.
         */
        private BillingHelper billingHelper;

        /**
         * Whether onBoarding should be displayed.
         */
        private final boolean shouldOnBoardingBeDisplayed;

        /**
         * The default constructor that initializes the repository.
         *
         * @param application                 The {@link BaseApplication} object of this Application.
         * @param shouldOnBoardingBeDisplayed Whether onBoarding can be displayed or not.
         */
        public Factory(@NonNull BaseApplication application, boolean shouldOnBoardingBeDisplayed) {
            // Dependencies are read from the application once, when the factory is built, and
            // every view model it creates shares them.
            this.repository = application.getApplicationVersionRepository();
            this.shouldOnBoardingBeDisplayed = shouldOnBoardingBeDisplayed;
            contentRepository = application.getContentRepository();
            readLaterHelper = application.getReadLaterHelper();
            userRepository = application.getUserRepository();
            notificationModelRepository = application.getNotificationModelRepository();
            rateRepository = application.getRateRepository();
            userCapabilitiesHelper = application.getUserCapabilitiesHelper();
            timelineRepository = application.getTimelineRepository();
            electionRepository = application.getElectionRepository();
            purchaseOrderRepository = application.getOrderRepository();
            newspaperRepository = application.getNewsPaperRepository();
            screenLayoutRepository = application.getScreenLayoutRepository();
            favoriteEditionRepository = application.getFavoriteEditionRepository();
            navigationHelper = application.getNavigationHelper();
            globalConfigurationRepository = application.getGlobalConfigurationRepository();
            menuRepository = application.getMenuRepository();
            themeRepository = application.getThemeRepository();
            editorialEventRepository = application.getEditorialEventRepository();
            billingHelper = application.getBillingHelper();
        }

        /**
         * modelClass is not checked. This factory always builds a MainActivityViewModel, so
         * request only that class from it.
         */
        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new MainActivityViewModel(repository,
                    shouldOnBoardingBeDisplayed,
                    contentRepository,
                    userRepository,
                    notificationModelRepository,
                    rateRepository,
                    readLaterHelper,
                    userCapabilitiesHelper,
                    timelineRepository,
                    electionRepository,
                    purchaseOrderRepository,
                    newspaperRepository,
                    favoriteEditionRepository,
                    screenLayoutRepository,
                    navigationHelper,
                    globalConfigurationRepository,
                    menuRepository,
                    themeRepository,
                    editorialEventRepository,
                    billingHelper);
        }
    }

    /**
     * Result used to inform activity about the type of result we get.
     *
     * @param <T> the data.
     */
    public class Result<T> {

        /**
         * The type of result.
         * */
        private Type mType;

        /**
         * The result itself.
         * */
        private T mContent;

        /**
         * Constructor to initialize data.
         *
         * @param type the type of result to indicate.
         * @param content The result.
         */
        public Result(Type type, T content) {
            // Result is an inner, non-static class, so each instance needs an enclosing
            // MainActivityViewModel.
            mType = type;
            mContent = content;
        }

        /**
         * Getter for content.
         */
        public T getContent() {
            return mContent;
        }

        /**
         * Getter for type.
         */
        public Type getType() {
            return mType;
        }
    }
}
