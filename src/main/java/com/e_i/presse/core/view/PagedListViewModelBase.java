package com.e_i.presse.core.view;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.LoadStateOwner;
import com.e_i.presse.core.repository.PagedDataSourceFactoryBase;
import com.e_i.presse.core.repository.ResourceBase;

import java.util.Date;

/**
 * View model of a paged list: builds the paged list of the data source factory it is given (again
 * on each setDataSourceFactory, which is how the list is refreshed) and follows the load states of
 * the current data source.
 */
public abstract class PagedListViewModelBase<Key, Item, F extends PagedDataSourceFactoryBase<Key, Item, ?>> extends ViewModel {

    private static final int DEFAULT_PAGE_SIZE = 10;

    private final AppExecutors appExecutors;

    protected final MediatorLiveData<PagedList<Item>> pagedListLiveData = new MediatorLiveData<>();

    private final MediatorLiveData<Event<ResourceBase>> initialLoadState = new MediatorLiveData<>();

    private final MediatorLiveData<ResourceBase> furtherLoadState = new MediatorLiveData<>();

    private LiveData<PagedList<Item>> pagedListSource;

    private LiveData<Event<ResourceBase>> initialLoadStateSource;

    private LiveData<ResourceBase> furtherLoadStateSource;

    /**
     * Null when the builder gives no factory.
     */
    protected F dataSourceFactory;

    /**
     * When the current factory was installed.
     */
    protected Date lastRefresh;

    /**
     * The first factory is installed here without calling setDataSourceFactory, which subclasses
     * override.
     */
    public PagedListViewModelBase(@NonNull Function<Void, F> dataSourceFactoryBuilder, @NonNull AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        installDataSourceFactory(dataSourceFactoryBuilder.apply(null));
    }

    /**
     * Replaces the data source factory, and so the paged list and its load states.
     */
    public void setDataSourceFactory(@NonNull Function<Void, F> dataSourceFactoryBuilder) {
        installDataSourceFactory(dataSourceFactoryBuilder.apply(null));
    }

    private void installDataSourceFactory(F factory) {
        if (factory == null) {
            return;
        }
        dataSourceFactory = factory;
        lastRefresh = new Date();

        final int pageSize = getPageSize();
        final PagedList.Config config = new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .setPageSize(pageSize)
                // Pages are requested by number, so the first one must have the size of the others.
                .setInitialLoadSizeHint(pageSize)
                .build();
        pagedListSource = replaceSource(pagedListLiveData, pagedListSource,
                new LivePagedListBuilder<>(factory, config).setFetchExecutor(appExecutors.pagingThread).build());
        initialLoadStateSource = replaceSource(initialLoadState, initialLoadStateSource,
                Transformations.switchMap(factory.getDataSource(), LoadStateOwner::getInitialLoadState));
        furtherLoadStateSource = replaceSource(furtherLoadState, furtherLoadStateSource,
                Transformations.switchMap(factory.getDataSource(), LoadStateOwner::getFurtherLoadState));
    }

    private static <T> LiveData<T> replaceSource(MediatorLiveData<T> target, LiveData<T> oldSource, LiveData<T> newSource) {
        if (oldSource != null) {
            target.removeSource(oldSource);
        }
        target.addSource(newSource, target::setValue);
        return newSource;
    }

    public int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    public LiveData<PagedList<Item>> getPagedList() {
        return pagedListLiveData;
    }

    /**
     * States of the first page of the current list, as events.
     */
    public LiveData<Event<ResourceBase>> getInitialLoadState() {
        return initialLoadState;
    }

    /**
     * States of the following pages of the current list.
     */
    public LiveData<ResourceBase> getFurtherLoadState() {
        return furtherLoadState;
    }
}
