/*
 * Ties the paged list base to factories that page by the key of an item. Subclasses choose Key,
 * Item and Data and supply the builder.
 */
package com.e_i.presse.core.view;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;

/**
 * View model of a list paged by the key of its last item.
 */
public abstract class ItemKeyedPagedListViewModelBase<Key, Item, Data>
        extends PagedListViewModelBase<Key, Item, ItemKeyedDataSourceBase.Factory<Key, Item, Data>> {

    public ItemKeyedPagedListViewModelBase(@NonNull Function<Void, ItemKeyedDataSourceBase.Factory<Key, Item, Data>> dataSourceFactoryBuilder,
                                           @NonNull AppExecutors appExecutors) {
        // The base applies this builder at once. A null factory leaves the model without a list
        // until a later setDataSourceFactory gives one.
        super(dataSourceFactoryBuilder, appExecutors);
    }
}
