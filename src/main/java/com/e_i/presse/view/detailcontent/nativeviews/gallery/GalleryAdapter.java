/*
 * Supplies the gallery-specific view holders for a native content detail list whose shared logic
 * lives in NativeAdapter. getSpecificViewHolder maps the header type to GalleryHeaderViewHolder,
 * with this adapter as its listener, and the metadata type to the shared metadata holder.
 * getSpecificViewType returns -1 for every item.
 */
package com.e_i.presse.view.detailcontent.nativeviews.gallery;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeMetadataViewHolder;

public class GalleryAdapter extends NativeAdapter {

    public GalleryAdapter(Listener listener,
                          DfpAdLoaderHelper dfpLoaderHelper,
                          TaboolaLoaderHelper taboolaLoaderHelper,
                          Provider provider) {
        super(listener, dfpLoaderHelper, taboolaLoaderHelper, provider);
    }

    @Override
    public RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case NativeContentDetailFragmentViewModel.HEADER_TYPE:
                // The adapter is passed where GalleryHeaderViewHolder expects its Listener, so the
                // adapter type must stay usable as that listener.
                return GalleryHeaderViewHolder.newInstance(parent, this);
            case NativeContentDetailFragmentViewModel.METADATA_TYPE:
                return NativeMetadataViewHolder.newInstance(parent);
            default:
                // Any view type other than header or metadata falls back to the generic default
                // holder.
                return NativeDefaultViewHolder.newInstance(parent);
        }
    }

    @Override
    public int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem item, int position) {
        // Returns -1 whatever the item or position, so this adapter contributes no view type of
        // its own.
        return -1;
    }
}
