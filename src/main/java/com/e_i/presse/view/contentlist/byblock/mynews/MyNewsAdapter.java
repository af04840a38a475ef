/*
 * Backs the custom news list with the shared block-list adapter, using a header view holder that
 * offers move-to-first and delete options for each block and a read-more footer. Header option
 * clicks reach this adapter because it passes itself as the header's listener. It then forwards
 * them to the screen listener, which it holds only through a weak reference.
 */
package com.e_i.presse.view.contentlist.byblock.mynews;

import android.view.ViewGroup;

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.ListByBlockAdapterBase;
import com.e_i.presse.view.contentlist.viewholder.BlockTitleMyNewsViewHolder;
import com.e_i.presse.view.contentlist.viewholder.BlockTitleViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ReadMoreViewHolder;

import java.lang.ref.WeakReference;

class MyNewsAdapter extends ListByBlockAdapterBase<MyNewsAdapter.Listener> implements BlockTitleMyNewsViewHolder.Listener {

    public interface Listener extends ListByBlockAdapterBase.Listener {

        void userHasClickedOnMoveToFirstPlace(int position);

        void userHasClickedOnDelete(int position);
    }

    /**
     * The weak reference keeps the adapter from holding its listener alive; once the listener has
     * been collected, clicks are silently dropped.
     */
    private final WeakReference<MyNewsAdapter.Listener> listenerReference;

    public MyNewsAdapter(
            DfpAdLoaderHelper dfpAdLoaderHelper,
            TaboolaLoaderHelper taboolaLoaderHelper,
            Listener listener,
            Provider provider
    ) {
        super(dfpAdLoaderHelper, taboolaLoaderHelper, listener, provider);
        listenerReference = new WeakReference<>(listener);
    }

    @Override
    public BlockTitleViewHolder createBlockHeaderViewHolder(ViewGroup parent) {
        // Passing this adapter as the header listener routes both header options into the two
        // callbacks below.
        return BlockTitleMyNewsViewHolder.Companion.newInstance(parent, this);
    }

    @Override
    public ReadMoreViewHolder createBlockFooterViewHolder(ViewGroup parent) {
        return ReadMoreViewHolder.Companion.newInstance(parent);
    }

    @Override
    public void userHasClickedOnMoveToFirstPlaceOption(int itemPosition) {
        // The position is forwarded unchanged, and nothing happens if the listener is no longer
        // reachable.
        if (listenerReference != null && listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnMoveToFirstPlace(itemPosition);
        }
    }

    @Override
    public void userHasClickedOnDeleteOption(int itemPosition) {
        if (listenerReference != null && listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnDelete(itemPosition);
        }
    }
}
