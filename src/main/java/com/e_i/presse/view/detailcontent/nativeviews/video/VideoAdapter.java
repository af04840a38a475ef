/*
 * Supplies the rows for the video detail screen on top of the shared native adapter, which
 * receives the listener, ad loader, Taboola loader and provider passed in here.
 * getSpecificViewHolder turns the header view type into a video header holder that gets this
 * adapter as its listener. It turns the metadata type into the shared metadata holder and sends
 * every other type to the generic default holder.
 */
package com.e_i.presse.view.detailcontent.nativeviews.video;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeMetadataViewHolder;

/**
 * Adapter for video content detail
 */
class VideoAdapter extends NativeAdapter implements NativeHeaderViewHolder.Listener {

    public VideoAdapter(NativeAdapter.Listener listener, DfpAdLoaderHelper adLoaderHelper,
                        TaboolaLoaderHelper taboolaLoaderHelper, NativeAdapter.Provider provider) {
        super(listener, adLoaderHelper, taboolaLoaderHelper, provider);
    }

    @Override
    public int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem item, int position) {
        // Always returns -1, whatever the item or position, so this adapter gives no item a
        // video-specific view type.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType) {
        // The view types come from the shared view model's constants, so the holder chosen here
        // matches what that view model put in the list.
        switch (viewType) {
            // header
            case NativeContentDetailFragmentViewModel.HEADER_TYPE:
                // This adapter is passed as the listener because it implements the header holder's
                // listener interface.
                return VideoHeaderViewHolder.newInstance(parent, this);

            // metadata
            case NativeContentDetailFragmentViewModel.METADATA_TYPE:
                return NativeMetadataViewHolder.newInstance(parent);
            // Any type not matched above, including one added later to the view model, gets the
            // plain default holder instead of failing.
            default:
                return NativeDefaultViewHolder.newInstance(parent);
        }
    }
}
