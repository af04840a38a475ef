/*
 * Keeps the full item list and derives the shown rows on every call: getVisibleItems applies the
 * filter, and one extra cell is added while the listener reports more to display. Loading more is
 * driven by scroll events alone, because onScroll calls askNextPage at the end of the list, which
 * calls hasReachedEndOfList once per item count. setPaginationOnErrorMode stops those requests,
 * and a tap on the error cell restores pagination and asks again. The adapter must receive the
 * list's scroll events for pagination and sticky headers to work, and a caller's own scroll
 * callbacks come in through setOnScrollListener.
 */
package com.ei.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ei.adapters.items.EIListItem;
import com.ei.controls.fragments.templates.listener.EIListListener;

import java.util.ArrayList;

/**
 * List/grid adapter of EIListItems. It shows only the items whose represented object is of the
 * interface's filter class (all when null), ends the list with a pagination cell while the
 * listener has more items to display, and keeps the interface's sticky section header in step
 * with the scroll.
 */
public class EIListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    /**
     * Every item added, in order; filtering happens on read, so when the filter class changes,
     * hidden items show again without being re-added.
     */
    private final ArrayList<EIListItem> items = new ArrayList<>();
    /**
     * May be null, which means no filter, no disclosure icon and no sticky header.
     */
    private final EIListAdapterInterface adapterInterface;
    /**
     * Answers whether more items exist and is told when the end is reached; while null, there is
     * no pagination cell and no request.
     */
    private EIListListener listener;
    private AbsListView.OnScrollListener onScrollListener;
    /** null while the next page loads normally */
    private String paginationErrorMessage = null;
    /** item count for which the next page was last asked, so it is asked once */
    private int requestedForCount = -1;

    /**
     * The given items are copied into the adapter's own list, so later changes to the caller's
     * list are not seen; null starts empty.
     */
    public EIListAdapter(ArrayList<? extends EIListItem> items, EIListAdapterInterface adapterInterface) {
        if (items != null) {
            this.items.addAll(items);
        }
        this.adapterInterface = adapterInterface;
    }

    /** the live list of all items, filtered or not */
    public ArrayList<EIListItem> getItems() {
        // Changes made directly on this list skip notifyDataSetChanged, so the caller has to
        // notify for them to show.
        return items;
    }

    public void addItem(EIListItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<EIListItem> newItems) {
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Removes the first item equal to the given one; an absent item changes nothing but still
     * notifies.
     */
    public void removeItem(EIListItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<EIListItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Notifies because the listener decides whether the pagination cell exists, which changes
     * getCount.
     */
    public void setListener(EIListListener listener) {
        this.listener = listener;
        notifyDataSetChanged();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setPaginationOnErrorMode(String errorMessage) {
        // A null message is stored as empty so error mode stays distinct from loading (null), and
        // PaginationRow then shows its default error text; without a notify here, the cell
        // switches only when getView next runs.
        paginationErrorMessage = errorMessage == null ? "" : errorMessage;
    }

    /** back to loading: the next page may be asked again */
    public void restorePagination() {
        // Resetting to -1 lets askNextPage fire even when the count hasn't changed since the
        // failed request, for example still 20 items after the second page failed.
        paginationErrorMessage = null;
        requestedForCount = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list when no filter class is set, else builds a new list on each call, so
     * getCount, getItem and the sticky header each rescan all items; an item with a null
     * represented object never matches.
     */
    private ArrayList<EIListItem> getVisibleItems() {
        Class<?> filterClass = adapterInterface == null ? null : adapterInterface.getFilterClass();
        if (filterClass == null) {
            return items;
        }
        ArrayList<EIListItem> visible = new ArrayList<>();
        for (EIListItem item : items) {
            if (filterClass.isInstance(item.getRepresentedObject())) {
                visible.add(item);
            }
        }
        return visible;
    }

    /**
     * The listener is given all items, not only the visible ones, so the filter does not change
     * its answer.
     */
    private boolean hasPaginationCell() {
        return listener != null && listener.hasMoreItemsToDisplay(items);
    }

    @Override
    public int getCount() {
        // Example: 30 items, 12 of them matching the filter, more to load: 12 rows plus the
        // pagination cell gives 13.
        return getVisibleItems().size() + (hasPaginationCell() ? 1 : 0);
    }

    /** null for the pagination cell */
    @Override
    public Object getItem(int position) {
        // Any position past the visible items, which can only be the pagination cell, gives null.
        ArrayList<EIListItem> visible = getVisibleItems();
        return position < visible.size() ? visible.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and shift when items are inserted or the filter changes.
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only the pagination cell is disabled, so it takes no list item clicks; its retry runs
        // through its own click listener.
        return getItem(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The pagination cell is built anew on every call, and item rows come from item.getView
        // without convertView, so no row view is reused.
        EIListItem item = (EIListItem) getItem(position);
        if (item == null) {
            PaginationRow row = new PaginationRow(parent.getContext());
            // Clearing the error first matters: while the message is set, askNextPage refuses to
            // call the listener.
            row.bind(paginationErrorMessage, v -> {
                restorePagination();
                askNextPage();
            });
            return row;
        }
        View view = item.getView(parent);
        // The disclosure icon goes at the end side of non-section rows whose view is a TextView;
        // other row views are left as built.
        if (!item.isSection() && view instanceof TextView && adapterInterface != null && adapterInterface.getDisclosureIcon() != null) {
            ((TextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, adapterInterface.getDisclosureIcon(), null);
        }
        return view;
    }

    /**
     * At most one request per item count: with 20 items it fires and records 20, and later scrolls
     * at the end do nothing until the count changes or restorePagination resets it; in error mode
     * it never fires.
     */
    private void askNextPage() {
        if (listener != null && paginationErrorMessage == null && requestedForCount != items.size()) {
            requestedForCount = items.size();
            listener.hasReachedEndOfList();
        }
    }

    /**
     * Only forwarded; the scroll state plays no part in pagination.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The caller's listener sees each event before pagination and the sticky header run.
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The end is reached when the last visible row is the list's last, for example 8 first
        // plus 5 visible of 13; hasPaginationCell is checked again so nothing is asked once the
        // listener has no more.
        if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasPaginationCell()) {
            askNextPage();
        }
        if (adapterInterface != null && adapterInterface.useStickySections()) {
            updateStickyHeader(view, firstVisibleItem);
        }
    }

    /**
     * The header is the last section at or above the first visible cell; the next section pushes
     * it up as it reaches it.
     */
    private void updateStickyHeader(AbsListView view, int firstVisibleItem) {
        ArrayList<EIListItem> visible = getVisibleItems();
        EIListItem section = null;
        // Searches upward from the first visible position, clamped to the last visible item since
        // that position may be the pagination cell; with sections at 0 and 5 and position 7 first,
        // the section at 5 is chosen.
        for (int i = Math.min(firstVisibleItem, visible.size() - 1); i >= 0 && section == null; i--) {
            if (visible.get(i).isSection()) {
                section = visible.get(i);
            }
        }
        // No section at or above the first visible row, so the header is removed.
        if (section == null) {
            adapterInterface.setStickyHeaderView(null);
            return;
        }
        View header = adapterInterface.getStickyHeaderView();
        // The header view is rebuilt only when the section changes, since the tag holds the
        // section it was built from, compared by identity.
        if (header == null || header.getTag() != section) {
            header = section.getView(view);
            header.setTag(section);
            adapterInterface.setStickyHeaderView(header);
        }
        int offset = 0;
        int next = firstVisibleItem + 1;
        // The push-up applies only when the very next row is a section shown as child 1: its top
        // minus the header height, capped at 0; with a 40 px header and the next top at 25, the
        // offset is -15, and at 60 it stays 0.
        if (next < visible.size() && visible.get(next).isSection() && view.getChildCount() > 1) {
            offset = Math.min(0, view.getChildAt(1).getTop() - header.getHeight());
        }
        // The offset is set on every scroll, so it returns to 0 once the next section is no longer
        // right below.
        adapterInterface.setStickyHeaderViewOffset(offset);
    }
}
