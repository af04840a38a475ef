package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.paging.PageKeyedDataSource;

import com.e_i.presse.core.AppExecutors;

import java.util.Collections;
import java.util.List;

/**
 * Paged data source whose pages are numbered from 1, each requested with the page size. Each page
 * of type Data is converted into list items; the list ends after getMaxPage (when there is one) or
 * at the first page that gives no item.
 */
public abstract class PageKeyedDataSourceBase<Item, Data> extends PageKeyedDataSource<Integer, Item>
        implements LoadStateOwner {

    private static final int FIRST_PAGE = 1;

    protected final boolean isUserAuthenticated;

    protected final AppExecutors appExecutors;

    private final PageLoader<Item, Data> pageLoader;

    public PageKeyedDataSourceBase(boolean isUserAuthenticated, AppExecutors appExecutors) {
        this.isUserAuthenticated = isUserAuthenticated;
        this.appExecutors = appExecutors;
        this.pageLoader = new PageLoader<>(appExecutors);
    }

    /**
     * @return the number of the last page, or null when there is no known last page.
     */
    @Nullable
    public abstract Integer getMaxPage();

    public abstract LiveData<ResourceBase<Data>> getPage(int pageNumber, int pageSize);

    /**
     * @param isInitialOrRefresh true for the first page of the list.
     */
    public abstract List<Item> convertSpecificData(@NonNull Data data, boolean isInitialOrRefresh);

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, Item> callback) {
        pageLoader.load(getPage(FIRST_PAGE, params.requestedLoadSize), true,
                data -> convertSpecificData(data, true),
                items -> callback.onResult(items, null, getNextPage(FIRST_PAGE, items)));
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, Item> callback) {
        pageLoader.load(getPage(params.key, params.requestedLoadSize), false,
                data -> convertSpecificData(data, false),
                items -> callback.onResult(items, getNextPage(params.key, items)));
    }

    /**
     * Pages are only appended.
     */
    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Item> callback) {
        callback.onResult(Collections.emptyList(), null);
    }

    @Nullable
    private Integer getNextPage(int pageNumber, List<Item> items) {
        final Integer maxPage = getMaxPage();
        if (items.isEmpty() || (maxPage != null && pageNumber >= maxPage)) {
            return null;
        }
        return pageNumber + 1;
    }

    @Override
    public PageLoader<?, ?> getPageLoader() {
        return pageLoader;
    }

    public static abstract class Factory<Item, Data>
            extends PagedDataSourceFactoryBase<Integer, Item, PageKeyedDataSourceBase<Item, Data>> {

        public Factory(boolean isUserAuthenticated, AppExecutors appExecutors) {
            super(isUserAuthenticated, appExecutors);
        }
    }
}
