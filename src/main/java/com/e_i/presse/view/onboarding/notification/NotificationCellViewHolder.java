/*
 * Binds one row of the notification list: a title and a switch showing whether that channel is
 * selected. Switch toggles go back to a listener as the row's adapter position. The static factory
 * inflates the row layout and wraps it. Binding writes the model into the views with the switch
 * listener detached, so only user toggles reach the listener.
 */
package com.e_i.presse.view.onboarding.notification;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;

import java.lang.ref.WeakReference;

class NotificationCellViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

    /**
     * The holder does not keep the listener reachable; once it is collected, get() returns null
     * and toggles are dropped.
     */
    private final WeakReference<NotificationCellViewHolderListener> listenerWeakReference;
    private CustomTextView  notificationTitleTextView;
    private SwitchCompat notificationSwitch;

    private NotificationCellViewHolder(View itemView, NotificationCellViewHolderListener listener) {
        super(itemView);
        this.listenerWeakReference = new WeakReference<>(listener);
        notificationTitleTextView = itemView.findViewById(R.id.notification_channel_title);
        notificationSwitch = itemView.findViewById(R.id.notification_channel_switch);
    }

    public static NotificationCellViewHolder newInstance(ViewGroup parent, NotificationCellViewHolderListener listener) {
        View view = ViewUtils.INSTANCE.inflateView(parent, R.layout.notification_list_item);
        return new NotificationCellViewHolder(view, listener);
    }

    private void setNotificationText(String notificationText) {
        this.notificationTitleTextView.setText(notificationText);
    }

    /**
     * A null model shows an empty title and an unchecked switch.
     */
    public void onBindViewHolder(NotificationModelSelected notificationModelSelected) {

        if (notificationModelSelected!=null) {
            this.setNotificationText(notificationModelSelected.getNotificationModel().getTitle());
        } else {
            this.setNotificationText("");
        }

        //Remove old listener to avoid conflit when binding value, activate listener after that;
        notificationSwitch.setOnCheckedChangeListener(null);
        // Without detaching first, setChecked on a recycled row would fire onCheckedChanged and
        // report a toggle for a row the user never touched.
        notificationSwitch.setChecked(notificationModelSelected!=null && notificationModelSelected.isSelected());
        notificationSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (listenerWeakReference !=null && listenerWeakReference.get() !=null) {
            // Only the position is reported, not the new checked state, and getAdapterPosition can
            // be NO_POSITION (-1) while the adapter is updating.
            listenerWeakReference.get().userHasClickedOnSwitch(getAdapterPosition());
        }
    }
}
