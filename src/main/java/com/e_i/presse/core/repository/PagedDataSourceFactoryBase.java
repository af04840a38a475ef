package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.e_i.presse.core.AppExecutors;

/**
 * Factory of the paged data sources: each data source it creates (one per paged list, and a new
 * one on each invalidation) is published through getDataSource.
 */
public abstract class PagedDataSourceFactoryBase<Key, Item, DS extends DataSource<Key, Item> & LoadStateOwner>
        extends DataSource.Factory<Key, Item> {

    protected final boolean isUserAuthenticated;

    protected final AppExecutors appExecutors;

    private final MutableLiveData<DS> dataSource = new MutableLiveData<>();

    public PagedDataSourceFactoryBase(boolean isUserAuthenticated, AppExecutors appExecutors) {
        this.isUserAuthenticated = isUserAuthenticated;
        this.appExecutors = appExecutors;
    }

    public abstract DS createDataSource();

    /**
     * Called by the paging library on its fetch thread.
     */
    @NonNull
    @Override
    public DataSource<Key, Item> create() {
        final DS newDataSource = createDataSource();
        dataSource.postValue(newDataSource);
        return newDataSource;
    }

    /**
     * Null until the paged list has created its first data source.
     */
    public LiveData<DS> getDataSource() {
        return dataSource;
    }
}
