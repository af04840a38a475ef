package com.e_i.presse.core.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.core.view.Event;

/**
 * A paged data source telling how its pages load: the first page as one-time events, the
 * following ones as plain states.
 */
public interface LoadStateOwner {

    PageLoader<?, ?> getPageLoader();

    default LiveData<Event<ResourceBase>> getInitialLoadState() {
        return getPageLoader().initialLoadState;
    }

    default LiveData<ResourceBase> getFurtherLoadState() {
        return getPageLoader().furtherLoadState;
    }
}
