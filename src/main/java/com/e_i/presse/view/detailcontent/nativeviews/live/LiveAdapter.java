package com.e_i.presse.view.detailcontent.nativeviews.live;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeMetadataViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeSimpleHeaderViewHolder;

/**
 * Live detail adapter: the common rows and the score board.
 */
class LiveAdapter extends NativeAdapter {

    LiveAdapter(Listener listener, DfpAdLoaderHelper dfpLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper, Provider provider) {
        super(listener, dfpLoaderHelper, taboolaLoaderHelper, provider);
    }

    @Override
    public int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem item, int position) {
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case NativeContentDetailFragmentViewModel.HEADER_TYPE:
                return NativeSimpleHeaderViewHolder.newInstance(parent, this);
            case NativeContentDetailFragmentViewModel.METADATA_TYPE:
                return NativeMetadataViewHolder.newInstance(parent);
            case LiveDetailFragmentViewModel.SCORE_TYPE:
                return LiveScoreViewHolder.newInstance(parent);
            default:
                return NativeDefaultViewHolder.newInstance(parent);
        }
    }
}
