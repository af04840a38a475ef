package com.ei.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Owner of an EIListAdapter: its sticky section header, the disclosure icon shown at the end of
 * the text rows, and the class of the represented objects to show (null shows all).
 */
public interface EIListAdapterInterface {

    boolean useStickySections();

    View getStickyHeaderView();

    void setStickyHeaderView(View view);

    void setStickyHeaderViewOffset(int offset);

    Drawable getDisclosureIcon();

    Class<?> getFilterClass();
}
