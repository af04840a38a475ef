/*
 * Backs the headline list screen, which is paged block by block. It builds
 * HeadlineLayoutDataSource factories from the selected front page, the session and the ad switches
 * in the global configuration. Two MediatorLiveData objects merge repository streams into signals
 * for the view. One signals onboarding and also triggers a list refresh when the selected front
 * page changes. The other signals a kiosk promo refresh when the edition, the favorite edition or
 * the promote flag changes. The cached selectedFrontPage supplies the URL for every analytics tag,
 * and kioskPromoWasTagged limits promo display tagging to once between resets.
 */
package com.e_i.presse.view.contentlist.byblock.headline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.kiosk.KioskPromoHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.EditorialEventRepository;
import com.e_i.presse.repository.FavoriteEditionRepository;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.HeadlineLayoutDataSource;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedContentListByBlockViewModelBase;

import java.util.Collections;
import java.util.List;

class HeadlineFragmentViewModel extends PagedContentListByBlockViewModelBase {
    /**
     * Returned as-is by getCacheDuration.
     */
    private static final int CACHE_IN_MINUTES = 15;

    private final NewspaperRepository newspaperRepository;
    private final LiveData<FrontPageLayout> selectedFrontPageLiveData;
    private final LiveData<Edition> favoriteEditionLiveData;
    private final LiveData<List<DownloadedProductBase>> downloadedProductsLiveData;

    /**
     * Read once in the constructor and used only by createDataSource. A null global configuration
     * counts as switched on.
     */
    private Boolean isTaboolaEnabledInConf = true, isGAMSDKEnabledInConf = true;

    /**
     * Receives the one-shot results posted by refreshLayouts. It also hosts the
     * selected-front-page observer, which calls refresh but never posts. MediatorLiveData only
     * runs its sources while it has an active observer, so the view must observe this for
     * refreshes to happen.
     */
    private final MediatorLiveData<Event<Boolean>> shouldDisplayOnBoarding;
    /**
     * Only posts true. Several posts made before the main thread dispatches are merged into one
     * emission by LiveData.
     */
    private final MediatorLiveData<Boolean> shouldKioskPromoBeRefreshed;

    /**
     * Reset in createDataSource and tagScreenViewInternal, so a new list or a new screen view
     * allows one more display tag.
     */
    private boolean kioskPromoWasTagged = false; // we want to tag this banner only once per screen opening
    /**
     * Snapshot of the selection. The onboarding observer compares new emissions against it, and
     * all URL-based tagging reads it. It is only replaced by non-null values.
     */
    private FrontPageLayout selectedFrontPage;

    private final UserCapabilitiesHelper userCapabilitiesHelper;

    private final EditorialEventRepository editorialEventRepository;
    private final AppExecutors appExecutors;

    @Override
    public ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> createDataSource() {
        // The selection may be null here. The cached field and the analytics edition keep their
        // old values, but the null page is still passed to the factory.
        FrontPageLayout currentFrontPage = screenLayoutRepository.getSelectedFrontPageValue();
        if (currentFrontPage != null) {
            this.selectedFrontPage = currentFrontPage;
            AnalyticsHelper.setUserEdition(currentFrontPage.getEdition());
        }
        // A new data source means new content, so the next promo display must be tagged again.
        kioskPromoWasTagged = false;

        // GAM ads need ads allowed for the user, the configuration switch on, and a non-null
        // authorisation with Google Ads granted. For example, an authorised user with
        // isGoogleAdsAuthorised false gets no GAM ads even with the switch on. Taboola only needs
        // the switch on and the helper ready.
        return new HeadlineLayoutDataSource.Factory(currentFrontPage, contentRepository, editorialEventRepository,
                editorialEventRepository.getPromotedEditorialEvent(),
                SessionData.getAdSpacing(),
                SessionData.isUserAuthenticated(),
                ApplicationData.isArticleAsEventActivated(),
                true,
                userCapabilitiesHelper.shouldAdsBeDisplayed() && isGAMSDKEnabledInConf && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAdsAuthorised(),
                isTaboolaEnabledInConf && TaboolaHelper.INSTANCE.isReady(),
                appExecutors
        );
    }

    @Override
    public Integer getCacheDuration() {
        return CACHE_IN_MINUTES;
    }

