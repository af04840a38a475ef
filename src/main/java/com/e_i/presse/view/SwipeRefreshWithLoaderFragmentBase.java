package com.e_i.presse.view;

import androidx.annotation.Nullable;

import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.common.ScrollToTopInterface;

/**
 * Swipe-refresh screen of a paged list whose adapter shows a loader row at its end: the row
 * spins while the next page loads and offers a retry when it failed for want of network.
 */
public abstract class SwipeRefreshWithLoaderFragmentBase<T extends FragmentBaseListener> extends SwipeRefreshFragmentBase<T>
        implements ScrollToTopInterface {

    /**
     * The list's adapter, null while there is no view.
     */
    @Nullable
    public abstract PagedListWithLoaderAdapterBase<?> getAdapter();

    /**
     * Observes the loading of the next pages: sets the loader row of the list, and stops the
     * pull-to-refresh spinner once the load ends.
     */
    public class FurtherLoadStateObserver extends SwipeRefreshFragmentBase<T>.FurtherLoadStateObserver {

        @Override
        public void onChanged(@Nullable ResourceBase resource) {
            super.onChanged(resource);
            PagedListWithLoaderAdapterBase<?> adapter = getAdapter();
            if (resource != null && adapter != null) {
                if (resource.isLoading()) {
                    adapter.setLoaderMode(LoaderViewHolder.Mode.LOADING);
                } else if (resource.isNetworkError()) {
                    adapter.setLoaderMode(LoaderViewHolder.Mode.NETWORK_ERROR);
                } else {
                    adapter.setLoaderMode(LoaderViewHolder.Mode.GONE);
                }
            }
        }
    }
}
