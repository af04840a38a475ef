package com.e_i.presse.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e_i.presse.R;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.FragmentBaseListener;

/**
 * Loading screen refreshed by pulling it down: the subclass refreshes in onRefresh, and the
 * spinner stops once a load ends (whatever its result).
 */
public abstract class SwipeRefreshFragmentBase<T extends FragmentBaseListener> extends LoadingFragmentBase<T>
        implements SwipeRefreshLayout.OnRefreshListener {

    protected SwipeRefreshLayout swipeRefreshLayout;

    @IdRes
    public abstract int getSwipeRefreshLayout();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            swipeRefreshLayout = view.findViewById(getSwipeRefreshLayout());
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setOnRefreshListener(this);
                swipeRefreshLayout.setColorSchemeResources(R.color.main);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(null);
        }
        swipeRefreshLayout = null;
        super.onDestroyView();
    }

    /**
     * The spinner of a pull-to-refresh stops with the end of the (initial) load it started.
     */
    @Override
    public void handleLoading(ResourceBase resource, boolean withLoading, boolean withNoData, boolean withNetworkError) {
        super.handleLoading(resource, withLoading, withNoData, withNetworkError);
        stopRefreshingWhenLoaded(resource);
    }

    void stopRefreshingWhenLoaded(@Nullable ResourceBase resource) {
        if (resource != null && !resource.isLoading() && swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The retry of the no-network view refreshes the screen as a pull does.
     */
    @Override
    public void refreshAfterUserClickOnNetworkError() {
        onRefresh();
    }

    /**
     * Observes the loading of the next pages: stops the spinner once it ends.
     */
    public class FurtherLoadStateObserver implements Observer<ResourceBase> {

        @Override
        public void onChanged(@Nullable ResourceBase resource) {
            stopRefreshingWhenLoaded(resource);
        }
    }
}