    @Override
    public int getPageSize() {
        // Read from ApplicationData on each call, so changes there apply to later pages.
        return ApplicationData.getNumberOfContentsPerPage();
    }

    /**
     * Private, so instances are only built through Factory.
     */
    private HeadlineFragmentViewModel(final ContentRepository contentRepository,
                                      final ScreenLayoutRepository screenLayoutRepository,
                                      final FavoriteEditionRepository favoriteEditionRepository,
                                      NewspaperRepository newspaperRepository,
                                      AppExecutors appExecutors,
                                      ReadLaterHelper readLaterHelper,
                                      UserCapabilitiesHelper userCapabilitiesHelper,
                                      GlobalConfigurationRepository globalConfigurationRepository,
                                      EditorialEventRepository editorialEventRepository) {
        // Unlike createDataSource, this lambda re-reads the global configuration on each call. A
        // configuration loaded after construction therefore affects it, but not the fields. It
        // ignores its frontPage argument and uses the repository's current selection.
        super(contentRepository, screenLayoutRepository, frontPage -> {
            FrontPageLayout currentFrontPage = screenLayoutRepository.getSelectedFrontPageValue();
            if (currentFrontPage != null) {
                AnalyticsHelper.setUserEdition(currentFrontPage.getEdition());
            }

            // ads are enabled unless the global configuration switches them off
            boolean enableAdsTaboola = globalConfigurationRepository.getValue() == null || globalConfigurationRepository.getValue().getTaboolaAdsSwitchOn();
            boolean enableAdsGam = globalConfigurationRepository.getValue() == null || globalConfigurationRepository.getValue().getNativeGamAdsSwitchOn();

            return new HeadlineLayoutDataSource.Factory(currentFrontPage, contentRepository, editorialEventRepository,
                    editorialEventRepository.getPromotedEditorialEvent(),
                    SessionData.getAdSpacing(),
                    SessionData.isUserAuthenticated(),
                    ApplicationData.isArticleAsEventActivated(),
                    true,
                    userCapabilitiesHelper.shouldAdsBeDisplayed() && enableAdsGam && SessionData.getUserAuthorisation() != null  && SessionData.getUserAuthorisation().isGoogleAdsAuthorised(),
                    enableAdsTaboola && TaboolaHelper.INSTANCE.isReady(),
                    appExecutors);
        }, appExecutors, readLaterHelper);

        this.newspaperRepository = newspaperRepository;
        this.editorialEventRepository = editorialEventRepository;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.appExecutors = appExecutors;

        // Taken before the observers are attached, so the first emission is compared with the
        // selection that existed at construction.
        this.selectedFrontPage = screenLayoutRepository.getSelectedFrontPageValue();
        this.selectedFrontPageLiveData = screenLayoutRepository.getSelectedFrontPage();
        this.favoriteEditionLiveData = favoriteEditionRepository.getFavoriteEdition();
        this.downloadedProductsLiveData = this.newspaperRepository.getDownloadedProducts();
        this.shouldKioskPromoBeRefreshed = new MediatorLiveData<>();
        this.shouldDisplayOnBoarding = new MediatorLiveData<>();

        this.isTaboolaEnabledInConf = globalConfigurationRepository.getValue() == null ||
                globalConfigurationRepository.getValue().getTaboolaAdsSwitchOn();
        this.isGAMSDKEnabledInConf = globalConfigurationRepository.getValue() == null ||
                globalConfigurationRepository.getValue().getNativeGamAdsSwitchOn();

        // The parameter shadows the field, hence this.selectedFrontPage. Example: a page whose
        // blocks match the snapshot leads to refresh(false), while a first or different page leads
        // to refresh(true). Null emissions are ignored.
        shouldDisplayOnBoarding.addSource(selectedFrontPageLiveData, selectedFrontPage -> {
            if (selectedFrontPage != null) {
                FrontPageLayout previouslySelectedFrontPage = this.selectedFrontPage;
                refresh(previouslySelectedFrontPage == null || !previouslySelectedFrontPage.areBlocksTheSame(selectedFrontPage));
            }
        });

        // Only keeps KioskPromoHelper's downloaded list current and posts nothing itself.
        shouldKioskPromoBeRefreshed.addSource(downloadedProductsLiveData, KioskPromoHelper.INSTANCE::setDownloadedProducts);

        // Posts only when a non-null edition code differs from the helper's digital edition code.
        // Selecting the same edition again causes no refresh.
        shouldKioskPromoBeRefreshed.addSource(selectedFrontPageLiveData, selectedFrontPage -> {
            if (selectedFrontPage != null && selectedFrontPage.getEditionCode() != null &&
                    !selectedFrontPage.getEditionCode().equals(KioskPromoHelper.INSTANCE.getDigitalEditionCode())) {
                shouldKioskPromoBeRefreshed.postValue(true);
            }
        });

        // Same rule as above, applied to the favorite edition's code and the helper's favorite
        // edition code.
        shouldKioskPromoBeRefreshed.addSource(favoriteEditionLiveData, favoriteEdition -> {
            if (favoriteEdition != null &&
                    !favoriteEdition.getCode().equals(KioskPromoHelper.INSTANCE.getFavoriteEditionCode())) {
                shouldKioskPromoBeRefreshed.postValue(true);
            }
        });

        // Any non-null value, true or false, triggers a promo refresh.
        shouldKioskPromoBeRefreshed.addSource(userCapabilitiesHelper.shouldPromoteInAppKiosk(), shouldPromoteInAppKiosk ->  {
            if (shouldPromoteInAppKiosk != null) {
                shouldKioskPromoBeRefreshed.postValue(true);
            }
        });
    }

