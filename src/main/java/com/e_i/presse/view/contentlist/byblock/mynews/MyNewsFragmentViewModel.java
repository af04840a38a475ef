/*
 * Loads and watches the user's custom news page for the list screen. A MediatorLiveData observes
 * the repository's layout, remembers the last layout seen and publishes whether onboarding is
 * needed. For a non-empty layout it may trigger the weekly keyword update and then refreshes the
 * paged list. The paged data source factory gets ad flags from configuration, user capabilities
 * and session authorisation. Layout edits are written back to the repository and return through
 * the same observer, so the repository stays the single source of the displayed layout.
 */
package com.e_i.presse.view.contentlist.byblock.mynews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.EditorialEventRepository;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.MyNewsLayoutDataSource;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedContentListByBlockViewModelBase;

import java.util.Date;

class MyNewsFragmentViewModel extends PagedContentListByBlockViewModelBase {

    /**
     * Minimum number of days between two keyword updates of the custom page.
     */
    private final static int USER_CUSTOM_PAGE_UPDATE_DATE_IN_DAYS = 7;
    /**
     * The value returned as the cache duration for this list.
     */
    private final static int CACHE_IN_MINUTES = 15;

    private final EditorialEventRepository eventRepository;
    private final LiveData<ScreenLayout> selectedContentBlock;
    /**
     * Has no value of its own. It listens to the repository layout for its whole life and to a
     * keyword update result only until that update finishes.
     */
    private MediatorLiveData<Boolean> shouldDisplayOnBoarding;
    /**
     * Both ad flags default to enabled and are recomputed once in the constructor, where a missing
     * configuration also counts as enabled.
     */
    private boolean isTaboolaEnabledInConf = true;
    private boolean isGAMSDKEnabledInConf = true;
    /**
     * The last layout received from the repository. It is compared against each new layout and
     * read by the fragment to build edits.
     */
    private ScreenLayout selectedLayout;
    private UserCapabilitiesHelper userCapabilitiesHelper;
    private AppExecutors appExecutors;
    private LiveData<Integer> readLaterContentNumberLiveData;


    public MyNewsFragmentViewModel(
            ContentRepository contentRepository,
            final ScreenLayoutRepository screenLayoutRepository,
            GlobalConfigurationRepository globalConfigurationRepository,
            EditorialEventRepository eventRepository,
            AppExecutors appExecutors,
            ReadLaterHelper readLaterHelper,
            UserCapabilitiesHelper userCapabilitiesHelper
    ) {
        // This function reads configuration and session each time it is applied. createDataSource
        // below instead uses the ad flags captured once at construction.
        super(contentRepository,
                screenLayoutRepository,
                new Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>>() {
                    @Override
                    public ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> apply(final Void input) {
                        // A null configuration value leaves both ad switches on.
                        boolean areConditionSetForGAM = userCapabilitiesHelper.shouldAdsBeDisplayed();
                        boolean taboolaAdsSwitchOn = globalConfigurationRepository.getValue() == null || globalConfigurationRepository.getValue().getTaboolaAdsSwitchOn();
                        boolean googleAdsSwitchOn = globalConfigurationRepository.getValue() == null || globalConfigurationRepository.getValue().getNativeGamAdsSwitchOn();
                        return new MyNewsLayoutDataSource.Factory(
                                screenLayoutRepository.getUserCustomPageValue(),
                                contentRepository,
                                eventRepository,
                                SessionData.getAdSpacing(),
                                SessionData.isUserAuthenticated(),
                                false,
                                true,
                                areConditionSetForGAM && googleAdsSwitchOn && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAdsAuthorised(),
                                taboolaAdsSwitchOn && TaboolaHelper.INSTANCE.isReady(),
                                appExecutors
                        );
                    }
                },
                appExecutors,
                readLaterHelper
        );
        this.eventRepository = eventRepository;
        isTaboolaEnabledInConf = globalConfigurationRepository.getValue() == null || globalConfigurationRepository.getValue().getTaboolaAdsSwitchOn();
        isGAMSDKEnabledInConf = globalConfigurationRepository.getValue() == null || globalConfigurationRepository.getValue().getNativeGamAdsSwitchOn();

        this.userCapabilitiesHelper = userCapabilitiesHelper;

        this.appExecutors = appExecutors;

        selectedContentBlock = screenLayoutRepository.getUserCustomPage();
        shouldDisplayOnBoarding = new MediatorLiveData<>();
        shouldDisplayOnBoarding.addSource(selectedContentBlock, new Observer<ScreenLayout>() {
            @Override
            public void onChanged(@Nullable ScreenLayout screenLayout) {
                // The comparison must run before selectedLayout is overwritten, or it would always
                // compare the new layout with itself.
                boolean isSameLayout = isSameLayout(selectedLayout, screenLayout);
                // A null or empty layout means onboarding; for any other layout, onboarding is
                // off.
                boolean shouldDisplayOnBoardingValue = screenLayout == null || screenLayout.getBlocks()
                        .isEmpty();
                selectedLayout = screenLayout;
                // postValue lets the flag be set from any thread; observers receive it later on
                // the main thread.
                shouldDisplayOnBoarding.postValue(shouldDisplayOnBoardingValue);
                if (!shouldDisplayOnBoardingValue) {
                    updateUserCustomPage();
                    // The refresh argument is true only when the block sequence actually changed,
                    // for example after a delete, and false when the same blocks arrived again.
                    refresh(!isSameLayout);
                }
            }
        });
        readLaterContentNumberLiveData = readLaterHelper.getNumberOfReadLaterContents();
    }

