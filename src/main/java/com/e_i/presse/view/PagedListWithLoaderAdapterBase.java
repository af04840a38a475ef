package com.e_i.presse.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * {@link PagedListAdapter} implementation showing a {@link LoaderViewHolder} as last item while the loader mode is not
 * GONE, and forwarding its refresh clicks to the listener. <br/><br/>
 * WARNING: this class assumes that all adapter items represent paged data list items (loader being the last item).
 */
abstract public class PagedListWithLoaderAdapterBase<T> extends PagedListAdapter<T, RecyclerView.ViewHolder> implements LoaderViewHolder.LoaderViewHolderListener {

    @SuppressWarnings({"WeakerAccess", "RedundantSuppression"})
    public interface PagedListWithLoaderAdapterListener {
        void userHasClickedOnRefresh();
    }

    /**
     * Subclass view types must never use this value, or their items would be bound as the loader.
     */
    private static final int LOADER_TYPE = 999;
    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected, refresh
     * clicks are dropped.
     */
    private final WeakReference<PagedListWithLoaderAdapterListener> listenerReference;
    private LoaderViewHolder.Mode loaderMode;

    public PagedListWithLoaderAdapterBase(final PagedListWithLoaderAdapterListener listener, @NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        listenerReference = new WeakReference<>(listener);
        loaderMode = LoaderViewHolder.Mode.GONE;
    }

    /**
     * Retrieve view holder type (or view type, as stipulated by adapter) of given item
     *
     * @param position position of item
     * @return view type of delivered item
     */
    public abstract int getItemViewType(final int position, final T item);

    public abstract void bindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position, final T item);

    public abstract RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, final int viewType);

    /**
     * The loader adds one row after the paged items whenever its mode is not GONE.
     */
    @Override
    public int getItemCount() {
        if (loaderMode != LoaderViewHolder.Mode.GONE) {
            return super.getItemCount() + 1;
        }
        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the paged items belong to the loader.
        if (position >= super.getItemCount()) {
            return LOADER_TYPE;
        }
        return getItemViewType(position, getItem(position));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Positions past the paged items belong to the loader
        if (position >= super.getItemCount()) {
            ((LoaderViewHolder) holder).bind(loaderMode);
        } else {
            bindViewHolder(holder, position, getItem(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LOADER_TYPE) {
            return LoaderViewHolder.newInstance(parent, this);
        }
        return getViewHolder(parent, viewType);
    }

    /**
     * Dynamically set loader mode of list tail.
     * @param mode mode to be displayed on list tail
     */
    public void setLoaderMode(final LoaderViewHolder.Mode mode) {
        // Notifications are sent only on an actual mode change. Example: with 10 paged items, GONE
        // removes position 10 and a mode change between visible modes refreshes position 10.
        final LoaderViewHolder.Mode previousMode = loaderMode;
        loaderMode = mode;
        if (mode != previousMode) {
            if (mode == LoaderViewHolder.Mode.GONE) {
                // After the mode is set to GONE, getItemCount equals the loader's former position.
                notifyItemRemoved(getItemCount());
            } else if (previousMode == LoaderViewHolder.Mode.GONE) {
                notifyItemInserted(getItemCount() - 1);
            } else {
                notifyItemChanged(getItemCount() - 1);
            }
        }
    }

    @Override
    public void userHasClickedOnRefresh() {
        //  Forwarding to outer listener
        if (listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnRefresh();
        }
    }
}
