/*
 * Base view model for a page-keyed content list whose pages are ContentLightList results turned
 * into ItemBase items, with the page size taken from ApplicationData. The constructor subscribes
 * once to the global configuration repository to pull out the election configuration, then wires
 * the data source's analytics dimensions and Piano properties into the paged list mediator.
 * refreshContents rebuilds the data-source factory when the cache duration allows it, or when the
 * user asks. Tagging methods forward to AnalyticsHelper, and screen-view tagging calls the
 * subclass hook with a page number.
 */
package com.e_i.presse.view;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.PageKeyedPagedListViewModelBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ContentsBaseDataSource;
import com.e_i.presse.repository.content.object.ItemBase;

import java.util.Date;

/**
 * Subclasses supply the data-source factory, the cache duration, the screen URL and the per-page
 * analytics call.
 */
public abstract class PagedContentListViewModelBase extends PageKeyedPagedListViewModelBase<ItemBase, ContentLightList> {

    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    protected final ContentRepository contentRepository;
    protected final ReadLaterHelper readLaterHelper;
    private final GlobalConfigurationRepository globalConfigurationRepository;
    /**
     * Emits the election configuration once it has been received, and exposes it through
     * getElectionConfigurationLiveData.
     */
    protected MediatorLiveData<ElectionConfiguration> electionConfigurationLiveData;
    /**
     * Written at the same time as the post to electionConfigurationLiveData. It stays null if the
     * configuration load fails.
     */
    protected ElectionConfiguration electionConfiguration;
    private AnalyticsDimensions dimensions;
    private PianoAnalyticProperties pianoAnalyticProperties;
    private LiveData<AnalyticsDimensions> dimensionsLiveData;
    private LiveData<PianoAnalyticProperties> pianoAnalyticPropertiesLiveData;

    public PagedContentListViewModelBase(@NonNull final ContentRepository contentRepository,
                                         @NonNull final Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>> dataSourceFactoryBuilder,
                                         @NonNull final AppExecutors appExecutors,
                                         final ReadLaterHelper readLaterHelper,
                                         @NonNull final GlobalConfigurationRepository globalConfigurationRepository) {
        super(dataSourceFactoryBuilder, appExecutors);

        this.contentRepository = contentRepository;
        this.readLaterHelper = readLaterHelper;
        this.globalConfigurationRepository = globalConfigurationRepository;
        electionConfigurationLiveData = new MediatorLiveData<>();
        handleElectionConfiguration();
        // Runs once, after the superclass constructor. If that constructor left dataSourceFactory
        // null, the guard skips all wiring.
        initDimensions();
    }

    private void clearDimensions() {
        if (pagedListLiveData != null) {
            if (dimensionsLiveData != null) {
                pagedListLiveData.removeSource(dimensionsLiveData);
            }
            if (pianoAnalyticPropertiesLiveData != null) {
                pagedListLiveData.removeSource(pianoAnalyticPropertiesLiveData);
            }
        }
    }

    /**
     * A one-shot subscription. Non-final results, such as loading states, are ignored. The first
     * final result removes the source, and only a successful result with data is published. A
     * MediatorLiveData observes its sources only while it is active, so nothing is read until
     * someone observes getElectionConfigurationLiveData.
     */
    private void handleElectionConfiguration() {

        final LiveData electionConfigurationOneShootSource = globalConfigurationRepository.getLiveData();

        electionConfigurationLiveData.addSource(electionConfigurationOneShootSource, (ResourceBase electionConfigurationResult) -> {

            if (electionConfigurationResult != null && electionConfigurationResult.isFinal()) {
                // First, removing the LiveData source for having it break up once it return with a result
                // That means it will be immediately removed even if other final results come later (not supposed to happen)
                electionConfigurationLiveData.removeSource(electionConfigurationOneShootSource);

                if (electionConfigurationResult.isSuccess() && electionConfigurationResult.getData() != null) {
                    // Assumes the repository data is a GlobalConfiguration. The field is set at
                    // once, while postValue delivers on the main thread later, and it may publish
                    // null if the configuration has no election part.
                    electionConfiguration = ((GlobalConfiguration) electionConfigurationResult.getData()).getElectionConfiguration();
                    electionConfigurationLiveData.postValue(((GlobalConfiguration) electionConfigurationResult.getData()).getElectionConfiguration());
                }
            }
        });
    }

