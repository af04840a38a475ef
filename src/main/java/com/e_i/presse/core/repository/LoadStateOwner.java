package com.e_i.presse.core.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.core.view.Event;

/**
 * A paged data source telling how its pages load: the first page as one-time events, the
 * following ones as plain states.
 */
public interface LoadStateOwner {

    LiveData<Event<ResourceBase>> getInitialLoadState();

    LiveData<ResourceBase> getFurtherLoadState();
}
