/*
 * Checks two pieces of loading-screen behaviour without attaching a fragment: the initial-load
 * observer of LoadingFragmentBase and the retry button of NoNetworkView. CountingFragment returns
 * 0 for every layout and view id and counts analytics tags and refreshes, so the tests can assert
 * on those counts. The first test feeds Events straight into InitialLoadStateObserver instances;
 * the second builds the view on a themed context and clicks its retry button before and after a
 * listener is set.
 */
package com.e_i.presse.view;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;

import androidx.lifecycle.Observer;

import com.e_i.presse.R;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.common.NoNetworkView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.ei.TestEiApplication.class)
public class LoadingFragmentBaseTest {

    /** Never shown: the observer and the retry are driven directly. */
    public static class CountingFragment extends LoadingFragmentBase<FragmentBaseListener> {
        /**
         * tags counts handleAnalyticsTag calls and refreshes counts
         * refreshAfterUserClickOnNetworkError calls.
         */
        int tags;
        int refreshes;

        @Override
        public int getFragmentLayout() {
            return 0;
        }

        @Override
        public int getLoadingView() {
            return 0;
        }

        @Override
        public int getNetworkErrorView() {
            return 0;
        }

        @Override
        public int getNoDataView() {
            return 0;
        }

        @Override
        public void refreshAfterUserClickOnNetworkError() {
            refreshes++;
        }

        @Override
        public void handleAnalyticsTag() {
            tags++;
        }
    }

    @Test
    public void aSuccessfulLoadIsTaggedOnceEvenWhenDeliveredAgain() {
        CountingFragment fragment = new CountingFragment();
        // InitialLoadStateObserver is an inner class, so it is created with fragment.new and acts
        // on that fragment.
        Observer<Event<ResourceBase>> observer = fragment.new InitialLoadStateObserver();

        observer.onChanged(new Event<>(new ResourceLoading<>()));
        observer.onChanged(new Event<>(new ResourceNetworkError<>()));
        // Loading and network-error states tag nothing.
        assertEquals(0, fragment.tags);

        Event<ResourceBase> success = new Event<>(new ResourceSuccess<>("ok"));
        observer.onChanged(success);
        // the observer attached again after a rotation gets the same event
        fragment.new InitialLoadStateObserver().onChanged(success);
        // The count stays at 1, so the second delivery of the same Event object is not tagged
        // again.
        assertEquals(1, fragment.tags);
    }

    @Test
    public void theRetryOfTheNetworkErrorViewRefreshesTheScreen() {
        // The application context is wrapped with the app theme so that the view can be inflated
        // with themed attributes.
        NoNetworkView view = new NoNetworkView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_News));
        // without a listener the retry does nothing
        view.findViewById(R.id.no_network_retry_button).performClick();

        CountingFragment fragment = new CountingFragment();
        view.setListener(fragment);
        view.findViewById(R.id.no_network_retry_button).performClick();
        // With the fragment as listener, one click gives exactly one refresh.
        assertEquals(1, fragment.refreshes);
    }
}
