package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.paging.ItemKeyedDataSource;

import com.e_i.presse.core.AppExecutors;

import java.util.Collections;
import java.util.List;

/**
 * Paged data source whose next page is found from the key of the last loaded item: the first page
 * is requested with a null key, each following one with the key of the list's last item as long
 * as hasMorePagesToLoad allows it.
 */
public abstract class ItemKeyedDataSourceBase<Key, Item, Data> extends ItemKeyedDataSource<Key, Item>
        implements LoadStateOwner {

    protected final boolean isUserAuthenticated;

    protected final AppExecutors appExecutors;

    private final PageLoader<Item, Data> pageLoader;

    public ItemKeyedDataSourceBase(boolean isUserAuthenticated, AppExecutors appExecutors) {
        this.isUserAuthenticated = isUserAuthenticated;
        this.appExecutors = appExecutors;
        this.pageLoader = new PageLoader<>(appExecutors);
    }

    /**
     * @return the key of the page the item comes from, null when the item marks no page.
     */
    @Nullable
    public abstract Key getKeyFromValue(Item item);

    /**
     * @param lastLoadedKey null for the first page.
     */
    public abstract LiveData<ResourceBase<Data>> getPage(@Nullable Key lastLoadedKey, int pageSize);

    public abstract boolean hasMorePagesToLoad(@Nullable Key lastLoadedKey);

    /**
     * @param isFirst true for the first page of the list.
     */
    public abstract List<Item> convertSpecificData(@NonNull Data data, boolean isFirst);

    @NonNull
    @Override
    public Key getKey(@NonNull Item item) {
        return getKeyFromValue(item);
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Key> params, @NonNull final LoadInitialCallback<Item> callback) {
        pageLoader.load(getPage(null, params.requestedLoadSize), true,
                data -> convertSpecificData(data, true), callback::onResult);
    }

    @Override
    public void loadAfter(@NonNull LoadParams<Key> params, @NonNull final LoadCallback<Item> callback) {
        if (!hasMorePagesToLoad(params.key)) {
            callback.onResult(Collections.emptyList());
            return;
        }
        pageLoader.load(getPage(params.key, params.requestedLoadSize), false,
                data -> convertSpecificData(data, false), callback::onResult);
    }

    /**
     * Pages are only appended.
     */
    @Override
    public void loadBefore(@NonNull LoadParams<Key> params, @NonNull LoadCallback<Item> callback) {
        callback.onResult(Collections.emptyList());
    }

    @Override
    public PageLoader<?, ?> getPageLoader() {
        return pageLoader;
    }

    public static abstract class Factory<Key, Item, Data>
            extends PagedDataSourceFactoryBase<Key, Item, ItemKeyedDataSourceBase<Key, Item, Data>> {

        public Factory(boolean isUserAuthenticated, AppExecutors appExecutors) {
            super(isUserAuthenticated, appExecutors);
        }
    }
}