    /**
     * Two nulls count as equal, and one null as different. Otherwise the layouts must have the
     * same size and equal blocks at every index, so [A, B] against [B, A] is different.
     */
    private boolean isSameLayout(ScreenLayout oldLayout, ScreenLayout newLayout) {
        if (oldLayout == null || newLayout == null) {
            return oldLayout == newLayout;
        } else {
            if (oldLayout.getBlocks()
                    .size() == newLayout.getBlocks()
                    .size()) {
                for (int i = 0; i < oldLayout.getBlocks()
                        .size(); i++) {
                    if (!oldLayout.getBlocks()
                            .get(i)
                            .equals(newLayout.getBlocks()
                                    .get(i))) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
    }

    private void updateUserCustomPage() {
        Date userCustomPageUpdateDate = screenLayoutRepository.getUserCustomPageUpdateDateValue();
        // An update is due when none was recorded or when more than seven days have passed: last
        // updated at day 0, the check passes only just after day 7.
        if (userCustomPageUpdateDate == null || new Date().after(DateExtensionKt._addDays(
                userCustomPageUpdateDate,
                USER_CUSTOM_PAGE_UPDATE_DATE_IN_DAYS
        ))) {
            final LiveData<ResourceBase<ScreenLayout>> updatedUserCustomPage = screenLayoutRepository.updateUserCustomPageKeywords(
                    screenLayoutRepository.getUserCustomPageValue());
            // The mediator hosts this source, so the update is observed only while the mediator
            // has active observers.
            shouldDisplayOnBoarding.addSource(updatedUserCustomPage, new Observer<ResourceBase<ScreenLayout>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<ScreenLayout> screenLayoutResourceBase) {
                    if (screenLayoutResourceBase != null && screenLayoutResourceBase.isFinal()) {
                        // The source is removed on the first final result, success or not, so each
                        // request is handled once.
                        shouldDisplayOnBoarding.removeSource(updatedUserCustomPage);
                        if (screenLayoutResourceBase.isSuccess() && screenLayoutResourceBase.getData() != null) {
                            ScreenLayout updatedScreenLayoutWithNewKeywords = screenLayoutResourceBase.getData();
                            // The date is saved before the layout. The layout write calls back
                            // into the repository observer, and the fresh date keeps that callback
                            // from starting another update.
                            screenLayoutRepository.setUserCustomPageUpdateDate(new Date());
                            screenLayoutRepository.setUserCustomPage(updatedScreenLayoutWithNewKeywords, false);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCleared() {
        // Detaches the long-lived repository source so the repository no longer points back into
        // this cleared view model.
        shouldDisplayOnBoarding.removeSource(selectedContentBlock);
        super.onCleared();
    }

    @Override
    public Integer getCacheDuration() {
        return CACHE_IN_MINUTES;
    }

    public ScreenLayout getSelectedLayout() {
        return selectedLayout;
    }

    @Override
    public void tagScreenViewInternal() {
        if (selectedLayout != null && selectedLayout.getBlocks() != null) {
            AnalyticsHelper.tagMyNewsScreen(getPianoAnalyticProperties(), getDimensions(), selectedLayout.getBlocks()
                    .size());
        }
    }

    @Override
    public void tagContentOpening(ContentLight contentLight) {
        if (contentLight != null) {
            // Only the content URL is reported; a null content is not tagged.
            AnalyticsHelper.ContentList.tagContentOpening(null, contentLight.getUrl(), false, true);
        }
    }

    @Override
    public int getPageSize() {
        return ApplicationData.getNumberOfContentsPerPage();
    }

    public void setSelectedScreenLayout(ScreenLayout screenLayout) {
        // Nothing local changes here; the new layout comes back through the repository observer,
        // which updates selectedLayout and the onboarding flag.
        screenLayoutRepository.setUserCustomPage(screenLayout);
    }

    public LiveData<Boolean> shouldDisplayOnBoarding() {
        return shouldDisplayOnBoarding;
    }

    public LiveData<Integer> getReadLaterContentNumberLiveData() {
        return readLaterContentNumberLiveData;
    }

    @Override
    public ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> createDataSource() {
        // The ad flags used here are the ones computed in the constructor, not a fresh
        // configuration read.
        boolean areConditionSetForGAM = userCapabilitiesHelper.shouldAdsBeDisplayed();
        return new MyNewsLayoutDataSource.Factory(
                screenLayoutRepository.getUserCustomPageValue(),
                contentRepository,
                eventRepository,
                SessionData.getAdSpacing(),
                SessionData.isUserAuthenticated(),
                false,
                true,
                areConditionSetForGAM && isGAMSDKEnabledInConf && SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAdsAuthorised(),
                isTaboolaEnabledInConf && TaboolaHelper.INSTANCE.isReady(),
                appExecutors
        );
    }

    @Nullable
    @Override
    public String getPageUrl() {
        return "/mes-actus";
    }

    @Override
    public String getScreenUrl() {
        return "/mes-actus";
    }

    /**
     * Gets the configuration and event repositories from the application and the other
     * dependencies from the base factory. create ignores the requested class and always builds
     * this view model.
     */
    public static class Factory extends PagedContentListByBlockViewModelBase.Factory {

        private final GlobalConfigurationRepository globalConfigurationRepository;
        private final EditorialEventRepository eventRepository;

        public Factory(@NonNull BaseApplication application) {
            super(application);
            globalConfigurationRepository = application.getGlobalConfigurationRepository();
            eventRepository = application.getEditorialEventRepository();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new MyNewsFragmentViewModel(
                    contentRepository,
                    screenLayoutRepository,
                    globalConfigurationRepository,
                    eventRepository,
                    appExecutors,
                    readLaterHelper,
                    userCapabilitiesHelper);
        }
    }

}
