package com.ei.adapters.items;

/**
 * An item of an EIRecyclerViewAdapter; its view type chooses the row that shows it.
 */
public interface RecyclerItem {

    int getViewType();
}