    private void initDimensions() {
        if (dataSourceFactory != null) {
            // The casts assume every data source produced is a ContentsBaseDataSource.
            dimensionsLiveData =
                    Transformations.switchMap(dataSourceFactory.getDataSource(),
                            dataSource -> ((ContentsBaseDataSource) dataSource).getDimensions());
            pianoAnalyticPropertiesLiveData =
                    Transformations.switchMap(dataSourceFactory.getDataSource(),
                            dataSource -> ((ContentsBaseDataSource) dataSource).getPianoAnalyticProperties());

            pagedListLiveData.addSource(dimensionsLiveData, dimension -> dimensions = dimension);
            pagedListLiveData.addSource(pianoAnalyticPropertiesLiveData, property -> pianoAnalyticProperties = property);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public AnalyticsDimensions getDimensions() {
        return dimensions;
    }

    public LiveData<ElectionConfiguration> getElectionConfigurationLiveData() {
        return electionConfigurationLiveData;
    }

    @Override
    public int getPageSize() {
        // The page size comes from ApplicationData.
        return ApplicationData.getNumberOfContentsPerPage();
    }

    public PianoAnalyticProperties getPianoAnalyticProperties() {
        return pianoAnalyticProperties;
    }

    @Override
    public void onCleared() {
        clearDimensions();
        super.onCleared();
    }

    /**
     * Ask the view model to refresh its data. It will actually do so only if cache delay has been reached,
     * except if the refresh was initiated by client.
     *
     * @param logged true if user is logged in
     * @param byUser true to refresh regardless of the cache delay.
     * @return false if auto-refresh was not done due to a cache time not reached.
     */
    public boolean refreshContents(boolean logged, final boolean byUser) {
        // Works like a cache-gated refresh, except that a null getCacheDuration skips the time
        // test, so every automatic call rebuilds. Example: with lastRefresh at 10:00 and a
        // duration of 5, a call at 10:03 returns false unless byUser is true. The null checks on
        // the factory and its data source still apply to user refreshes.
        if (dataSourceFactory == null || dataSourceFactory.getDataSource() == null || dataSourceFactory.getDataSource().getValue() == null ||
                   (!byUser && lastRefresh != null && getCacheDuration() != null && !new Date().after(DateExtensionKt._addMinutes(lastRefresh, getCacheDuration()))))
        {
            return false;
        }

        // It will trigger the creation of a new DataSource
        setDataSourceFactory(param -> createDataSource());
        return true;
    }

    public abstract void tagContentOpening(final ContentLight content, final ContentType contentType);

    public void tagClickGenericModule(String title , String subType , String blockTitle , int position ) {
        AnalyticsHelper.tagClickGenericModule( title ,subType ,blockTitle ,position );
    }

    public void tagClickOnFolderReadLaterButton(final ContentLight content, final boolean isOnReadLater) {
        // content must be non-null. The Piano properties are whatever the data source last
        // emitted, possibly null.
        AnalyticsHelper.tagClickOnReadLaterInFolder(content.getTitle(), content.getUrl(), isOnReadLater, getScreenUrl(),
                getPianoAnalyticProperties());
    }

    public void tagClickOnReadLaterButton(final ContentLight content, final boolean isOnReadLater) {
        AnalyticsHelper.tagClickOnReadLaterInContentList(content.getTitle(), content.getUrl(), isOnReadLater, getScreenUrl(),
                getPianoAnalyticProperties());
    }

    /**
     * Called by tagScreenView only after a successful initial load, with the page number passed
     * through unchanged.
     */
    public abstract void callAnalyticsHelper(int pageNumber);
    public abstract Integer getCacheDuration();

    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public abstract String getScreenUrl();

    /* To be invoked on LiveData initialLoad changes, only when ResourceBase.Status.Success. */
    public void tagScreenView(final int pageNumber) {
        // peekContent leaves the event unconsumed, so calling this again after the same success
        // tags the page again.
        Event<ResourceBase> resourceEvt = getInitialLoadState().getValue();
        if (resourceEvt != null && resourceEvt.peekContent() != null && resourceEvt.peekContent().isSuccess()) {
            callAnalyticsHelper(pageNumber);
        }
    }

    public abstract PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource();
}
