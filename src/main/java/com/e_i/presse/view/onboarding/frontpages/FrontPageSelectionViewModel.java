/*
 * Backs the front-page selection screen. It loads the list of front-page layouts once when
 * constructed and searches cities on demand. Each repository stream of ResourceBase wrappers is
 * relayed into a MediatorLiveData that only receives successful, non-null data. The selected
 * layout is read from ScreenLayoutRepository, and choosing one records its edition for analytics
 * and then writes it back to that repository, so observers of getSelectedFrontPage see the change
 * through the repository. The Factory takes both repositories from BaseApplication and passes them
 * on with the settings-mode flag.
 */
package com.e_i.presse.view.onboarding.frontpages;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.CityRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;

import java.util.List;

class FrontPageSelectionViewModel extends ViewModel {

    private final ScreenLayoutRepository screenLayoutRepository;
    private final CityRepository cityRepository;
    /**
     * Emits only the paged city list of the latest successful search resource, and stays empty
     * until searchForCities runs.
     */
    private final MediatorLiveData<PagedList<City>> cityLiveData;
    private final MediatorLiveData<List<FrontPageLayout>> frontPagesLiveData;
    private final LiveData<FrontPageLayout> selectedFrontPageLayout;
    /**
     * The search source currently attached to cityLiveData, kept so the next search can detach it;
     * it is null before the first search.
     */
    private LiveData<ResourceBase<PagedList<City>>> currentCitySearch;

    private final boolean isInSettingsMode;

    /**
     * Attaches the repository's front-page stream as a source. Once a resource reports final, the
     * source is detached so later emissions are ignored, but a final success is still posted in
     * the same callback. Failed or data-less resources leave the last posted list untouched.
     */
    private void refreshLayouts() {
        final LiveData<ResourceBase<List<FrontPageLayout>>> liveData = screenLayoutRepository.getFrontPages();
        frontPagesLiveData.addSource(liveData, new Observer<ResourceBase<List<FrontPageLayout>>>() {
            @Override
            public void onChanged(@Nullable final ResourceBase<List<FrontPageLayout>> listResource) {
                if (listResource != null) {
                    if (listResource.isFinal()) {
                        frontPagesLiveData.removeSource(liveData);
                    }
                    if (listResource.isSuccess() && listResource.getData() != null) {
                        frontPagesLiveData.postValue(listResource.getData());
                    }
                }
            }
        });
    }

    public LiveData<PagedList<City>> getCities() {
        return cityLiveData;
    }

    /**
     * Returns the first layout flagged as default in the last posted list, or null when no list
     * has arrived yet or none is flagged; for layouts [A, B(default), C(default)] it returns B.
     */
    public FrontPageLayout getDefaultFrontPageLayout() {
        if (getFrontPageLayoutListValue() != null) {
            for (FrontPageLayout frontPageLayout : getFrontPageLayoutListValue()) {
                if (frontPageLayout.isDefaultFrontPage()) {
                    return frontPageLayout;
                }
            }
        }

        return null;
    }

    public LiveData<List<FrontPageLayout>> getFrontPageLayoutList() {
        return frontPagesLiveData;
    }

    /**
     * Synchronous snapshot, and values arrive through postValue, so it can still be null right
     * after construction.
     */
    public List<FrontPageLayout> getFrontPageLayoutListValue() {
        return frontPagesLiveData.getValue();
    }

    public LiveData<FrontPageLayout> getSelectedFrontPage() {
        return selectedFrontPageLayout;
    }

    public boolean isInSettingsMode() {
        return isInSettingsMode;
    }

    public void searchForCities(String search) {
        final LiveData<ResourceBase<PagedList<City>>> liveData = cityRepository.getCitiesForSearch(search, SessionData.isUserAuthenticated());
        // Every call detaches the previous search and attaches a separate source, which keeps
        // posting into cityLiveData until it delivers its final resource.
        if (currentCitySearch != null) {
            cityLiveData.removeSource(currentCitySearch);
        }
        currentCitySearch = liveData;
        cityLiveData.addSource(liveData, new Observer<ResourceBase<PagedList<City>>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<PagedList<City>> pagedListResource) {
                if (pagedListResource != null) {
                    // Detaching first makes a final resource end this search; the data of that
                    // same resource is still delivered just below.
                    if (pagedListResource.isFinal()) {
                        cityLiveData.removeSource(liveData);
                    }
                    if (pagedListResource.isSuccess() && pagedListResource.getData() != null) {
                        cityLiveData.postValue(pagedListResource.getData());
                    }
                }
            }
        });
    }

    /**
     * A null layout is ignored; otherwise the edition goes to analytics before the repository
     * stores the choice.
     */
    public void setSelectedFrontPageLayout(FrontPageLayout frontPageLayout) {
        if (frontPageLayout != null) {

            AnalyticsHelper.setUserEdition(frontPageLayout.getEdition());
            this.screenLayoutRepository.setSelectedFrontPage(frontPageLayout);
        }
    }

    private FrontPageSelectionViewModel(ScreenLayoutRepository screenLayoutRepository, CityRepository cityRepository, boolean isInSettingsMode) {
        this.screenLayoutRepository = screenLayoutRepository;
        this.cityRepository = cityRepository;
        this.isInSettingsMode = isInSettingsMode;

        cityLiveData = new MediatorLiveData<>();
        frontPagesLiveData = new MediatorLiveData<>();
        // Taken from the repository rather than kept here, so the value follows whatever the
        // repository holds as selected.
        selectedFrontPageLayout = screenLayoutRepository.getSelectedFrontPage();

        // This is the only caller, so the layout list is fetched once per view model instance.
        refreshLayouts();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final ScreenLayoutRepository screenLayoutRepository;
        private final CityRepository cityRepository;
        private final boolean isInSettingsMode;

        /**
         * Repositories are read from the application once, and every view model this factory
         * creates shares them.
         */
        public Factory(@NonNull BaseApplication application, boolean isInSettingsMode) {
            screenLayoutRepository = application.getScreenLayoutRepository();
            cityRepository = application.getCityRepository();
            this.isInSettingsMode = isInSettingsMode;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new FrontPageSelectionViewModel(screenLayoutRepository, cityRepository, isInSettingsMode);
        }
    }
}
