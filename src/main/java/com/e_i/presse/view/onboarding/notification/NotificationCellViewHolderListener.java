/*
 * Callback from a notification row's switch, by adapter position.
 */
package com.e_i.presse.view.onboarding.notification;

interface NotificationCellViewHolderListener {
    void userHasClickedOnSwitch(int position);
}
