/*
 * Shows the submitted notification rows and keeps each row's on or off choice in its
 * NotificationModelSelected item. Each holder reports its switch by position. The adapter flips
 * that item and tells the listener only when the row is now on. getSelectedModels reads the
 * positions back in order.
 */
package com.e_i.presse.view.onboarding.notification;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Secondary notification channels. A switch toggles the selection of its row in place; switching a
 * row on is reported to the listener.
 */
class NotificationSelectionAdapter extends ListAdapter<NotificationModelSelected, NotificationCellViewHolder> implements NotificationCellViewHolderListener {

    /**
     * Held weakly, so a listener that is gone simply misses the report.
     */
    private final WeakReference<NotificationSelectionAdapterListener> listenerReference;

    NotificationSelectionAdapter(NotificationSelectionAdapterListener listener) {
        super(DIFF_CALLBACK);
        this.listenerReference = new WeakReference<>(listener);
    }

    /**
     * Positions of the rows switched on.
     */
    public List<Integer> getSelectedModels() {
        // For example, rows on at 0 and 2 of four give [0, 2].
        List<Integer> selectedPositions = new ArrayList<>();
        for (int index = 0; index < getItemCount(); index++) {
            if (getItem(index).isSelected()) {
                selectedPositions.add(index);
            }
        }
        return selectedPositions;
    }

    @NonNull
    @Override
    public NotificationCellViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return NotificationCellViewHolder.newInstance(parent, this);
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationCellViewHolder holder, int position) {
        holder.onBindViewHolder(getItem(position));
    }

    @Override
    public void userHasClickedOnSwitch(int position) {
        // Ignores a holder bound to no row and a position past the end.
        if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
            return;
        }
        NotificationModelSelected notificationModelSelected = getItem(position);
        // The item is changed in place and no change is notified, so no rebind follows.
        notificationModelSelected.setSelected(!notificationModelSelected.isSelected());
        if (notificationModelSelected.isSelected() && listenerReference.get() != null) {
            listenerReference.get().userHasClickedOnItem(position);
        }
    }

    private static final DiffUtil.ItemCallback<NotificationModelSelected> DIFF_CALLBACK = new DiffUtil.ItemCallback<NotificationModelSelected>() {
        @Override
        public boolean areItemsTheSame(@NonNull NotificationModelSelected oldItem, @NonNull NotificationModelSelected newItem) {
            // Rows are matched by their notification model, so the selection flag does not change
            // identity.
            return oldItem.getNotificationModel().equals(newItem.getNotificationModel());
        }

        @Override
        public boolean areContentsTheSame(@NonNull NotificationModelSelected oldItem, @NonNull NotificationModelSelected newItem) {
            // Only the flag counts as content.
            return oldItem.isSelected() == newItem.isSelected();
        }
    };
}
