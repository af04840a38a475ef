package com.e_i.presse.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.e_i.presse.R;
import com.e_i.presse.view.consent.RGPDOptOutFragment;
import com.e_i.presse.view.onboarding.frontpages.FrontPageSelectionFragment;
import com.e_i.presse.view.onboarding.notification.NotificationSelectionFragment;
import com.e_i.presse.view.settings.HistorySettingsFragment;
import com.e_i.presse.view.settings.SettingsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host of the settings and onboarding fragments: it records the name of each callback it gets.
 */
public class SettingsTestHostActivity extends AppCompatActivity implements SettingsFragment.Listener,
        HistorySettingsFragment.Listener, FrontPageSelectionFragment.Listener, NotificationSelectionFragment.Listener,
        RGPDOptOutFragment.Listener {

    public final List<String> calls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_News);
        super.onCreate(savedInstanceState);
    }

    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    @Override public void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized) { }
    @Override public void userHasClickedOnBackButton() { calls.add("back"); }
    @Override public void userHasClickedOnFrontPageLayoutSettings() { calls.add("frontPage"); }
    @Override public void userHasClickedOnNotificationSettings() { calls.add("notifications"); }
    @Override public void userHasClickedOnDisplaySettings() { calls.add("display"); }
    @Override public void userHasClickedOnHistorySettings() { calls.add("history"); }
    @Override public void userHasClickedOnFavoriteEditionSettings() { calls.add("favoriteEdition"); }
    @Override public void userHasClickedOnElectionSettings() { calls.add("election"); }
    @Override public void userHasClickedOnElectionNotificationSettings() { calls.add("electionNotifications"); }
    @Override public void userHasClickedOnInAppPurchaseSettings() { calls.add("inAppPurchase"); }
    @Override public void userHasClickedOnConfidentialitySettings() { calls.add("confidentiality"); }
    @Override public void userHasClickedOnValidateHistorisationSettings() { calls.add("historyValidated"); }
    @Override public void userHasClickedOnFinish() { calls.add("frontPageChosen"); }
    @Override public void userHasClickedOnTerminate() { calls.add("notificationsChosen"); }
    @Override public void getNotificationListHasFailed() { calls.add("notificationsFailed"); }
    @Override public void userHasClickedOnValidateOptOutSettings(boolean userIsOptOut) { calls.add("optOut=" + userIsOptOut); }
}
