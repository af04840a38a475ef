/*
 * Covers the notification topics kept in the repository in two scenarios. In the first, topics are
 * seeded through OneSignalHelper and the launch consent notice is set to allow OneSignal tracking.
 * The topics screen, reached by deep link, is then changed and confirmed, and the repository must
 * hold exactly the new choice. In the second, the seeded topics include one the server lacks, and
 * a plain launch must leave the server's known topics plus the main alerts. keys reduces models to
 * their keys so that lists can be compared with assertEquals.
 */
package com.e_i.presse.view.onboarding.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.SwitchCompat;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.repository.NotificationModelRepository;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification topics: opened by the settings link once the consent notice of the launch
 * allows them, the switches show the topics kept and the new choice replaces them; each launch
 * brings the topics kept in line with the server's.
 */
public class NotificationSelectionFragmentTest extends MainActivityTestBase {

    /**
     * Keeps the repository's order, so the asserted lists also check the order of the topics.
     */
    private static List<String> keys(final List<NotificationModel> models) {
        final List<String> keys = new ArrayList<>();
        for (final NotificationModel model : models) {
            keys.add(model.getKey());
        }
        return keys;
    }

    @Test
    public void theTopicsChosenReplaceTheTopicsKept() {
        final NotificationModelRepository repository = BaseApplication.getApplication().getNotificationModelRepository();
        // Seeds two kept topics before the launch, so the screen has switches to show as checked.
        OneSignalHelper.handleUserSubscription(List.of(new NotificationModel("une", "Les alertes de la une", true), new NotificationModel("sport", "Sport", false)));
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://settings/notifications")));
        // the consent notice at launch, set to allow what OneSignal needs: it may then be told the topics
        final AlertDialog notice = shown(ShadowAlertDialog::getLatestAlertDialog);
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The neutral button opens a second dialog; the lambda returns null while the latest
        // dialog is still the notice.
        final AlertDialog preferences = shown(() -> ShadowAlertDialog.getLatestAlertDialog() != notice ? ShadowAlertDialog.getLatestAlertDialog() : null);
        shadowOf(preferences).clickOnItem(0);
        shadowOf(preferences).clickOnItem(4);
        preferences.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The topics screen is checked only after the user authorisation reports OneSignal
        // tracking as allowed.
        shown(() -> SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised() ? true : null);
        shown(activity, NotificationSelectionFragment.class);

        // The sport switch is found through the parent of its label. The lambda yields null while
        // that switch is missing or still unchecked, because the kept topics may reach the screen
        // after layout.
        final SwitchCompat sport = shown(() -> {
            final SwitchCompat found = (SwitchCompat) ((android.view.View) shown(activity, "Sport").getParent()).findViewById(R.id.notification_channel_switch);
            return found != null && found.isChecked() ? found : null;
        });
        assertTrue(((SwitchCompat) activity.findViewById(R.id.main_notification_switch)).isChecked());
        sport.setChecked(false);
        ((SwitchCompat) ((android.view.View) shown(activity, "Montclair").getParent()).findViewById(R.id.notification_channel_switch)).setChecked(true);
        tap(activity, "Terminer");

        // Une stays, sport is dropped and montclair is added, in that order. The lambda returns
        // null until montclair appears, so an older list is never compared.
        assertEquals(List.of("une", "montclair"), shown(() -> {
            final List<String> kept = keys(repository.getSubscribedNotificationModelsValue());
            return kept.contains("montclair") ? kept : null;
        }));
    }

    @Test
    public void theLaunchDropsTopicsTheServerNoLongerHasAndKeepsTheMainAlerts() {
        final NotificationModelRepository repository = BaseApplication.getApplication().getNotificationModelRepository();
        OneSignalHelper.handleUserSubscription(List.of(new NotificationModel("sport", "Sport", false), new NotificationModel("tour-de-france", "Tour de France", false)));
        // The lambda is true only once both seeded topics are in the repository, so the launch
        // starts from them.
        await(() -> keys(repository.getSubscribedNotificationModelsValue()).size() == 2 ? true : null);

        start(null);

        // Sport survives, tour-de-france is gone, and une is appended after sport. The list is
        // compared only once une is present.
        assertEquals(List.of("sport", "une"), shown(() -> {
            final List<String> kept = keys(repository.getSubscribedNotificationModelsValue());
            return kept.contains("une") ? kept : null;
        }));
    }
}
