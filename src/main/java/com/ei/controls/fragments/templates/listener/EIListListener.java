package com.ei.controls.fragments.templates.listener;

import com.ei.adapters.items.EIListItem;

import java.util.ArrayList;

/**
 * Pagination of a list or grid: whether more items are to come after the shown ones, and the call
 * to fetch them when the end is shown.
 */
public interface EIListListener {

    boolean hasMoreItemsToDisplay(ArrayList<EIListItem> items);

    void hasReachedEndOfList();
}
