package com.ei.controls.fragments.templates.listener;

import com.ei.adapters.items.RecyclerItem;

import java.util.ArrayList;

/**
 * Pagination of a recycler list: whether more items are to come after the shown ones, and the
 * call to fetch them when the end of the list is shown.
 */
public interface EIRecyclerListener {

    boolean hasMoreItemsToDisplay(ArrayList<RecyclerItem> items);

    void hasReachedEndOfList();
}
