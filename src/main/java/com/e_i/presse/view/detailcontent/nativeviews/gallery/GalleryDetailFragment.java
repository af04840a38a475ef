/*
 * Shows a gallery in the native detail list, with the rows built by a GalleryAdapter and the state
 * held by a GalleryDetailFragmentViewModel made through its Factory from the fragment's content,
 * content list and user path. It overrides no click handling, so a header click follows the base
 * fragment.
 */
package com.e_i.presse.view.detailcontent.nativeviews.gallery;

import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;

/**
 * Native detail of a gallery: a click on the header opens the pictures full screen (the common
 * behaviour of the native details).
 */
public class GalleryDetailFragment extends NativeContentDetailFragment<GalleryDetailFragment.Listener, GalleryDetailFragmentViewModel> {

    /**
     * Declares no method of its own, so a host only has to implement the base listener.
     */
    public interface Listener extends NativeContentDetailFragment.Listener {
    }

    @Override
    public GalleryDetailFragmentViewModel createViewModel() {
        GalleryDetailFragmentViewModel.Factory factory = new GalleryDetailFragmentViewModel.Factory(BaseApplication.getApplication(), content, contentList, getUserPath());
        return new ViewModelProvider(this, factory).get(GalleryDetailFragmentViewModel.class);
    }

    @Override
    public NativeAdapter createAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper) {
        return new GalleryAdapter(this, dfpAdLoaderHelper, taboolaLoaderHelper, this);
    }
}
