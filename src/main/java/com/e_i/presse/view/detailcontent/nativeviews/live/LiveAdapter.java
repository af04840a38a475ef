/*
 * Builds the rows of a live detail: score board rows get a LiveScoreViewHolder and every other
 * view type goes to the common holders of the base adapter.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

/**
 * Live detail adapter: the common rows and the score board.
 */
class LiveAdapter extends NativeAdapter {

    LiveAdapter(Listener listener, DfpAdLoaderHelper dfpLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper, Provider provider) {
        super(listener, dfpLoaderHelper, taboolaLoaderHelper, provider);
    }

    @Override
    public int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem item, int position) {
        // Returns -1 for every item; the score row is still matched in getSpecificViewHolder by
        // SCORE_TYPE, the type ScoreItem.getType reports.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LiveDetailFragmentViewModel.SCORE_TYPE) {
            return LiveScoreViewHolder.newInstance(parent);
        }
        return getCommonViewHolder(parent, viewType);
    }
}
