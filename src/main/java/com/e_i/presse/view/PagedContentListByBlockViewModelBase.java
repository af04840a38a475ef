/*
 * Base view model for a screen whose list is loaded block by block through an item-keyed paged
 * source of ItemBase entries keyed by KeywordBlockLayout. Each time a data-source factory is set,
 * as refresh does, the analytics dimensions and Piano properties LiveData are detached from the
 * paged list mediator and rebuilt from the factory's current data source, and their latest values
 * are cached in fields. refresh decides from lastRefresh and the subclass cache duration whether
 * to rebuild the factory. The tagging methods forward to AnalyticsHelper, mostly with the subclass
 * screen URL and the cached Piano properties, and a SparseIntArray keeps one scroll position per
 * block.
 */
package com.e_i.presse.view;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.ItemKeyedPagedListViewModelBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ScreenLayoutDataSourceBase;
import com.e_i.presse.repository.content.object.BlockListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkItem;

import java.util.Date;

/**
 * Subclasses supply the cache duration, the page and screen URLs, the data-source factory and the
 * screen-view tag.
 */
public abstract class PagedContentListByBlockViewModelBase extends
        ItemKeyedPagedListViewModelBase<KeywordBlockLayout, ItemBase, KeywordBlockList> {

    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public abstract static class Factory extends ViewModelProvider.NewInstanceFactory {
        protected final ContentRepository contentRepository;
        protected final ScreenLayoutRepository screenLayoutRepository;
        protected final ReadLaterHelper readLaterHelper;
        protected final AppExecutors appExecutors;
        protected final UserCapabilitiesHelper userCapabilitiesHelper;

        @SuppressWarnings("unused")
        public Factory(@NonNull BaseApplication application) {
            super();
            contentRepository = application.getContentRepository();
            screenLayoutRepository = application.getScreenLayoutRepository();
            readLaterHelper = application.getReadLaterHelper();
            appExecutors = application.getAppExecutors();
            userCapabilitiesHelper = application.getUserCapabilitiesHelper();
        }
    }

    protected final ContentRepository contentRepository;
    protected final ScreenLayoutRepository screenLayoutRepository;
    /**
     * Not assigned in this class; only subclasses write or read it.
     */
    protected ElectionConfiguration electionConfiguration;
    private final ReadLaterHelper readLaterHelper;
    /**
     * Written only by the mediator observer added in initDimensions, so it stays null until the
     * data source emits dimensions, and it is updated only while pagedListLiveData has an active
     * observer.
     */
    private AnalyticsDimensions dimensions;
    private PianoAnalyticProperties pianoAnalyticProperties;
    private LiveData<AnalyticsDimensions> dimensionsLiveData;
    private LiveData<PianoAnalyticProperties> pianoAnalyticPropertiesLiveData;
    /**
     * Keyed by block position, with the scroll position as value.
     */
    private SparseIntArray positionMap;

    public PagedContentListByBlockViewModelBase(@NonNull final ContentRepository contentRepository,
                                                @NonNull final ScreenLayoutRepository screenLayoutRepository,
                                                @NonNull final Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>>
                                                                                             dataSourceFactoryBuilder,
                                                @NonNull final AppExecutors appExecutors,
                                                final ReadLaterHelper readLaterHelper) {
        super(dataSourceFactoryBuilder, appExecutors);

        this.contentRepository = contentRepository;
        this.screenLayoutRepository = screenLayoutRepository;
        this.readLaterHelper = readLaterHelper;
        this.positionMap = new SparseIntArray();
    }

    /**
     * Removing both sources stops the old data source from writing into the cached fields. The
     * null checks cover a call made before initDimensions has run. The cached values are kept, so
     * the getters return the previous values until the new source emits.
     */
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
     * switchMap follows the factory's data source LiveData, so whenever the factory publishes a
     * new data source the dimension LiveData moves to that source. The casts assume every data
     * source produced is a ScreenLayoutDataSourceBase, and pagedListLiveData must already exist
     * whenever dataSourceFactory is non-null.
     */
    private void initDimensions() {
        if (dataSourceFactory != null) {
            dimensionsLiveData =
                    Transformations.switchMap(dataSourceFactory.getDataSource(),
                            dataSource -> ((ScreenLayoutDataSourceBase) dataSource).getDimensions());
            pianoAnalyticPropertiesLiveData =
                    Transformations.switchMap(dataSourceFactory.getDataSource(),
                            dataSource -> ((ScreenLayoutDataSourceBase) dataSource).getPianoAnalyticProperties());

            pagedListLiveData.addSource(dimensionsLiveData, dimension -> dimensions = dimension);
            pagedListLiveData.addSource(pianoAnalyticPropertiesLiveData, property -> pianoAnalyticProperties = property);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public AnalyticsDimensions getDimensions() {
        return dimensions;
    }

    public PianoAnalyticProperties getPianoAnalyticProperties() {
        return pianoAnalyticProperties;
    }

    /**
     * Returns the live map itself, so changes a caller makes show up here.
     */
    public SparseIntArray getPosition() {
        return this.positionMap;
    }

    @Override
    public void onCleared() {
        // Sources are detached before the superclass clears its own state.
        clearDimensions();
        super.onCleared();
    }

    /**
     * Ask the view model to refresh its data. It will actually do so only if cache delay has been reached,
     * except if the refresh was initiated by client.
     *
     * @param byUser true to refresh regardless of the cache delay.
     * @return false if auto-refresh was not done due to a cache time not reached.
     */
    public boolean refresh(final boolean byUser) {
        // Returns false when there is no factory or no data source yet, or, for an automatic call,
        // when a previous refresh exists and the current time is not after lastRefresh plus
        // getCacheDuration minutes. Example: lastRefresh at 10:00 with a duration of 5 means an
        // automatic call at 10:03 returns false and one at 10:06 rebuilds. byUser skips only the
        // time test, and a null lastRefresh lets the first automatic call through.
        if (dataSourceFactory == null || dataSourceFactory.getDataSource() == null || dataSourceFactory.getDataSource().getValue() == null ||
                   (!byUser && lastRefresh != null && !new Date().after(DateExtensionKt._addMinutes(lastRefresh, getCacheDuration()))))
        {
            return false;
        }

        // It will trigger the creation of a new DataSource
        setDataSourceFactory(param -> createDataSource());
        return true;
    }

    @Override
    public void setDataSourceFactory(@NonNull final Function<Void, ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList>>
                                                dataSourceFactoryBuilder) {
        clearDimensions();
        // clearDimensions must run before super so the sources are removed from the mediator they
        // were added to. initDimensions runs after, so it reads the new dataSourceFactory.
        super.setDataSourceFactory(dataSourceFactoryBuilder);
        initDimensions();
    }

    /**
     * The key is blockPosition and the value is scrollPosition. A key that is already present has
     * its value replaced.
     */
    public void setPosition(int scrollPosition, int blockPosition) {
        // The arguments are swapped on purpose. For example, setPosition(420, 3) makes get(3)
        // return 420. append is fastest when keys arrive in increasing order, and it still places
        // any other key correctly.
        this.positionMap.append(blockPosition, scrollPosition);
    }

    public abstract void tagContentOpening(final ContentLight content);

    public void tagClickGenericModule(String title , String subType , String blockTitle , int position ) {
        AnalyticsHelper.tagClickGenericModule( title ,subType ,blockTitle ,position );
    }

    public void tagClickOnFolderReadLaterButton(final ContentLight content, final boolean isOnReadLater) {
        // content is dereferenced, so it must be non-null. The Piano properties may still be null
        // if the data source has not emitted them yet.
        AnalyticsHelper.tagClickOnReadLaterInFolder(content.getTitle(), content.getUrl(), isOnReadLater, getScreenUrl(),
                getPianoAnalyticProperties());
    }

    public void tagClickOnReadLaterButton(final ContentLight content, final Boolean isOnReadLater) {
        AnalyticsHelper.tagClickOnReadLaterInContentList(content.getTitle(), content.getUrl(), isOnReadLater, getScreenUrl(),
                getPianoAnalyticProperties());
    }

    public void tagFolderContentOpening(int positionWithinFolder, @Nullable final String urlContent,
                                        @Nullable final String titleContent) {
        String screenUrl = getScreenUrl();
        // The tag is skipped when the subclass screen URL is empty. The two folder tags and the
        // header tag below follow the same rule.
        if (!StringUtils.isEmpty(screenUrl)) {
            AnalyticsHelper.ContentList.tagFolderContentOpening(positionWithinFolder, urlContent, titleContent, screenUrl);
        }
    }

    public void tagFolderHeaderContentOpening(@Nullable final String urlContent,
                                              @Nullable final String titleContent) {
        String screenUrl = getScreenUrl();
        if (!StringUtils.isEmpty(screenUrl)) {
            AnalyticsHelper.ContentList.tagFolderHeaderContentOpening(urlContent, titleContent, screenUrl);

        }
    }

    public void tagFolderReadMore(@Nullable final String url) {
        String screenUrl = getScreenUrl();
        if (!StringUtils.isEmpty(screenUrl)) {
            AnalyticsHelper.ContentList.tagFolderReadMore(url, screenUrl);
        }
    }

    public void tagHeaderContentOpening(@Nullable final String urlContent,
                                        @Nullable final String titleContent) {
        String screenUrl = getScreenUrl();
        if (!StringUtils.isEmpty(screenUrl)) {
            AnalyticsHelper.ContentList.tagHeaderContentOpening(urlContent, titleContent, screenUrl);
        }
    }

    public void tagListLinkClicked(@Nullable BlockListLinkHeaderItem headerItem, @Nullable ListLinkItem link) {
        String screenUrl = getScreenUrl();
        // Needs both the header and the link. The header supplies the tracking detail for the tag.
        if (headerItem != null && link != null && !StringUtils.isEmpty(screenUrl)) {
            AnalyticsHelper.ContentList.tagListLinkClick(link, screenUrl, headerItem.getTrackingDetail());
        }
    }

    public abstract Integer getCacheDuration();

    @Nullable
    public abstract String getPageUrl();

    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public abstract String getScreenUrl();

    /* To be invoked on LiveData initialLoad changes, only when ResourceBase.Status.Success. */
    public void tagScreenView() {
        // peekContent reads the initial-load event without consuming it, so repeated calls after
        // one successful load each tag a screen view.
        Event<ResourceBase> resourceEvt = getInitialLoadState().getValue();
        if (resourceEvt != null && resourceEvt.peekContent() != null && resourceEvt.peekContent().isSuccess()) {
            tagScreenViewInternal();
        }
    }

    public abstract void tagScreenViewInternal();

    public abstract ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> createDataSource();
}
