package com.ei.adapters.items;

import android.view.View;
import android.view.ViewGroup;

/**
 * A cell of an EIListAdapter: the object it stands for, and the view showing it. A section item
 * heads the cells that follow it (see EIListAdapterInterface.useStickySections).
 */
public abstract class EIListItem {

    private final Object representedObject;

    public EIListItem(Object representedObject) {
        this.representedObject = representedObject;
    }

    public Object getRepresentedObject() {
        return representedObject;
    }

    public boolean isSection() {
        return false;
    }

    public abstract View getView(ViewGroup parent);
}
