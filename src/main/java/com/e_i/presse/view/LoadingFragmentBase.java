/*
 * Toggles a fragment's loading, no-data and network-error views from a ResourceBase's state flags.
 * Subclasses supply the view ids. onCreateView looks the views up after the superclass returns the
 * view, and onDestroyView drops them. InitialLoadStateObserver passes each event's resource to
 * handleLoading and triggers analytics on success. Retry taps on the error view are routed to
 * refreshAfterUserClickOnNetworkError.
 */
package com.e_i.presse.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.common.LoadingView;
import com.e_i.presse.view.common.NoDataView;
import com.e_i.presse.view.common.NoNetworkView;

public abstract class LoadingFragmentBase<T extends FragmentBaseListener> extends FragmentBase<T> implements NoNetworkView.Listener {

    private LoadingView loadingView;
    private NoDataView noDataView;
    private NoNetworkView networkErrorView;

    /**
     * The with-flag lets a caller leave this view untouched, and a view missing from the layout is
     * skipped.
     */
    private void handleLoadingView(boolean withLoading, boolean isLoading) {
        if (loadingView != null && withLoading) {
            loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    private void handleNetworkErrorView(boolean withNetworkError, boolean isNetworkError) {
        if (networkErrorView != null && withNetworkError) {
            networkErrorView.setVisibility(isNetworkError ? View.VISIBLE : View.GONE);
        }
    }

    private void handleNoDataView(boolean withNoData, boolean isNoData) {
        if (noDataView != null && withNoData) {
            noDataView.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Updates all three views from the resource.
     */
    public void handleLoading(ResourceBase resource) {
        handleLoading(resource, true, true, true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            loadingView = view.findViewById(getLoadingView());
            noDataView = view.findViewById(getNoDataView());
            networkErrorView = view.findViewById(getNetworkErrorView());
            // The error view must exist in the layout, because setListener is called without a
            // null check. It reports retry taps to userHasClickedOnRefresh.
            networkErrorView.setListener(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        loadingView = null;
        noDataView = null;
        networkErrorView = null;
        super.onDestroyView();
    }

    @Override
    public void userHasClickedOnRefresh() {
        refreshAfterUserClickOnNetworkError();
    }

    @IdRes
    public abstract int getLoadingView();

    @IdRes
    public abstract int getNetworkErrorView();

    @IdRes
    public abstract int getNoDataView();

    /**
     * A null resource changes nothing. For example, with isLoading true and withNoData false, the
     * loading view is shown, the error view follows isNetworkError, and the no-data view keeps its
     * current visibility.
     */
    public void handleLoading(ResourceBase resource, boolean withLoading, boolean withNoData, boolean withNetworkError) {
        if (resource != null) {
            handleLoadingView(withLoading, resource.isLoading());
            handleNoDataView(withNoData, resource.isNoData());
            handleNetworkErrorView(withNetworkError, resource.isNetworkError());
        }
    }

    public abstract void refreshAfterUserClickOnNetworkError();

    public abstract void handleAnalyticsTag();

    public class InitialLoadStateObserver implements Observer<Event<ResourceBase>> {

        @Override
        public void onChanged(@Nullable Event<ResourceBase> event) {
            if (event != null) {
                ResourceBase resource = event.peekContent();
                handleLoading(resource);
                // Because of the && order, getContentIfNotHandled is reached only for non-null
                // successful resources, so loading or error events never go through it and only
                // success can trigger the tag.
                if (resource != null && resource.isSuccess() && event.getContentIfNotHandled() != null) {
                    handleAnalyticsTag();
                }
            }
        }

    }

}
