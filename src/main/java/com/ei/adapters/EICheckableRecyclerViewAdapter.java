/*
 * Keeps track of which Checkable rows in a recycler list are checked, with at most one optional
 * "select all" row. checkableItems holds every Checkable item, including the select-all row;
 * checkedItems holds the checked ones. The add and replace paths validate the list with init and
 * then rebuild the checked set from each item's own state. Toggle methods keep the select-all row
 * and the other rows in step before notifying the adapter.
 */
package com.ei.adapters;

import android.widget.Checkable;

import com.ei.adapters.items.RecyclerItem;
import com.ei.controls.fragments.templates.listener.EIRecyclerAdapterListener;

import java.util.ArrayList;
import java.util.Iterator;

public class EICheckableRecyclerViewAdapter extends EIRecyclerViewAdapter {
    private RecyclerItem checkAllItem;
    private ArrayList<RecyclerItem> checkedItems = new ArrayList<>();
    private ArrayList<RecyclerItem> checkableItems = new ArrayList<>();

    public EICheckableRecyclerViewAdapter(EIRecyclerAdapterListener listener) {
        super(listener);
    }

    /**
     * A checked select-all row wins and checks every item; otherwise the checked set is rebuilt
     * from each item's state and the select-all row is synced with it.
     */
    private void fillCheckedItems(ArrayList<RecyclerItem> items) {
        if (shouldCheckAllItems()) {
            setCheckedAllItems(true);
        } else {
            Iterator it = items.iterator();
            while (it.hasNext()) {
                updateCheckedItems((RecyclerItem) it.next());
            }
            handleCheckAllItemState(true);
        }
    }

    /**
     * The +1 counts the select-all row itself, which sits in checkableItems but is never added by
     * setCheckedAllItems. Example: three rows plus select-all gives a size of 4, so it becomes
     * checked once three rows are checked. A false argument always unchecks it.
     */
    private void handleCheckAllItemState(boolean listenStateChanges) {
        if (hasCheckAllItem()) {
            ((Checkable) this.checkAllItem).setChecked(listenStateChanges && this.checkableItems.size() == getCheckedItemsCount() + 1);
        }
    }

    private boolean hasCheckAllItem() {
        return this.checkAllItem != null;
    }

    /**
     * Re-run over the whole list on each addItems; the first select-all row found is kept and a
     * second distinct one throws.
     */
    private void init() {
        for (RecyclerItem item : this.checkableItems) {
            // -5800 is the view type of the "select all" item
            if (item.getViewType() == -5800 && this.checkAllItem == null) {
                this.checkAllItem = item;
            } else if (item.getViewType() == -5800 && item != this.checkAllItem) {
                throw new IllegalArgumentException("The list can contain only one item with viewType VIEW_TYPE_SELECT_ALL.");
            }
            if (!(item instanceof Checkable)) {
                throw new IllegalArgumentException("RecyclerItems in your checkable list need to implement Checkable.");
            }
        }
    }

    private boolean shouldCheckAllItems() {
        if (!hasCheckAllItem()) {
            return false;
        }
        return ((Checkable) this.checkAllItem).isChecked();
    }

    private void updateCheckedItems(RecyclerItem item) {
        if (((Checkable) item).isChecked()) {
            this.checkedItems.add(item);
        } else {
            this.checkedItems.remove(item);
        }
    }

    public void addItem(RecyclerItem item) {
        if (item instanceof Checkable) {
            this.checkableItems.add(item);
            updateCheckedItems(item);
        }
        super.addItem(item);
    }

    /**
     * Only the newly added Checkable items feed fillCheckedItems, and init has already found any
     * select-all row among them.
     */
    public void addItems(ArrayList<RecyclerItem> items) {
        ArrayList<RecyclerItem> checkableItemsTmp = new ArrayList<>();
        for (RecyclerItem item : items) {
            if (item instanceof Checkable) {
                checkableItemsTmp.add(item);
            }
        }
        this.checkableItems.addAll(checkableItemsTmp);
        init();
        fillCheckedItems(checkableItemsTmp);
        super.addItems(items);
    }

    public void clearItems() {
        this.checkableItems.clear();
        this.checkedItems.clear();
        this.checkAllItem = null;
        super.clearItems();
    }

    /**
     * Returns the internal list, so changes made by the caller alter the adapter's state.
     */
    public ArrayList<RecyclerItem> getCheckedItems() {
        return this.checkedItems;
    }

    public int getCheckedItemsCount() {
        return this.checkedItems.size();
    }

    /**
     * The select-all row shows up here whenever it is not in checkedItems.
     */
    public ArrayList<RecyclerItem> getUnCheckedItems() {
        ArrayList<RecyclerItem> uncheckedItems = new ArrayList<>();
        for (RecyclerItem item : this.checkableItems) {
            if (!this.checkedItems.contains(item)) {
                uncheckedItems.add(item);
            }
        }
        return uncheckedItems;
    }

    public void removeItem(RecyclerItem item) {
        if (item instanceof Checkable) {
            this.checkableItems.remove(item);
            this.checkedItems.remove(item);
        }
        if (item.getViewType() == -5800) {
            this.checkAllItem = null;
        }
        super.removeItem(item);
    }

    /**
     * New lists are created rather than cleared, so lists returned earlier by getCheckedItems keep
     * their old contents.
     */
    public void replaceItems(ArrayList<RecyclerItem> items, boolean includesHeaderItems) {
        this.checkedItems = new ArrayList<>();
        this.checkableItems = new ArrayList<>();
        this.checkAllItem = null;
        for (RecyclerItem checkableItem : items) {
            if (checkableItem instanceof Checkable) {
                this.checkableItems.add(checkableItem);
            }
        }
        init();
        fillCheckedItems(this.checkableItems);
        super.replaceItems(items, includesHeaderItems);
    }

    /**
     * Every checkable row, select-all included, gets the same state, but only the other rows enter
     * checkedItems; the whole list is then rebound.
     */
    public void setCheckedAllItems(boolean checked) {
        this.checkedItems.clear();
        for (RecyclerItem item : this.checkableItems) {
            ((Checkable) item).setChecked(checked);
            if (checked && item.getViewType() != -5800) {
                this.checkedItems.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public void toggleAll(RecyclerItem item) {
        Checkable type = (Checkable) item;
        type.toggle();
        setCheckedAllItems(type.isChecked());
    }

    /**
     * With a select-all row, unchecking any row unchecks it and checking may check it, so the
     * whole list is refreshed; otherwise only the toggled position is redrawn.
     */
    public void toggleSelection(RecyclerItem item, int position) {
        Checkable type = (Checkable) item;
        type.toggle();
        updateCheckedItems(item);
        if (hasCheckAllItem()) {
            handleCheckAllItemState(type.isChecked());
            notifyDataSetChanged();
            return;
        }
        notifyItemChanged(position);
    }
}
