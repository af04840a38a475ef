package com.e_i.presse.view.onboarding.notification;

import com.e_i.presse.businessmodel.NotificationModel;

/**
 * A notification channel with whether the user has it switched on in the selection screen.
 */
class NotificationModelSelected {

    private final NotificationModel notificationModel;
    private boolean selected;

    NotificationModelSelected(NotificationModel notificationModel, boolean selected) {
        this.notificationModel = notificationModel;
        this.selected = selected;
    }

    public NotificationModel getNotificationModel() {
        return notificationModel;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
