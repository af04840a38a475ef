package com.e_i.presse.view.onboarding.notification;

interface NotificationSelectionAdapterListener {
    /**
     * A row has just been switched on.
     */
    void userHasClickedOnItem(int position);
}
