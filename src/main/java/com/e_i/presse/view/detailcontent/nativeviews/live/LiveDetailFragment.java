/*
 * Shows a live in the native detail list and reloads it on a one-minute timer that runs only
 * between onResume and onPause. A main-thread Handler posts refreshRunnable, which asks the view
 * model to reload and then posts itself again. The loop goes on until onPause removes it.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;

/**
 * Native detail of a live, reloaded every minute while it is on screen.
 */
public class LiveDetailFragment extends NativeContentDetailFragment<LiveDetailFragment.Listener, LiveDetailFragmentViewModel> {

    /**
     * 60 × 1000 = 60 000 ms, the wait before the first reload after resuming and between later
     * ones.
     */
    private static final long REFRESH_DELAY_IN_MILLISECONDS = 60 * 1000L;

    public interface Listener extends NativeContentDetailFragment.Listener {
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (viewModel != null) {
                viewModel.refresh();
            }
            // Reposts itself even when there is no view model yet, so the timer keeps running
            // until it is removed.
            handler.postDelayed(this, REFRESH_DELAY_IN_MILLISECONDS);
        }
    };

    @Override
    public LiveDetailFragmentViewModel createViewModel() {
        LiveDetailFragmentViewModel.Factory factory = new LiveDetailFragmentViewModel.Factory(BaseApplication.getApplication(), content, contentList, getUserPath());
        return new ViewModelProvider(this, factory).get(LiveDetailFragmentViewModel.class);
    }

    @Override
    public NativeAdapter createAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper) {
        return new LiveAdapter(this, dfpAdLoaderHelper, taboolaLoaderHelper, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first reload comes one minute after resuming, not at once.
        handler.postDelayed(refreshRunnable, REFRESH_DELAY_IN_MILLISECONDS);
    }

    @Override
    public void onPause() {
        // Removes the pending runnable before the base pause, so no reload fires while the
        // fragment is paused; each resume then posts a fresh one.
        handler.removeCallbacks(refreshRunnable);
        super.onPause();
    }
}
