package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.view.Event;

import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Follows the page requests of a paged data source: every state of a request is published (the
 * first page's as events), and a successful page is converted into list items on the paging
 * thread. A failed page, or one without data, ends the list there.
 */
public final class PageLoader<Item, Data> {

    private final AppExecutors appExecutors;

    final MutableLiveData<Event<ResourceBase>> initialLoadState = new MutableLiveData<>();

    final MutableLiveData<ResourceBase> furtherLoadState = new MutableLiveData<>();

    PageLoader(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
    }

    /**
     * The page LiveData is observed on the main thread until its first final state.
     */
    void load(@NonNull final LiveData<ResourceBase<Data>> page, final boolean isInitial,
              @NonNull final Function<Data, List<Item>> converter, @NonNull final Consumer<List<Item>> onItems) {
        appExecutors.mainThread.execute(() -> page.observeForever(new Observer<ResourceBase<Data>>() {
            @Override
            public void onChanged(ResourceBase<Data> resource) {
                if (resource == null) {
                    return;
                }
                if (isInitial) {
                    initialLoadState.setValue(new Event<>(resource));
                } else {
                    furtherLoadState.setValue(resource);
                }
                if (resource.isFinal()) {
                    page.removeObserver(this);
                    final Data data = resource.getData();
                    if (resource.isSuccess() && data != null) {
                        appExecutors.pagingThread.execute(() -> onItems.accept(converter.apply(data)));
                    } else {
                        onItems.accept(Collections.emptyList());
                    }
                }
            }
        }));
    }
}