    @Override
    public String getPageUrl() {
        // Falls back to the repository's current selection while the snapshot is null.
        // getScreenUrl has no such fallback.
        if (selectedFrontPage != null) {
            return selectedFrontPage.getUrl();
        } else {
            FrontPageLayout frontPage = screenLayoutRepository.getSelectedFrontPageValue();
            if (frontPage != null) {
                return frontPage.getUrl();
            }
        }
        return null;
    }

    @Override
    public String getScreenUrl() {
        if (selectedFrontPage != null) {
            return selectedFrontPage.getUrl();
        }
        return null;
    }

    @Override
    public void onCleared() {
        // Mirrors the sources added in the constructor before the base class clears its own state.
        shouldDisplayOnBoarding.removeSource(selectedFrontPageLiveData);
        shouldKioskPromoBeRefreshed.removeSource(selectedFrontPageLiveData);
        shouldKioskPromoBeRefreshed.removeSource(favoriteEditionLiveData);
        shouldKioskPromoBeRefreshed.removeSource(downloadedProductsLiveData);

        super.onCleared();
    }

    /**
     * Adds a one-shot observer on the front page list. The isUserAuthenticated argument is not
     * read.
     */
    public void refreshLayouts(final boolean isUserAuthenticated) {
        final LiveData<? extends ResourceBase<List<FrontPageLayout>>> frontPagesLiveData = screenLayoutRepository.getFrontPages();
        // Each call adds its own source. Only final responses are acted on, and loading states are
        // skipped.
        this.shouldDisplayOnBoarding.addSource(frontPagesLiveData, response -> {
            if (response != null && response.isFinal()) {
                // Removed on the first final response, success or failure, so the observer fires
                // at most once per call.
                this.shouldDisplayOnBoarding.removeSource(frontPagesLiveData);
                // Failed or empty results post nothing. Otherwise, indexOf matches the current
                // selection by equals. A match re-selects the fresh instance from the list and
                // posts false. No match, or no current selection, posts true.
                if (response.isSuccess() && response.getData() != null && response.getData().size() > 0) {
                    final List<FrontPageLayout> frontPages = response.getData();
                    final FrontPageLayout currentFrontPage = screenLayoutRepository.getSelectedFrontPageValue();
                    final int index = frontPages.indexOf(currentFrontPage);
                    if (currentFrontPage != null && index >= 0) {
                        screenLayoutRepository.setSelectedFrontPage(frontPages.get(index));
                        this.shouldDisplayOnBoarding.postValue(new Event<>(false));
                    } else {
                        this.shouldDisplayOnBoarding.postValue(new Event<>(true));
                    }
                }
            }
        });
    }

    public void removeProductFromStorage(final DownloadedProductBase downloadedProduct) {
        // Wraps the single product because the repository deletes lists.
        newspaperRepository.deleteDownloadProducts(Collections.singletonList(downloadedProduct));
    }

    public LiveData<Event<Boolean>> shouldDisplayOnBoarding() {
        return shouldDisplayOnBoarding;
    }

    public LiveData<Boolean> shouldKioskPromoBeRefreshed() {
        return shouldKioskPromoBeRefreshed;
    }

