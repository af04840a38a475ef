package com.ei.adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ei.adapters.items.RecyclerItem;
import com.ei.controls.fragments.templates.listener.EIRecyclerAdapterListener;

import java.util.ArrayList;

/**
 * Recycler adapter of RecyclerItems whose rows the listener builds. While the listener has more
 * items to display, a pagination row ends the list; showing it asks the listener for the next
 * page, and after an error a tap on it asks again.
 */
public class EIRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_PAGINATION = -5900;
    public static final int VIEW_TYPE_HEADER = -5700;

    private final EIRecyclerAdapterListener listener;
    private final ArrayList<RecyclerItem> items = new ArrayList<>();
    /** null while the next page loads normally */
    private String paginationErrorMessage = null;
    /** true from asking the listener for the next page until items or an error come back */
    private boolean nextPageRequested = false;

    public EIRecyclerViewAdapter(EIRecyclerAdapterListener listener) {
        this.listener = listener;
    }

    public void addItem(RecyclerItem item) {
        nextPageRequested = false;
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<RecyclerItem> newItems) {
        nextPageRequested = false;
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        nextPageRequested = false;
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(RecyclerItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * Without includesHeaderItems, the header items (VIEW_TYPE_HEADER) at the top of the list are
     * kept above the new items.
     */
    public void replaceItems(ArrayList<RecyclerItem> newItems, boolean includesHeaderItems) {
        ArrayList<RecyclerItem> headers = new ArrayList<>();
        if (!includesHeaderItems) {
            for (RecyclerItem item : items) {
                if (item.getViewType() != VIEW_TYPE_HEADER) {
                    break;
                }
                headers.add(item);
            }
        }
        nextPageRequested = false;
        items.clear();
        items.addAll(headers);
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setPaginationOnErrorMode(String errorMessage) {
        nextPageRequested = false;
        paginationErrorMessage = errorMessage == null ? "" : errorMessage;
        notifyDataSetChanged();
    }

    public void setPaginationOnSuccessMode() {
        paginationErrorMessage = null;
        notifyDataSetChanged();
    }

    private boolean hasPaginationRow() {
        return listener != null && listener.hasMoreItemsToDisplay(items);
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasPaginationRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? VIEW_TYPE_PAGINATION : items.get(position).getViewType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PAGINATION) {
            return new RecyclerView.ViewHolder(new PaginationRow(parent.getContext())) {};
        }
        return listener.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof PaginationRow) {
            ((PaginationRow) holder.itemView).bind(paginationErrorMessage, v -> {
                setPaginationOnSuccessMode();
                nextPageRequested = true;
                listener.hasReachedEndOfList();
            });
            // Posted: the listener may change the items, which can't happen during the layout pass.
            if (paginationErrorMessage == null && !nextPageRequested) {
                nextPageRequested = true;
                holder.itemView.post(listener::hasReachedEndOfList);
            }
            return;
        }
        listener.onBindViewHolder(holder, items.get(position), position);
    }
}
