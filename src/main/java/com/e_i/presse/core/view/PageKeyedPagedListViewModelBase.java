/*
 * Ties the paged list base to factories that page by page number, so the key type is fixed to
 * Integer. Subclasses choose Item and Data.
 */
package com.e_i.presse.core.view;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;

/**
 * View model of a list paged by page number.
 */
public abstract class PageKeyedPagedListViewModelBase<Item, Data>
        extends PagedListViewModelBase<Integer, Item, PageKeyedDataSourceBase.Factory<Item, Data>> {

    public PageKeyedPagedListViewModelBase(@NonNull Function<Void, PageKeyedDataSourceBase.Factory<Item, Data>> dataSourceFactoryBuilder,
                                           @NonNull AppExecutors appExecutors) {
        // The base builds the first list from this builder right away.
        super(dataSourceFactoryBuilder, appExecutors);
    }
}