    @Override
    public void tagContentOpening(@Nullable ContentLight content) {
        if (content != null) {
            AnalyticsHelper.ContentList.tagContentOpening(null, content.getUrl(), true, false);
        }
    }

    public void tagKioskPromoDisplay() {
        // Needs a non-empty page URL and no earlier tag since the last reset. The subscriber flag
        // is true for subscribers without essential.
        if (selectedFrontPage != null && !StringUtils.isEmpty(selectedFrontPage.getUrl()) && !kioskPromoWasTagged) {
            AnalyticsHelper.Kiosk.tagKioskPromoDisplay(selectedFrontPage.getUrl(), userCapabilitiesHelper.handleAsSubscriber() && !userCapabilitiesHelper.handleHasEssential(), getPianoAnalyticProperties());
            kioskPromoWasTagged = true;
        }
    }

    public void tagKioskPromoMoreClick(final String label) {
        // Same URL guard as the display tag, but clicks are tagged every time.
        if (selectedFrontPage != null && !StringUtils.isEmpty(selectedFrontPage.getUrl())) {
            AnalyticsHelper.Kiosk.tagKioskPromoMoreClick(label, selectedFrontPage.getUrl(), userCapabilitiesHelper.handleAsSubscriber() && !userCapabilitiesHelper.handleHasEssential(), getPianoAnalyticProperties());
        }
    }

    public void tagKioskPromoProductClick(final DatedEdition edition, final int cardIndex) {
        // cardIndex is passed through unchanged with the edition of the clicked card.
        if (selectedFrontPage != null && !StringUtils.isEmpty(selectedFrontPage.getUrl())) {
            AnalyticsHelper.Kiosk.tagKioskPromoProductClick(edition, selectedFrontPage.getUrl(), cardIndex, userCapabilitiesHelper.handleAsSubscriber() && !userCapabilitiesHelper.handleHasEssential(), getPianoAnalyticProperties());
        }
    }

    public void tagKioskPromoScroll() {
        // Unlike the other promo tags, this one sends no subscriber flag.
        if (selectedFrontPage != null && !StringUtils.isEmpty(selectedFrontPage.getUrl())) {
            AnalyticsHelper.Kiosk.tagKioskPromoScroll(selectedFrontPage.getUrl(), getPianoAnalyticProperties());
        }
    }

    public void tagLibraMemoriaOpening() {
        // Only requires a selection, so an empty URL is still sent.
        if (selectedFrontPage != null) {
            AnalyticsHelper.External.tagOpenLibraObituariesFromHomepage(selectedFrontPage.getUrl());
        }
    }

    @Override
    public void tagScreenViewInternal() {
        // Tagging a screen view also re-arms the promo display tag for this viewing.
        if (selectedFrontPage != null && !StringUtils.isEmpty(selectedFrontPage.getUrl())) {
            AnalyticsHelper.tagMainListScreen(selectedFrontPage.getUrl(), getPianoAnalyticProperties(), getDimensions(), selectedFrontPage.getTitle());
            kioskPromoWasTagged = false;
        }
    }

    /**
     * Collects the extra repositories from the application that the base factory does not supply.
     */
    public static class Factory extends PagedContentListByBlockViewModelBase.Factory {
        protected final FavoriteEditionRepository favoriteEditionRepository;
        protected final NewspaperRepository newspaperRepository;
        protected final GlobalConfigurationRepository globalConfigurationRepository;
        protected final EditorialEventRepository editorialEventRepository;

        public Factory(final @NonNull BaseApplication application) {
            super(application);
            this.favoriteEditionRepository = application.getFavoriteEditionRepository();
            this.newspaperRepository = application.getNewsPaperRepository();
            this.globalConfigurationRepository = application.getGlobalConfigurationRepository();
            this.editorialEventRepository = application.getEditorialEventRepository();
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(final @NonNull Class<T> modelClass) {
            // modelClass is ignored and a HeadlineFragmentViewModel is always built. The unchecked
            // cast means this factory must only be asked for this class.
            return (T) new HeadlineFragmentViewModel(contentRepository, screenLayoutRepository,
                    favoriteEditionRepository, newspaperRepository, appExecutors,
                    readLaterHelper, userCapabilitiesHelper, globalConfigurationRepository, editorialEventRepository);
        }
    }
}
