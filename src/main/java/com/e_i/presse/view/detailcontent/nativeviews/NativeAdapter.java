/*
 * Turns the rows built by the view model into RecyclerView holders for a native detail screen.
 * getItemViewType lets the subclass replace an item's own type. onCreateViewHolder builds holders
 * for the stand-first, keyword, comment and ad types itself and passes every other type to
 * getSpecificViewHolder. onBindViewHolder fills only two kinds of holder: ad holders, from the DFP
 * or Taboola loader chosen by the item's class, and default holders, with the item and the current
 * zoom. The listener and provider are held weakly, and each row click reaches the listener only
 * while it is still referenced.
 */
package com.e_i.presse.view.detailcontent.nativeviews;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeAdViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeCommentViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeHeaderViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeKeywordViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeMetadataViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeSimpleHeaderViewHolder;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeStandFirstViewHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the rows of a native detail. It builds the rows common to every format (stand-first,
 * keywords, comments, ads) and asks the subclass for the others (header, metadata and the rows of
 * its format). Row clicks are forwarded to the listener.
 */
public abstract class NativeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements NativeHeaderViewHolder.Listener, NativeKeywordViewHolder.Listener,
        NativeCommentViewHolder.Listener, TaboolaHelper.Listener {

    /**
     * Callbacks the host receives for row clicks; the adapter implements the holders' listener
     * interfaces and relays their calls to these methods.
     */
    public interface Listener {
        void userHasClickedOnHeaderImage();

        void userHasClickedOnKeyword(MenuListContent keywordMenu);

        void userHasClickedOnMoreCommentButton();

        void userHasClickedOnTaboolaContent(String url, boolean isOrganic);
    }

    /**
     * Queried each time an ad row is bound, so the width reflects the list's size at bind time
     * rather than at construction.
     */
    public interface Provider {
        /**
         * Width in dp the ads can take.
         */
        int getAvailableWidth();
    }

    /**
     * Weak references keep the adapter from holding the host alive; once cleared, clicks are
     * dropped and ads are requested with a width of 0.
     */
    private final WeakReference<Listener> listenerWeakReference;
    private final WeakReference<Provider> providerWeakReference;
    /**
     * The loaders come from the caller, which releases them itself when its view is destroyed.
     */
    private final DfpAdLoaderHelper dfpLoaderHelper;
    private final TaboolaLoaderHelper taboolaLoaderHelper;

    /**
     * Replaced wholesale by setItems, which never stores null, so getItemCount can call size()
     * without a check.
     */
    protected List<NativeContentDetailFragmentViewModel.NativeItem> items = new ArrayList<>();
    /**
     * Starts at 1 so default rows get a neutral zoom until the host sets one.
     */
    private float zoomLevel = 1f;

    public NativeAdapter(Listener listener, DfpAdLoaderHelper dfpLoaderHelper,
                         TaboolaLoaderHelper taboolaLoaderHelper, Provider provider) {
        this.listenerWeakReference = new WeakReference<>(listener);
        this.providerWeakReference = new WeakReference<>(provider);
        this.dfpLoaderHelper = dfpLoaderHelper;
        this.taboolaLoaderHelper = taboolaLoaderHelper;
    }

    /**
     * The view type of an item of the format, or -1 to use the item's own type.
     */
    public abstract int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem item, int position);

    /**
     * The holder of the header, the metadata and the types of the format.
     */
    public abstract RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType);

    /**
     * The holders of the formats without their own header: the plain header, the metadata, an
     * empty row for an unknown type.
     */
    protected RecyclerView.ViewHolder getCommonViewHolder(ViewGroup parent, int viewType) {
        // onCreateViewHolder never handles HEADER_TYPE or METADATA_TYPE itself, so these cases are
        // reached only when a subclass calls this from getSpecificViewHolder; the plain header
        // gets this adapter as its listener, which routes its image click to
        // userHasClickedOnHeaderImage.
        switch (viewType) {
            case NativeContentDetailFragmentViewModel.HEADER_TYPE:
                return NativeSimpleHeaderViewHolder.newInstance(parent, this);
            case NativeContentDetailFragmentViewModel.METADATA_TYPE:
                return NativeMetadataViewHolder.newInstance(parent);
            default:
                return NativeDefaultViewHolder.newInstance(parent);
        }
    }

    public void setItems(List<NativeContentDetailFragmentViewModel.NativeItem> items) {
        // A null list becomes an empty one; a non-null list is kept by reference and the whole
        // list is redrawn.
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setZoomLevel(float zoomLevel) {
        // Exact float comparison avoids a full redraw when the same zoom is pushed again, for
        // example the initial value followed by the same value from LiveData.
        if (this.zoomLevel != zoomLevel) {
            this.zoomLevel = zoomLevel;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        NativeContentDetailFragmentViewModel.NativeItem item = items.get(position);
        // For example, a subclass returning 10 for one of its items gets 10 here, while returning
        // -1 for a header keeps HEADER_TYPE, 0.
        int specificViewType = getSpecificViewType(item, position);
        return specificViewType != -1 ? specificViewType : item.getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // AD_TYPE (1) and TABOOLA_TYPE (5) share one holder class; onBindViewHolder tells them
        // apart by the item's class.
        switch (viewType) {
            case NativeContentDetailFragmentViewModel.STAND_FIRST_TYPE:
                return NativeStandFirstViewHolder.newInstance(parent);
            case NativeContentDetailFragmentViewModel.KEYWORD_TYPE:
                return NativeKeywordViewHolder.newInstance(parent, this);
            case NativeContentDetailFragmentViewModel.COMMENT_TYPE:
                return NativeCommentViewHolder.newInstance(parent, this);
            case NativeContentDetailFragmentViewModel.AD_TYPE:
            case NativeContentDetailFragmentViewModel.TABOOLA_TYPE:
                return NativeAdViewHolder.newInstance(parent);
            default:
                return getSpecificViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NativeContentDetailFragmentViewModel.NativeItem item = items.get(position);
        // The holder class is checked first and then the item class; an ad holder whose item is
        // neither an AdItem nor a NativeTaboolaItem is left unbound. The adapter passes itself to
        // the Taboola loader so Taboola clicks come back through userHasClickedOnTaboolaContent.
        if (holder instanceof NativeAdViewHolder) {
            if (item instanceof NativeContentDetailFragmentViewModel.AdItem) {
                // If the provider has been collected, the DFP loader is asked for an ad at this
                // position with width 0.
                Provider provider = providerWeakReference.get();
                ((NativeAdViewHolder) holder).bindAd(dfpLoaderHelper.loadAdAtPosition(position,
                        ((NativeContentDetailFragmentViewModel.AdItem) item).targeting,
                        provider != null ? provider.getAvailableWidth() : 0));
            } else if (item instanceof NativeContentDetailFragmentViewModel.NativeTaboolaItem) {
                ((NativeAdViewHolder) holder).bindAd(taboolaLoaderHelper.getTaboolaView(
                        (NativeContentDetailFragmentViewModel.NativeTaboolaItem) item, this));
            }
        } else if (holder instanceof NativeDefaultViewHolder) {
            ((NativeDefaultViewHolder) holder).bind(item, zoomLevel);
        }
    }

    //region Row listeners

    @Override
    public void userHasClickedOnHeaderImage() {
        // The weak reference is read before forwarding, so a click after the host is gone does
        // nothing.
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnHeaderImage();
        }
    }

    @Override
    public void userHasClickedOnKeyword(MenuListContent keywordMenu) {
        // Passes on the keyword's menu entry unchanged.
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnKeyword(keywordMenu);
        }
    }

    @Override
    public void userHasClickedOnMoreCommentButton() {
        // Relays the comment row's button click.
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnMoreCommentButton();
        }
    }

    @Override
    public void userHasClickedOnTaboolaContent(@NonNull String url, boolean isOrganic) {
        // Carries the URL and the organic flag reported by the Taboola view.
        if (listenerWeakReference.get() != null) {
            listenerWeakReference.get().userHasClickedOnTaboolaContent(url, isOrganic);
        }
    }

    //endregion
}
